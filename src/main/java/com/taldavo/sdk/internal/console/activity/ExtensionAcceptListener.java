/*
 * Dialog button handler for the extension offer: whichever button fired, it passes true to the
 * consumer console presenter's confirmExtension.
 */
package com.taldavo.sdk.internal.console.activity;

import android.content.DialogInterface;

/**
 * Accepts the offered extension.
 */
class ExtensionAcceptListener implements DialogInterface.OnClickListener {

    private final ConsumerConsoleActivity activity;

    ExtensionAcceptListener(ConsumerConsoleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.getPresenter().confirmExtension(true);
    }
}
