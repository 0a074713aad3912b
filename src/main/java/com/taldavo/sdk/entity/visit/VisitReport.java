package com.taldavo.sdk.entity.visit;

import androidx.annotation.Nullable;

import com.taldavo.sdk.entity.SDKEntity;

/**
 * <b>ENTITY</b><br>
 * Report of a visit
 */
public interface VisitReport extends SDKEntity {
    /**
     * Gets the visit schedule of the report
     *
     * @return The VisitSchedule from the report, or null if there is no schedule in the report
     */
    @Nullable
    VisitSchedule getSchedule();

    /**
     * Gets the date field of the visit report in a raw long timestamp format
     *
     * @return The date timestamp
     */
    long getRawDate();
}
