/*
 * Holds the filters for a visit search: a date range, dispositions, a source ID and a page size,
 * each of which may be null.
 */
package com.taldavo.sdk.entity.consumer;

import androidx.annotation.Nullable;

import com.taldavo.sdk.entity.SDKEntity;
import com.taldavo.sdk.entity.SDKLocalDate;

import java.util.Set;

public interface VisitSearchRequest extends SDKEntity {

    @Nullable
    Set<String> getDispositions();

    @Nullable
    SDKLocalDate getEndDate();

    /**
     * A boxed Integer, so a page size can be left out as null.
     */
    @Nullable
    Integer getPageSize();

    @Nullable
    String getSourceId();

    @Nullable
    SDKLocalDate getStartDate();

}
