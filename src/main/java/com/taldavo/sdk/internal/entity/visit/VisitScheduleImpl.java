/*
 * Timing data for a visit, mapped by Gson from the API and exposed read-only through
 * VisitSchedule. Every getter returns its field unchanged, so units and null handling come from
 * the field types. The boxed Long times read null when their key is absent, and the int durations
 * read 0. Durations also mix milliseconds, minutes and seconds, so callers must convert before
 * comparing or adding them.
 */
package com.taldavo.sdk.internal.entity.visit;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taldavo.sdk.entity.visit.VisitSchedule;
import com.taldavo.sdk.internal.entity.AbsParcelableEntity;
import com.taldavo.sdk.internal.entity.AbsSDKEntity;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The implementation of VisitSchedule returned from the API.
 */
@SuppressWarnings("PMD.TooManyFields")
public class VisitScheduleImpl extends AbsSDKEntity implements VisitSchedule {

    @NonNull
    public static final AbsParcelableEntity.EntityCreator<VisitScheduleImpl> CREATOR = new AbsParcelableEntity.EntityCreator<>(VisitScheduleImpl.class);
    /**
     * Units differ across fields: milliseconds here and in the allotted duration and buffer,
     * minutes for the extension, and seconds for the wait. Example: a 5-minute extension is 300000
     * ms, to be added to a 900000 ms allotted duration.
     */
    @SerializedName("actualDurationMs")
    @Expose
    private int actualDurationMs;
    /**
     * Time points are boxed Longs, so a missing key reads back as null rather than 0.
     */
    @SerializedName("scheduledStartTime")
    @Expose
    private Long scheduledStartTime;
    @SerializedName("actualStartTime")
    @Expose
    private Long actualStartTime;
    @SerializedName("allotedDurationMs")
    @Expose
    private int allotedDurationMs;
    @SerializedName("allotedExtensionDurationMins")
    @Expose
    private int allotedExtensionDurationMins;
    /**
     * Primitive, so it reads false when the key is absent.
     */
    @SerializedName("isScheduled")
    @Expose
    private boolean isScheduled;
    @SerializedName("initialPreVisitStartTime")
    @Expose
    private Long initialPreVisitStartTime;
    @SerializedName("postVisitStartTime")
    @Expose
    private Long postVisitStartTime;
    @SerializedName("postVisitEndTime")
    @Expose
    private Long postVisitEndTime;
    @SerializedName("waitingRoomEntryTime")
    @Expose
    private Long waitingRoomEntryTime;
    @SerializedName("allotedBufferMs")
    @Expose
    private int allotedBufferMs;
    /**
     * Counted in seconds, unlike the millisecond durations above. A 90 here equals 90000 ms.
     */
    @SerializedName("waitDurationSecs")
    @Expose
    private int waitDurationSecs;
    @SerializedName("cancelledEventTime")
    @Expose
    private Long cancelledEventTime;

    public int getActualDurationMs() {
        return actualDurationMs;
    }

    public Long getActualStartTime() {
        return actualStartTime;
    }

    public int getAllotedBufferMs() {
        return allotedBufferMs;
    }

    public int getAllotedDurationMs() {
        return allotedDurationMs;
    }

    public int getAllotedExtensionDurationMins() {
        return allotedExtensionDurationMins;
    }

    @Nullable
    public Long getCancelledEventTime() {
        // Null whenever the payload carries no cancelledEventTime.
        return cancelledEventTime;
    }

    public Long getInitialPreVisitStartTime() {
        return initialPreVisitStartTime;
    }

    public boolean isScheduled() {
        return isScheduled;
    }

    public Long getPostVisitEndTime() {
        return postVisitEndTime;
    }

    public Long getPostVisitStartTime() {
        return postVisitStartTime;
    }

    @NonNull
    @Override
    public Long getScheduledStartTime() {
        return scheduledStartTime;
    }

    public int getWaitDurationSecs() {
        return waitDurationSecs;
    }

    public Long getWaitingRoomEntryTime() {
        return waitingRoomEntryTime;
    }
}
