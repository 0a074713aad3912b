package com.taldavo.sdk.internal.entity.consumer.tracker;

import com.taldavo.sdk.entity.consumer.tracker.Tracker;
import com.taldavo.sdk.entity.consumer.tracker.TrackerDataPoint;
import com.taldavo.sdk.internal.entity.AbsParcelableEntity;
import com.taldavo.sdk.internal.entity.AbsSDKEntity;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;

/**
 * Tracker Entry that gets stored for a particular user based on a tracker template
 */
public class TrackerImpl extends AbsSDKEntity implements Tracker {

    public static final AbsParcelableEntity.EntityCreator<TrackerImpl> CREATOR =
            new AbsParcelableEntity.EntityCreator<>(TrackerImpl.class);

    @Expose
    @SerializedName("source")
    private String source;

    @Expose
    @SerializedName("date")
    private long date;

    @Expose
    @SerializedName("data")
    private List<TrackerDataPointImpl> data;

    /**
     * Transient, so it is never serialized; it is rebuilt from date on first use.
     */
    private transient Date dateCache;

    /**
     * List of measured data for a given time-frame
     *
     * @return a list of tracker data points
     */
    public List<TrackerDataPoint> getData() {
        // Returns the stored list itself, not a copy, so a caller's changes alter this tracker. It
        // is null when the JSON had no "data".
        return (List) data;
    }

    /**
     * Gets date and time the tracker was recorded.
     *
     * @return date
     */
    public Date getDate() {
        // Built once from epoch milliseconds. A missing "date" leaves 0, which reads as
        // 1970-01-01T00:00:00Z. The same mutable Date instance is returned on every call.
        if (dateCache == null) {
            dateCache = new Date(date);
        }
        return dateCache;
    }

    /**
     * Get tracker source
     *
     * @return source
     */
    public String getSource() {
        return source;
    }

}
