/*
 * Dialog button handler that cancels the visit through the consumer console's presenter.
 */
package com.taldavo.sdk.internal.console.activity;

import android.content.DialogInterface;

/**
 * Cancels the visit.
 */
class CancelVisitConfirmListener implements DialogInterface.OnClickListener {

    private final ConsumerConsoleActivity activity;

    CancelVisitConfirmListener(ConsumerConsoleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The which argument is not checked, so any button wired to this listener cancels the
        // visit.
        activity.getPresenter().cancelVisit();
    }
}
