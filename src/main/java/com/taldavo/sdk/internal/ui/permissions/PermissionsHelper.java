/*
 * A LiveData that walks the console through the camera and microphone permission flow. The
 * activity calls checkPermissions, which posts 100, posts a one-time rationale 102, or starts the
 * system request. The activity must pass the system's answer to onRequestPermissionsResult, which
 * posts 100 or 101. The fields context, requesting and rationaleShown carry state between these
 * calls, so the activity must keep one instance for the whole flow.
 */
package com.taldavo.sdk.internal.ui.permissions;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LiveData;

import app.resources.StringResources;

/**
 * Checks and asks for the camera and microphone permissions of a video console and posts the
 * outcome as a Bundle: "permission_status" 100 all granted, 101 denied, 102 the user should be told
 * why before asking again; "permission_alert_string" the string resource naming the permission.
 * Permissions are asked for with request code 10.
 */
public class PermissionsHelper extends LiveData<Bundle> {

    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};

    /**
     * The application context is captured on each check; until the first checkPermissions it is
     * null, so isGranted and hasPermissions report false.
     */
    private Context context;
    /**
     * Stays true from the request until its result arrives, so that a second check does not open
     * another system dialog.
     */
    private boolean requesting;
    /**
     * Never reset in this class, so an instance posts the rationale at most once; later checks go
     * straight to the request.
     */
    private boolean rationaleShown;

    /**
     * Posts 100 when every permission is granted; otherwise 102, once, for a permission the user
     * should be told about, or asks for the missing ones.
     */
    public void checkPermissions(@NonNull Activity activity) {
        context = activity.getApplicationContext();
        if (hasPermissions()) {
            // 0 means no specific text; post replaces it with the default denied text.
            post(100, 0);
            return;
        }
        if (requesting) {
            return;
        }
        for (String permission : PERMISSIONS) {
            // Only the first permission, in PERMISSIONS order, that is missing and needs a
            // rationale is reported. For example, with the camera granted and audio needing a
            // rationale, 102 is posted with the audio rationale text.
            if (!rationaleShown && !isGranted(permission)
                    && ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                rationaleShown = true;
                post(102, rationaleText(permission));
                return;
            }
        }
        requesting = true;
        // Asks for both permissions even if one is already granted.
        ActivityCompat.requestPermissions(activity, PERMISSIONS, 10);
    }

    public void onRequestPermissionsResult(@NonNull String[] permissions, @NonNull int[] grantResults) {
        requesting = false;
        // Bounded by both arrays; empty arrays, as from an interrupted request, skip the loop and
        // fall through to the recheck below.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                // Only the first denied permission is reported; later denials in the same result
                // are not posted.
                post(101, deniedText(permissions[i]));
                return;
            }
        }
        post(hasPermissions() ? 100 : 101, 0);
    }

    public boolean hasPermissions() {
        for (String permission : PERMISSIONS) {
            if (!isGranted(permission)) {
                return false;
            }
        }
        return true;
    }

    private boolean isGranted(String permission) {
        return context != null
                && ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    private void post(int status, int alertString) {
        Bundle result = new Bundle();
        result.putInt("permission_status", status);
        // A 0 from a caller is never stored; the default denied text is used instead.
        result.putInt("permission_alert_string", alertString != 0 ? alertString
                : StringResources.awsdk_default_permission_denied_text);
        // setValue must run on the main thread, and the last bundle is delivered again to any
        // observer that registers later.
        setValue(result);
    }

    private static int deniedText(String permission) {
        switch (permission) {
            case Manifest.permission.CAMERA:
                return StringResources.awsdk_camera_permission_denied_text;
            case Manifest.permission.RECORD_AUDIO:
                return StringResources.awsdk_audio_permission_denied_text;
            default:
                return StringResources.awsdk_default_permission_denied_text;
        }
    }

    private static int rationaleText(String permission) {
        switch (permission) {
            case Manifest.permission.CAMERA:
                return StringResources.awsdk_camera_permission_rationale_text;
            case Manifest.permission.RECORD_AUDIO:
                return StringResources.awsdk_audio_permission_rationale_text;
            default:
                return StringResources.awsdk_default_permission_rationale_text;
        }
    }
}
