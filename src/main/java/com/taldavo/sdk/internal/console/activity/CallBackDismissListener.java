package com.taldavo.sdk.internal.console.activity;

import android.content.DialogInterface;

/**
 * Closes the call-back question.
 */
class CallBackDismissListener implements DialogInterface.OnClickListener {

    private final ConsumerConsoleActivity activity;

    CallBackDismissListener(ConsumerConsoleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
