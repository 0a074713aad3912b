package com.taldavo.sdk.entity.visit;

import androidx.annotation.NonNull;

import com.taldavo.sdk.entity.SDKEntity;

/**
 * <b>ENTITY</b><br>
 * Scheduling information for a visit
 */
public interface VisitSchedule extends SDKEntity {
    /**
     * Get the scheduled start time of the current visit.
     *
     * @return the scheduled start time
     */
    @NonNull
    Long getScheduledStartTime();
}
