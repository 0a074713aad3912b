package com.taldavo.sdk.internal.visit.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Asks for the permissions a native-video console needs (request code 10) and tells its listener
 * the outcome: the first permission denied, or that all are granted, again on every resume.
 */
public class PermissionsManager {

    /**
     * Told of a denied permission, or that all are granted (isResuming when on a resume).
     */
    public interface PermissionsListener {
        void onPermissionDenied(@NonNull String permission);

        void onPermissionsGranted(boolean isResuming);
    }

    private PermissionsListener listener;
    private Context context;
    private String[] permissions;
    private boolean requesting;

    public void setListener(PermissionsListener listener) {
        this.listener = listener;
    }

    public void requestPermissions(Activity activity, String[] permissions) {
        this.context = activity.getApplicationContext();
        this.permissions = permissions;
        if (allGranted()) {
            listener.onPermissionsGranted(false);
        } else {
            requesting = true;
            ActivityCompat.requestPermissions(activity, permissions, 10);
        }
    }

    public void onRequestPermissionsResult(Activity activity, String[] permissions, int[] grantResults) {
        requesting = false;
        // An interrupted request hands back empty arrays: a permission without a result is denied.
        for (int i = 0; i < this.permissions.length; i++) {
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                listener.onPermissionDenied(this.permissions[i]);
                return;
            }
        }
        listener.onPermissionsGranted(false);
    }

    /**
     * Called when the console resumes: while no request is open, tells the listener again that
     * the permissions are granted.
     */
    public void onResume() {
        if (!requesting && permissions != null && allGranted()) {
            listener.onPermissionsGranted(true);
        }
    }

    private boolean allGranted() {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
