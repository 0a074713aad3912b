package com.taldavo.sdk.internal.entity.consumer;

import androidx.annotation.NonNull;

import com.taldavo.sdk.entity.consumer.AppointmentReadiness;
import com.taldavo.sdk.entity.consumer.PlatformType;
import com.taldavo.sdk.entity.visit.Appointment;
import com.taldavo.sdk.internal.entity.AbsParcelableEntity;
import com.taldavo.sdk.internal.entity.AbsSDKEntity;
import com.taldavo.sdk.internal.entity.visit.AppointmentImpl;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * Tech check readiness for an appointment. It is read from the server and then filled in by the
 * client before being sent back through AppointmentReadinessRequest.
 */
public class AppointmentReadinessImpl extends AbsSDKEntity implements AppointmentReadiness {

    public static final AbsParcelableEntity.EntityCreator<AppointmentReadinessImpl> CREATOR = new AbsParcelableEntity.EntityCreator<>(AppointmentReadinessImpl.class);
    @SerializedName("techCheckPassed")
    @Expose
    private boolean techCheckPassed;
    /**
     * Epoch milliseconds; null means no tech check has passed. hasPreviousTechCheck tests this
     * value, not the Date.
     */
    @SerializedName("datePassedTechCheck")
    @Expose
    private Long datePassedTechCheck;
    /**
     * A transient cache built lazily from datePassedTechCheck, or set directly by
     * setDatePassedTechCheck.
     */
    private transient Date datePassedTechCheckValue;
    @SerializedName("microphonePassed")
    @Expose
    private boolean microphonePassed;
    @SerializedName("speakerPassed")
    @Expose
    private boolean speakerPassed;
    @SerializedName("cameraPassed")
    @Expose
    private boolean cameraPassed;
    @SerializedName("enrolled")
    @Expose
    private boolean enrolled;
    /**
     * Numeric and boolean results are primitives, so keys missing from the JSON read as 0 or false
     * rather than null.
     */
    @SerializedName("downloadSpeedMbps")
    @Expose
    private double downloadSpeedMbps;
    @SerializedName("uploadSpeedMbps")
    @Expose
    private double uploadSpeedMbps;
    @SerializedName("latencyMs")
    @Expose
    private long latencyMs;
    @SerializedName("jitter")
    @Expose
    private long jitter;
    @SerializedName("microphoneDeviceName")
    @Expose
    private String microphoneDeviceName;
    @SerializedName("speakerDeviceName")
    @Expose
    private String speakerDeviceName;
    @SerializedName("cameraDeviceName")
    @Expose
    private String cameraDeviceName;
    /**
     * Declared as the concrete class so Gson can instantiate it, while the getter exposes only the
     * interface.
     */
    @SerializedName("platformType")
    @Expose
    private PlatformTypeImpl platformType;
    @SerializedName("platformVersion")
    @Expose
    private String platformVersion;
    @SerializedName("sourceId")
    @Expose
    private String sourceId;
    @SerializedName("engagementId")
    @Expose
    private String engagementId;
    /**
     * techCheckEnabled and readyForAppointment come only from the server. They have no setters and
     * are not copied into the request.
     */
    @SerializedName("techCheckEnabled")
    @Expose
    private boolean techCheckEnabled;
    @SerializedName("readyForAppointment")
    @Expose
    private boolean readyForAppointment;

    /**
     * Sets the engagement id to use for the appointment.
     *
     * @param engagementId engagementId for this {@link Appointment}.
     */
    public void setEngagementId(final String engagementId) {
        this.engagementId = engagementId;
    }

    /**
     * Get the engagementId for a specific appointment
     */
    public String getEngagementId() {
        return this.engagementId;
    }

    /**
     * Get the name of the camera device used in the tech check.
     *
     * @return the camera device name used in the tech check.
     */
    public String getCameraDeviceName() {
        return this.cameraDeviceName;
    }

