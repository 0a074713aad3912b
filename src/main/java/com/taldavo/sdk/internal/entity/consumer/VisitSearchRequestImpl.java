package com.taldavo.sdk.internal.entity.consumer;

import androidx.annotation.Nullable;

import com.taldavo.sdk.entity.SDKLocalDate;
import com.taldavo.sdk.entity.consumer.VisitSearchRequest;
import com.taldavo.sdk.internal.entity.AbsParcelableEntity;
import com.taldavo.sdk.internal.entity.AbsSDKEntity;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Set;

/**
 * Specifies parameters used to search for a consumer's visits.
 */
public class VisitSearchRequestImpl extends AbsSDKEntity implements VisitSearchRequest {

    /**
     * Android's Parcel looks this field up by reflection by the name CREATOR, so it must stay
     * public, static and named exactly so. The unused warning is suppressed because nothing in the
     * code refers to it directly.
     */
    @SuppressWarnings("unused")
    public static final AbsParcelableEntity.EntityCreator<VisitSearchRequestImpl> CREATOR =
            new AbsParcelableEntity.EntityCreator<>(VisitSearchRequestImpl.class);

    @Expose
    @SerializedName("startDate")
    private SDKLocalDate startDate;

    @Expose
    @SerializedName("endDate")
    private SDKLocalDate endDate;

    @Expose
    @SerializedName("dispositions")
    private Set<String> dispositions;

    @Expose
    @SerializedName("sourceId")
    private String sourceId;

    private int defaultPageSize = 10;

    /**
     * A newly constructed request starts at 10. setPageSize may store null, which is why the
     * getter is nullable.
     */
    @Expose
    @SerializedName("pageSize")
    private Integer pageSize = defaultPageSize;

    /**
     * Get the start of the search date range.
     *
     * @return The start of the search date range.
     */
    @Override
    @Nullable
    public SDKLocalDate getStartDate() {
        return startDate;
    }

    /**
     * Set the start of the search date range.
     *
     * @param startDate The start of a search date range.
     */
    public void setStartDate(final SDKLocalDate startDate) {
        // Stored as given. No ordering against endDate is checked here, and null leaves the start
        // open.
        this.startDate = startDate;
    }

    /**
     * Get the end of the search date range.
     *
     * @return The end of the search date range, or null if unspecified.
     */
    @Override
    @Nullable
    public SDKLocalDate getEndDate() {
        return endDate;
    }

    /**
     * Set the end of the search date range.
     *
     * @param endDate The end of a search date range.
     */
    public void setEndDate(final SDKLocalDate endDate) {
        this.endDate = endDate;
    }

    /**
     * Get the set of dispositions to restrict the search to.
     *
     * @return The set of dispositions to restrict the search to, or null if unspecified.
     */
    @Override
    @Nullable
    public Set<String> getDispositions() {
        return dispositions;
    }

    /**
     * Set a set of dispositions to restrict the search to.
     *
     * @param dispositions The set of dispositions to restrict the search to, or null if unspecified.
     */
    public void setDispositions(final Set<String> dispositions) {
        // The caller's set is kept by reference, not copied, so later changes to it show up in the
        // request.
        this.dispositions = dispositions;
    }

    /**
     * Get the ID of the consumer source to search.
     *
     * @return The ID of the consumer source to search.
     */
    @Override
    @Nullable
    public String getSourceId() {
        return sourceId;
    }

    /**
     * Set the ID of the consumer source to search.
     *
     * @param sourceId The ID of the consumer source to search.
     */
    public void setSourceId(final String sourceId) {
        this.sourceId = sourceId;
    }

    /**
     * Get the maximum number of visits to be returned.
     *
     * @return The maximum number of visits to be returned.
     */
    @Override
    @Nullable
    public Integer getPageSize() {
        return pageSize;
    }

    /**
     * Set the maximum number of visits to be returned.
     *
     * @param pageSize The maximum number of visits to be returned.
     */
    public void setPageSize(final Integer pageSize) {
        this.pageSize = pageSize;
    }
}
