/*
 * Dialog button handler for the extension offer: whichever button fired, it passes false to the
 * consumer console presenter's confirmExtension.
 */
package com.taldavo.sdk.internal.console.activity;

import android.content.DialogInterface;

/**
 * Declines the offered extension.
 */
class ExtensionDeclineListener implements DialogInterface.OnClickListener {

    private final ConsumerConsoleActivity activity;

    ExtensionDeclineListener(ConsumerConsoleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.getPresenter().confirmExtension(false);
    }
}
