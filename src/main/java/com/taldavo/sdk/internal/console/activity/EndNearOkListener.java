package com.taldavo.sdk.internal.console.activity;

import android.content.DialogInterface;

/**
 * Closes the end-near notice.
 */
class EndNearOkListener implements DialogInterface.OnClickListener {

    private final ConsumerConsoleActivity activity;

    EndNearOkListener(ConsumerConsoleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
