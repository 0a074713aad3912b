/*
 * Holds one batch of tracker readings to submit: a measurement time string, a time-zone name and a
 * list of tracker entries, each naming a tracker UUID with its data points. Its fields carry Gson
 * annotations under the listed JSON names, and CREATOR rebuilds the class through the parcelable
 * base.
 */
package com.taldavo.sdk.internal.entity.consumer.tracker;

import com.taldavo.sdk.entity.consumer.tracker.TrackerEntry;
import com.taldavo.sdk.entity.consumer.tracker.TrackersRequest;
import com.taldavo.sdk.internal.entity.AbsParcelableEntity;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TrackersRequestImpl extends AbsParcelableEntity implements TrackersRequest {

    public static final AbsParcelableEntity.EntityCreator<TrackersRequestImpl> CREATOR =
            new AbsParcelableEntity.EntityCreator<>(TrackersRequestImpl.class);

    @Expose
    @SerializedName("measurementDateTime")
    private String measurementDateTime;

    @Expose
    @SerializedName("canonicalTimeZone")
    private String canonicalTimeZone;

    @Expose
    @SerializedName("entries")
    private List<TrackerEntryImpl> entries;

    public TrackersRequestImpl(String measurementDateTime, String canonicalTimeZone, List<TrackerEntry> entries) {
        this.measurementDateTime = measurementDateTime;
        this.canonicalTimeZone = canonicalTimeZone;
        // The raw List cast stores the caller's own list under the implementation element type
        // without checking, so each element is expected to be a TrackerEntryImpl.
        this.entries = (List) entries;
    }

}
