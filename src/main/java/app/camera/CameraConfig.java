package app.camera;

/**
 * The capture settings of a camera: the device profile bounds the heights of the pictures taken.
 */
public interface CameraConfig {

    DeviceProfile getDeviceProfile();

    /**
     * The picture heights, in pixels, that suit the device.
     */
    interface DeviceProfile {

        int getMaxHeight();

        int getMinHeight();
    }
}
