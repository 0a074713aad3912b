package com.taldavo.sdk.internal.console.activity;

import android.content.DialogInterface;

/**
 * Closes the invite-limit notice.
 */
class InviteLimitOkListener implements DialogInterface.OnClickListener {

    private final ConsumerConsoleActivity activity;

    InviteLimitOkListener(ConsumerConsoleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
