package com.taldavo.sdk.internal.entity.consumer.tracker;

import com.taldavo.sdk.entity.consumer.tracker.TrackerDataPoint;
import com.taldavo.sdk.internal.entity.AbsParcelableEntity;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * Tracker data point entry.
 */
public class TrackerDataPointImpl extends AbsTrackerComponentImpl
        implements TrackerDataPoint {

    public static final AbsParcelableEntity.EntityCreator<TrackerDataPointImpl> CREATOR =
            new AbsParcelableEntity.EntityCreator<>(TrackerDataPointImpl.class);

    @Expose
    @SerializedName("measurementDate")
    private long measurementDate;

    @Expose
    @SerializedName("value")
    private double value;

    /**
     * Transient, so it is never serialized or parcelled alongside measurementDate.
     */
    private transient Date measurementDateCache;

    /**
     * Gets the date and time a tracker template component data point was measured.
     *
     * @return measurement date
     */
    public Date getMeasurementDate() {
        // Built once from the epoch-millisecond value, so a measurementDate of 0 gives
        // 1970-01-01T00:00:00Z. The same mutable Date is returned on every call, so a caller's
        // setTime changes what later calls see.
        if (measurementDateCache == null) {
            measurementDateCache = new Date(measurementDate);
        }
        return measurementDateCache;
    }

    /**
     * Gets measured value.
     *
     * @return a measured value
     */
    public double getValue() {
        return value;
    }


}
