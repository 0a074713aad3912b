package com.taldavo.sdk.internal.console.activity;

import android.content.DialogInterface;

/**
 * Keeps the visit going.
 */
class EndDialogCancelListener implements DialogInterface.OnClickListener {

    private final AbsVideoConsoleActivity<?, ?> activity;

    EndDialogCancelListener(AbsVideoConsoleActivity<?, ?> activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
