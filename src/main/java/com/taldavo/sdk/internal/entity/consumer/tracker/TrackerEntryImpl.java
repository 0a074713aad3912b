package com.taldavo.sdk.internal.entity.consumer.tracker;

import com.taldavo.sdk.entity.consumer.tracker.TrackerDataPointEntry;
import com.taldavo.sdk.entity.consumer.tracker.TrackerEntry;
import com.taldavo.sdk.internal.entity.AbsParcelableEntity;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A Tracker Entry to submit a tracker data points that were recorded for a given template
 */
public class TrackerEntryImpl extends AbsParcelableEntity implements TrackerEntry {

    public static final AbsParcelableEntity.EntityCreator<TrackerEntryImpl> CREATOR =
            new AbsParcelableEntity.EntityCreator<>(TrackerEntryImpl.class);

    @Expose
    @SerializedName("uuid")
    private String uuid;

    @Expose
    @SerializedName("data")
    private List<TrackerDataPointEntryImpl> data;

    /**
     * Instantiates a new Tracker entry.
     *
     * @param uuid uuid of the tracker for which the data points were collected
     * @param data a list of data points
     */
    public TrackerEntryImpl(String uuid, List<TrackerDataPointEntry> data) {
        this.uuid = uuid;
        // Every element must be a TrackerDataPointEntryImpl. The raw cast skips the element check,
        // so any other implementation fails only when the list is read as that type. The list is
        // kept, not copied.
        this.data = (List) data;
    }


}
