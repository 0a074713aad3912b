package com.taldavo.sdk.internal.webrtc;

import com.taldavo.sdk.internal.util.Logger;

import org.webrtc.CameraVideoCapturer;

/**
 * Camera events of the player's capturer: each camera that opens is published as the current
 * camera, which tells front, back and other cameras apart.
 */
class CameraEventsHandler implements CameraVideoCapturer.CameraEventsHandler {

    private final WebRtcConferencePlayer player;

    CameraEventsHandler(WebRtcConferencePlayer player) {
        this.player = player;
    }

    @Override
    public void onCameraError(String errorDescription) {
        Logger.e("VIDEO", WebRtcConferencePlayer.LOG_TAG, "camera error: " + errorDescription);
    }

    @Override
    public void onCameraDisconnected() {
        Logger.w("VIDEO", WebRtcConferencePlayer.LOG_TAG, "camera disconnected");
    }

    @Override
    public void onCameraFreezed(String errorDescription) {
        Logger.w("VIDEO", WebRtcConferencePlayer.LOG_TAG, "camera froze: " + errorDescription);
    }

    @Override
    public void onCameraOpening(String cameraName) {
        player.setCurrentCameraDeviceName(cameraName);
        player.publishCameraSwitch(cameraName);
    }

    @Override
    public void onFirstFrameAvailable() {
    }

    @Override
    public void onCameraClosed() {
    }
}
