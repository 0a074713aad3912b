package com.taldavo.sdk.internal.console.activity;

import android.content.DialogInterface;

/**
 * Keeps the visit.
 */
class CancelVisitDismissListener implements DialogInterface.OnClickListener {

    private final ConsumerConsoleActivity activity;

    CancelVisitDismissListener(ConsumerConsoleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