    /**
     * Get the {@link Date datePassedTechCheck} if tech check was previously passed.
     *
     * @return the datePassedTechCheck if tech check was previously passed
     */
    public Date getDatePassedTechCheck() {
        // Converts the stored epoch milliseconds once and caches the result. For example, 0
        // becomes the Date for 1970-01-01T00:00:00Z.
        if (this.datePassedTechCheckValue == null && datePassedTechCheck != null) {
            this.datePassedTechCheckValue = new Date(this.datePassedTechCheck);
        }
        return this.datePassedTechCheckValue;
    }

    /**
     * Get the download speed as determined during the diagnostic process.
     *
     * @return the download speed as determined during the diagnostic process.
     */
    public double getDownloadSpeedMbps() {
        return this.downloadSpeedMbps;
    }

    /**
     * Get the Jitter result as determined during the diagnostic process.
     *
     * @return the Jitter result as determined during the diagnostic process.
     */
    public long getJitter() {
        return this.jitter;
    }

    /**
     * Get the latency as determined during the diagnostic process.
     *
     * @return the latency as determined during the diagnostic process.
     */
    public long getLatencyMs() {
        return this.latencyMs;
    }

    /**
     * Get the name of the microphone device used in the Tech Check.
     *
     * @return the microphone device name used in the Tech Check.
     */
    public String getMicrophoneDeviceName() {
        return this.microphoneDeviceName;
    }

    /**
     * Get the platform where the Tech Check is running.
     *
     * @return the platform where the Tech Check is running.
     */
    public PlatformType getPlatformType() {
        return this.platformType;
    }

    /**
     * Get the version of the platform.
     *
     * @return the version of the platform.
     */
    public String getPlatformVersion() {
        return this.platformVersion;
    }

    /**
     * Get the source Id of the platform where the Tech Check is running.
     *
     * @return the source Id of the platform where the Tech Check is running.
     */
    public String getSourceId() {
        return this.sourceId;
    }

    /**
     * Get the name of the speaker device used in the Tech Check.
     *
     * @return the speaker device name used in the Tech Check.
     */
    public String getSpeakerDeviceName() {
        return this.speakerDeviceName;
    }

    /**
     * Get the tech check results for this consumer.
     *
     * @return the tech check results for this consumer.
     */
    public boolean getTechCheckPassed() {
        return this.techCheckPassed;
    }

    /**
     * Get the Upload Speed result as determined during the diagnostic process.
     *
     * @return the Upload Speed result as determined during the diagnostic process.
     */
    public double getUploadSpeedMbps() {
        return this.uploadSpeedMbps;
    }

    /**
     * Returns true if there is a previous tech check.
     *
     * @return true if a date of a passed tech check is present.
     */
    public boolean hasPreviousTechCheck() {
        // Only the serialized Long counts here; setDatePassedTechCheck sets it too.
        return datePassedTechCheck != null;
    }

    /**
     * Get the camera Passed status as determined during the diagnostic process.
     *
     * @return the camera passed status as determined during the diagnostic process.
     */
    public boolean isCameraPassed() {
        return this.cameraPassed;
    }

    /**
     * Get the enrolled status for this consumer.
     *
     * @return the enrolled status for this consumer.
     */
    public boolean isEnrolled() {
        return this.enrolled;
    }

    /**
     * Get the microphone Passed status as determined during the diagnostic process.
     *
     * @return the microphone passed status as determined during the diagnostic process.
     */
    public boolean isMicrophonePassed() {
        return this.microphonePassed;
    }

    public boolean isReadyForAppointment() {
        return readyForAppointment;
    }

    /**
     * Get the speaker Passed status as determined during the diagnostic process.
     *
     * @return the speaker passed status as determined during the diagnostic process.
     */
    public boolean isSpeakerPassed() {
        return this.speakerPassed;
    }

    /**
     * Whether or not we should use the Tech Check for this specific appointment.
     *
     * @return true or false based on if we will need to do a Tech Check for the specific {@link Appointment}.
     */
    public boolean isTechCheckEnabled() {
        return this.techCheckEnabled;
    }

