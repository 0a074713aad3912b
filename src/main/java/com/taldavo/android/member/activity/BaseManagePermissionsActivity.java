package com.taldavo.android.member.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * A screen that asks for runtime permissions and hears the outcome through four callbacks: all
 * already granted, granted on request, refused, or refused where the system asks for an
 * explanation.
 */
public abstract class BaseManagePermissionsActivity extends BaseApplicationFragmentActivity {

    private static final int PERMISSIONS_REQUEST = 1;

    public abstract void permissionsAlreadyGranted();

    public abstract void permissionsGranted();

    public abstract void permissionsDenied(List<String> deniedPerms);

    public abstract void permissionsDeniedShowRationale(List<String> deniedPerms);

    /**
     * @return true when every one of the permissions is granted
     */
    public boolean checkPermissions(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Asks for the permissions not yet granted; with none left, reports them already granted.
     */
    public void requestPermissions(String[] permissions) {
        if (checkPermissions(this, permissions)) {
            permissionsAlreadyGranted();
        } else {
            ActivityCompat.requestPermissions(this, permissions, PERMISSIONS_REQUEST);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An interrupted request hands empty arrays: nothing was granted or refused.
        if (grantResults.length == 0) {
            return;
        }
        final List<String> denied = new ArrayList<>();
        boolean rationale = false;
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
                rationale |= ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i]);
            }
        }
        if (denied.isEmpty()) {
            permissionsGranted();
        } else if (rationale) {
            permissionsDeniedShowRationale(denied);
        } else {
            permissionsDenied(denied);
        }
    }

    /** Opens this app's page of the system settings, where its permissions are granted. */
    public void openSettingsApp() {
        startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null)));
    }
}
