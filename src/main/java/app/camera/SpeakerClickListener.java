package app.camera;

import android.hardware.Camera;

/**
 * Told the moment a picture is captured, as the shutter callback of {@link PictureTask}.
 */
interface SpeakerClickListener extends Camera.ShutterCallback {
}
