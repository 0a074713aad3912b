/*
 * Dialog button handler usable by any video console activity: whichever button fires, it calls the
 * presenter's onPermissionsDenied, which carries the visit on from there.
 */
package com.taldavo.sdk.internal.console.activity;

import android.content.DialogInterface;

/**
 * Ends the visit after a permission was denied.
 */
class PermissionDeniedListener implements DialogInterface.OnClickListener {

    private final AbsVideoConsoleActivity<?, ?> activity;

    PermissionDeniedListener(AbsVideoConsoleActivity<?, ?> activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.getPresenter().onPermissionsDenied();
    }
}
