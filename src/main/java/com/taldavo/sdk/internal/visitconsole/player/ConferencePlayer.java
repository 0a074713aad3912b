package com.taldavo.sdk.internal.visitconsole.player;

import com.taldavo.sdk.internal.AWSDKImpl;
import com.taldavo.sdk.internal.logging.RemoteLogger;

import java.util.Set;

/**
 * Interface for conference player implementations.
 */
public interface ConferencePlayer {

    /**
     * Called from ConferenceView.onDestroy, which then drops its reference, so the player is not
     * used after this call.
     */
    void release();

    /**
     * Called when the view is set inactive. The view keeps its reference afterwards, so a later
     * activation does not create a new player.
     */
    void end();

    /**
     * Reload the conference.
     */
    void reload();

    /**
     * Mute the microphone.
     */
    void muteMicrophone(boolean microphoneMuted);

    /**
     * Mute the camera.
     */
    void muteCamera(boolean cameraMuted);

    void muteAudio(boolean audioMuted);

    /**
     * Switch the camera.
     */
    void switchCamera();

    /**
     * init the conference.
     */
    void init(AWSDKImpl awsdk, ConferenceRoomData conferenceRoomData);

    void pause();

    void resume();

    void setCurrentCameraDeviceName(String deviceName);

    /**
     * The view calls this only once a player exists; ids set earlier are not queued.
     */
    void updateRequiredParticipantIds(Set<String> videoParticipantId);

    /**
     * Called before init so the logger is in place while the player starts up.
     */
    void setRemoteLogger(RemoteLogger remoteLogger);
}
