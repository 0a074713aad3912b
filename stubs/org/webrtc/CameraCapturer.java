// Stand-in for WebRTC's org.webrtc (its engine is native and loads only on Android devices): what the
// console calls, without media.

package org.webrtc;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

/**
 * A camera of an enumerator: opening it and switching to the enumerator's next camera are told to
 * the events handler; each start hands the source one frame.
 */
class CameraCapturer implements CameraVideoCapturer {
    private final CameraEnumerator enumerator;
    private final CameraEventsHandler events;
    private String deviceName;
    private CapturerObserver observer;
    private boolean capturing;

    CameraCapturer(CameraEnumerator enumerator, String deviceName, CameraEventsHandler events) {
        this.enumerator = enumerator;
        this.deviceName = deviceName;
        this.events = events;
    }

    @Override
    public void initialize(SurfaceTextureHelper surfaceTextureHelper, Context context, CapturerObserver capturerObserver) {
        observer = capturerObserver;
    }

    @Override
    public synchronized void startCapture(int width, int height, int framerate) {
        capturing = true;
        events.onCameraOpening(deviceName);
        events.onFirstFrameAvailable();
        observer.onFrameCaptured(new VideoFrame());
    }

    @Override
    public synchronized void stopCapture() {
        if (capturing) {
            capturing = false;
            events.onCameraClosed();
        }
    }

    @Override
    public synchronized void switchCamera(CameraSwitchHandler handler) {
        List<String> names = Arrays.asList(enumerator.getDeviceNames());
        if (!capturing || names.size() < 2) {
            if (handler != null) {
                handler.onCameraSwitchError(capturing ? "No camera to switch to" : "Camera is not running");
            }
            return;
        }
        deviceName = names.get((names.indexOf(deviceName) + 1) % names.size());
        events.onCameraOpening(deviceName);
        if (handler != null) {
            handler.onCameraSwitchDone(enumerator.isFrontFacing(deviceName));
        }
    }

    @Override
    public void dispose() {
        stopCapture();
    }

    @Override
    public boolean isScreencast() {
        return false;
    }
}
