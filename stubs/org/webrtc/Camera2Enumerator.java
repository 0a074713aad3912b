// Stand-in for WebRTC's org.webrtc (its engine is native and loads only on Android devices): what the
// console calls, without media.

package org.webrtc;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;

/** The cameras that the CameraManager lists, by id. */
public class Camera2Enumerator implements CameraEnumerator {
    private final CameraManager manager;

    public Camera2Enumerator(Context context) {
        manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
    }

    /** Whether the CameraManager lists cameras, none of them of the legacy hardware level. */
    public static boolean isSupported(Context context) {
        Camera2Enumerator enumerator = new Camera2Enumerator(context);
        String[] names = enumerator.getDeviceNames();
        for (String name : names) {
            Integer level = enumerator.get(name, CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL);
            if (level != null && level == CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY) {
                return false;
            }
        }
        // With no camera listed, this stub gives false; WebRTC gives true and fails only on a
        // legacy-level camera or an access error.
        return names.length > 0;
    }

    @Override
    public String[] getDeviceNames() {
        try {
            return manager.getCameraIdList();
        } catch (CameraAccessException e) {
            return new String[0];
        }
    }

    private <T> T get(String deviceName, CameraCharacteristics.Key<T> key) {
        try {
            return manager.getCameraCharacteristics(deviceName).get(key);
        } catch (CameraAccessException | IllegalArgumentException e) {
            return null;
        }
    }

    @Override
    public boolean isFrontFacing(String deviceName) {
        Integer facing = get(deviceName, CameraCharacteristics.LENS_FACING);
        return facing != null && facing == CameraCharacteristics.LENS_FACING_FRONT;
    }

    @Override
    public boolean isBackFacing(String deviceName) {
        Integer facing = get(deviceName, CameraCharacteristics.LENS_FACING);
        return facing != null && facing == CameraCharacteristics.LENS_FACING_BACK;
    }

    @Override
    public CameraVideoCapturer createCapturer(String deviceName, CameraVideoCapturer.CameraEventsHandler eventsHandler) {
        // Unlike WebRTC, which returns a Camera2Capturer that opens the device, this stub's
        // capturer opens no camera.
        return new CameraCapturer(this, deviceName, eventsHandler);
    }
}
