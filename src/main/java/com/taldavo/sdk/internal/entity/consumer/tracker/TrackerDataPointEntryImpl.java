package com.taldavo.sdk.internal.entity.consumer.tracker;

import com.taldavo.sdk.entity.consumer.tracker.TrackerDataPointEntry;
import com.taldavo.sdk.internal.entity.AbsParcelableEntity;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Tracker data point entry that can be later associated with a tracker
 */
public class TrackerDataPointEntryImpl extends AbsParcelableEntity
        implements TrackerDataPointEntry {

    /**
     * Looked up by Android's Parcel under the name CREATOR.
     */
    public static final AbsParcelableEntity.EntityCreator<TrackerDataPointEntryImpl> CREATOR =
            new AbsParcelableEntity.EntityCreator<>(TrackerDataPointEntryImpl.class);

    @Expose
    @SerializedName("uuid")
    private String uuid;

    @Expose
    @SerializedName("value")
    private double value;

    /**
     * Instantiates a new Tracker data point entry.
     *
     * @param uuid  uuid of the data point
     * @param value measured value
     */
    public TrackerDataPointEntryImpl(String uuid, double value) {
        this.uuid = uuid;
        this.value = value;
    }

}
