package com.taldavo.sdk.internal.console.activity;

import android.content.DialogInterface;

/**
 * A dialog button that only closes its dialog.
 */
class DialogDismissListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
