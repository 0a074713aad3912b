package com.taldavo.sdk.internal.console.activity;

import android.content.DialogInterface;

/**
 * Closes the error dialog.
 */
class ErrorDialogOkListener implements DialogInterface.OnClickListener {

    private final AbsVideoConsoleActivity<?, ?> activity;

    ErrorDialogOkListener(AbsVideoConsoleActivity<?, ?> activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
