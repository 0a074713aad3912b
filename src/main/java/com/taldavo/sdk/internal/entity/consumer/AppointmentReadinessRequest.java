/*
 * Builds the tech-check payload for an appointment by copying a subset of an
 * AppointmentReadinessImpl: pass flags, device names, source and engagement IDs, and the pass date
 * as epoch milliseconds. Speeds, latency, jitter, platform, enrollment and readiness values are
 * left out.
 */
package com.taldavo.sdk.internal.entity.consumer;

import com.taldavo.sdk.internal.entity.AbsParcelableEntity;
import com.taldavo.sdk.internal.entity.AbsSDKEntity;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AppointmentReadinessRequest extends AbsSDKEntity {

    public static final AbsParcelableEntity.EntityCreator<AppointmentReadinessRequest> CREATOR =
            new AbsParcelableEntity.EntityCreator<>(AppointmentReadinessRequest.class);
    @SerializedName("techCheckPassed")
    @Expose
    private boolean techCheckPassed;
    @SerializedName("datePassedTechCheck")
    @Expose
    private Long datePassedTechCheck;
    @SerializedName("microphonePassed")
    @Expose
    private boolean microphonePassed;
    @SerializedName("speakerPassed")
    @Expose
    private boolean speakerPassed;
    @SerializedName("cameraPassed")
    @Expose
    private boolean cameraPassed;
    @SerializedName("microphoneDeviceName")
    @Expose
    private String microphoneDeviceName;
    @SerializedName("speakerDeviceName")
    @Expose
    private String speakerDeviceName;
    @SerializedName("cameraDeviceName")
    @Expose
    private String cameraDeviceName;
    @SerializedName("sourceId")
    @Expose
    private String sourceId;
    @SerializedName("engagementId")
    @Expose
    private String engagementId;

    public AppointmentReadinessRequest(final AppointmentReadinessImpl appointmentReadiness) {
        techCheckPassed = appointmentReadiness.getTechCheckPassed();
        // hasPreviousTechCheck is true only when the source's Long is set, and
        // getDatePassedTechCheck then builds or returns a Date for it, so getTime never sees null;
        // a stored 1000 becomes new Date(1000) and 1000 is copied back. Without a previous check
        // the field stays null.
        if (appointmentReadiness.hasPreviousTechCheck()) {
            datePassedTechCheck = appointmentReadiness.getDatePassedTechCheck().getTime();
        }
        microphonePassed = appointmentReadiness.isMicrophonePassed();
        speakerPassed = appointmentReadiness.isSpeakerPassed();
        cameraPassed = appointmentReadiness.isCameraPassed();
        microphoneDeviceName = appointmentReadiness.getMicrophoneDeviceName();
        speakerDeviceName = appointmentReadiness.getSpeakerDeviceName();
        cameraDeviceName = appointmentReadiness.getCameraDeviceName();
        sourceId = appointmentReadiness.getSourceId();
        engagementId = appointmentReadiness.getEngagementId();
    }
}
