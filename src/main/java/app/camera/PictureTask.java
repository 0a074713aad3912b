/*
 * Runnable that makes the owner's camera take a picture, with shutterCallback as the shutter
 * callback and an EndDialogCancelListener of the owner as the JPEG callback.
 */
package app.camera;

import android.util.Log;

class PictureTask implements Runnable {
    final PermissionDeniedListener owner;
    final SpeakerClickListener shutterCallback;

    PictureTask(final PermissionDeniedListener owner, final SpeakerClickListener shutterCallback) {
        this.owner = owner;
        this.shutterCallback = shutterCallback;
    }

    @Override
    public void run() {
        // Any exception from takePicture is logged and swallowed, not passed on to whatever runs
        // this task.
        try {
            owner.camera.takePicture(shutterCallback, null, owner.new EndDialogCancelListener(shutterCallback));
        } catch (Exception e) {
            Log.e(PictureTask.class.getSimpleName(), "Exception taking a picture", e);
        }
    }
}
