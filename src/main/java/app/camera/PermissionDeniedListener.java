package app.camera;

import android.hardware.Camera;

/**
 * Owns the open camera that {@link PictureTask} takes pictures with, and receives each picture.
 */
abstract class PermissionDeniedListener {

    Camera camera;

    /**
     * @param jpeg the picture, JPEG encoded
     */
    abstract void onPictureTaken(byte[] jpeg);

    /**
     * The JPEG callback of a picture: restarts the preview, which taking a picture stops, and hands
     * the picture to the owner.
     */
    class EndDialogCancelListener implements Camera.PictureCallback {

        final SpeakerClickListener shutterCallback;

        EndDialogCancelListener(final SpeakerClickListener shutterCallback) {
            this.shutterCallback = shutterCallback;
        }

        @Override
        public void onPictureTaken(final byte[] data, final Camera camera) {
            camera.startPreview();
            PermissionDeniedListener.this.onPictureTaken(data);
        }
    }
}
