/*
 * Picks camera sizes from the sizes a Camera.Parameters reports as supported. Preview selection
 * takes the size whose width-to-height ratio is nearest the view's. Picture selection takes the
 * largest size inside the height range of the device profile from CameraConfig, and falls back to
 * the largest size overall. Both return null when the camera lists no sizes.
 */
package app.camera;

import android.hardware.Camera;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CameraSizes {

    public static Camera.Size getOptimalPreviewSize(final int orientation, final int width, final int height,
                                                    final Camera.Parameters parameters) {
        // A tolerance of 0 never ends the scan early, since the ratio difference cannot go below
        // zero.
        return getOptimalPreviewSize(orientation, width, height, parameters, 0d);
    }

    public static Camera.Size getOptimalPreviewSize(final int orientation, final int width, final int height,
                                                    final Camera.Parameters parameters, final double ASPECT_TOLERANCE) {
        final double aspectRatio = ((double) width) / height;
        // For 90 or 270 degree rotation the view's ratio is inverted: width 1080 and height 1920
        // give a target of 1920/1080 ≈ 1.78, which a 1920x1080 size matches exactly.
        final double TARGET_RATIO = (orientation == 90 || orientation == 270 ? ((double) height) / width : aspectRatio);

        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        // Largest area first, so the strict less-than below keeps the biggest of several sizes
        // with an equal ratio difference.
        Collections.sort(sizes, Collections.reverseOrder(new AreaComparator()));
        Camera.Size optimalSize = null;
        double minDiff = Double.MAX_VALUE;
        for (Camera.Size size : sizes) {
            final double ratio = (double) size.width / size.height;
            if (Math.abs(ratio - TARGET_RATIO) < minDiff) {
                optimalSize = size;
                minDiff = Math.abs(ratio - TARGET_RATIO);
            }
            if (minDiff < ASPECT_TOLERANCE) {
                break;
            }
        }

        return optimalSize;
    }

    public static Camera.Size getOptimalPictureSize(final CameraConfig config, final Camera.Parameters parameters) {
        return getOptimalPictureSize(config, parameters, true);
    }

    public static Camera.Size getOptimalPictureSize(final CameraConfig config, final Camera.Parameters parameters, final boolean compliantResolutions) {
        Camera.Size largestPreview = null;
        for (Camera.Size size : parameters.getSupportedPictureSizes()) {
            // Example: with a height range of 480 to 1080, 4000x3000 is skipped and 1920x1080 is
            // kept.
            if (compliantResolutions && (size.height > config.getDeviceProfile().getMaxHeight() || size.height < config.getDeviceProfile().getMinHeight())) {
                continue;
            }
            if (largestPreview == null || size.width * size.height > largestPreview.width * largestPreview.height) {
                largestPreview = size;
            }
        }
        if (largestPreview == null && compliantResolutions) {
            // Retries once without the height filter; that second call cannot recurse again.
            return getOptimalPictureSize(config, parameters, false);
        }
        return largestPreview;
    }

    private static class AreaComparator implements Comparator<Camera.Size> {
        @Override
        public int compare(final Camera.Size left, final Camera.Size right) {
            int leftArea = left.width * left.height;
            int rightArea = right.width * right.height;

            if (leftArea < rightArea) return -1;
            if (leftArea > rightArea) return 1;
            return 0;
        }
    }
}
