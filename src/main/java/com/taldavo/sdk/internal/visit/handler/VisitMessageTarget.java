package com.taldavo.sdk.internal.visit.handler;

import com.taldavo.sdk.entity.SDKEntity;

/**
 * The {@link VisitMessageHandler} will execute these methods on the message handler target.
 */
public interface VisitMessageTarget<T extends SDKEntity> {

    /**
     * The handler has no message codes for onResumeVisit, reconnect, showWaiting, hideControls or
     * resetState.
     */
    void onStopVideo();

    void onHangUp();

    void onPauseVideo();

    void onMuteAudio();

    void onUnmuteAudio();

    void onStartSession();

    void onResumeVisit();

    void reconnect();

    void onRefresh();

    /**
     * Checked before every dispatch. Returning false makes the handler drop the message.
     */
    boolean isActive();

    /**
     * Switch the camera back and forth
     */
    void onCameraSwitch();

    /**
     * Shows the wait screen.
     */
    void showWaiting();

    /**
     * Set the camera to the given camera.
     *
     * @param camera the camera.
     */
    void setCamera(int camera);

    /**
     * Start the video feed.
     */
    void onStartVideo();

    /**
     * Set whether the remote audio should be audible
     *
     * @param on the state of the remote audio
     */
    void setRemoteAudio(boolean on);

    /**
     * Set whether the local audio should be audible.
     */
    void setLocalAudio(boolean on);

    /**
     * Set the video to enabled or disabled
     */
    void setVideoEnabled(boolean enabled);

    /**
     * Sent with message code 7, while onHangUp uses code 8.
     */
    void onEndVisit();

    void onReset();

    /**
     * Hides the visit controls
     */
    void hideControls();

    void resetState();
}
