/*
 * Dialog button handler that ends the visit through the video console's presenter.
 */
package com.taldavo.sdk.internal.console.activity;

import android.content.DialogInterface;

/**
 * Ends the visit.
 */
class EndDialogConfirmListener implements DialogInterface.OnClickListener {

    private final AbsVideoConsoleActivity<?, ?> activity;

    EndDialogConfirmListener(AbsVideoConsoleActivity<?, ?> activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The which argument is not checked, so any button wired to this listener ends the visit.
        activity.getPresenter().endVisit();
    }
}
