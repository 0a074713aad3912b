/*
 * Dialog button handler that hands the call-back request to the consumer console's presenter.
 */
package com.taldavo.sdk.internal.console.activity;

import android.content.DialogInterface;

/**
 * Asks the provider to call back by phone.
 */
class CallBackConfirmListener implements DialogInterface.OnClickListener {

    private final ConsumerConsoleActivity activity;

    CallBackConfirmListener(ConsumerConsoleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The which argument is not checked, so any dialog button wired to this listener starts
        // the call-back.
        activity.getPresenter().initiateIvr();
    }
}