    public void setAppointment(final Appointment appointment) {
        // Throws ClassCastException unless the appointment is an AppointmentImpl, and
        // NullPointerException if it is null. Only the encrypted id is kept.
        this.engagementId = ((AppointmentImpl) appointment).getId().getEncryptedId();
    }

    /**
     * Set the camera device name.
     *
     * @param cameraDeviceName the name of the camera device used in the Tech Check.
     */
    public void setCameraDeviceName(final String cameraDeviceName) {
        this.cameraDeviceName = cameraDeviceName;
    }

    /**
     * Set the camera Passed status as determined during the diagnostic process.
     *
     * @param cameraPassed the camera passed status as determined during the diagnostic process.
     */
    public void setCameraPassed(final boolean cameraPassed) {
        this.cameraPassed = cameraPassed;
    }

    /**
     * Set the last {@link Date datePassedTechCheck} when the tech check returned successfully.
     *
     * @param datePassedTechCheck the datePassedTechCheck when the tech check returned successfully.
     */
    public void setDatePassedTechCheck(final Date datePassedTechCheck) {
        // Sets the cached Date and the serialized Long that hasPreviousTechCheck and the request
        // read.
        this.datePassedTechCheckValue = datePassedTechCheck;
        this.datePassedTechCheck = datePassedTechCheck != null ? datePassedTechCheck.getTime() : null;
    }

    /**
     * Set the download speed as determined during the diagnostic process.
     *
     * @param downloadSpeedMbps the download speed as determined during the diagnostic process.
     */
    public void setDownloadSpeedMbps(final double downloadSpeedMbps) {
        this.downloadSpeedMbps = downloadSpeedMbps;
    }

    /**
     * Set the Jitter as determined during the diagnostic process.
     *
     * @param jitter the Jitter result as determined during the diagnostic process.
     */
    public void setJitter(final long jitter) {
        this.jitter = jitter;
    }

    /**
     * Set the latency as determined during the diagnostic process.
     *
     * @param latencyMs the latency result as determined during the diagnostic process.
     */
    public void setLatencyMs(final long latencyMs) {
        this.latencyMs = latencyMs;
    }

    /**
     * Set the microphone device name.
     *
     * @param microphoneDeviceName the name of the microphone device used in the Tech Check.
     */
    public void setMicrophoneDeviceName(final String microphoneDeviceName) {
        this.microphoneDeviceName = microphoneDeviceName;
    }

    /**
     * Set the microphone Passed status as determined during the diagnostic process.
     *
     * @param microphonePassed the microphone passed status as determined during the diagnostic process.
     */
    public void setMicrophonePassed(final boolean microphonePassed) {
        this.microphonePassed = microphonePassed;
    }

    /**
     * Set the source Id of the platform where the Tech Check is running.
     *
     * @param sourceId the source Id of the platform where the Tech Check is running.
     */
    public void setSourceId(@NonNull final String sourceId) {
        this.sourceId = sourceId;
    }

    /**
     * Set the speaker device name.
     *
     * @param speakerDeviceName the name of the speaker device used in the Tech Check.
     */
    public void setSpeakerDeviceName(final String speakerDeviceName) {
        this.speakerDeviceName = speakerDeviceName;
    }

    /**
     * Set the speaker Passed status as determined during the diagnostic process.
     *
     * @param speakerPassed the speaker passed status as determined during the diagnostic process.
     */
    public void setSpeakerPassed(final boolean speakerPassed) {
        this.speakerPassed = speakerPassed;
    }

    /**
     * Update the tech check results for this consumer.
     *
     * @param techCheckPassed the tech check passed result.
     */
    public void setTechCheckPassed(final boolean techCheckPassed) {
        this.techCheckPassed = techCheckPassed;
    }

    /**
     * Set the upload speed as determined during the diagnostic process.
     *
     * @param uploadSpeedMbps the upload speed as determined during the diagnostic process.
     */
    public void setUploadSpeedMbps(final double uploadSpeedMbps) {
        this.uploadSpeedMbps = uploadSpeedMbps;
    }

}
