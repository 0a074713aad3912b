package com.taldavo.sdk.internal.console.activity;

import android.view.View;

/**
 * Once the visit has started, hides on the UI thread what only applies before it: the cancel and
 * call-back buttons and the no-charge note.
 */
class VisitStartedRunnable implements Runnable {

    private final ConsumerConsoleActivity activity;

    VisitStartedRunnable(ConsumerConsoleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.cancelButton.setVisibility(View.GONE);
        activity.callBackButton.setVisibility(View.GONE);
        activity.cancelNoChargeText.setVisibility(View.GONE);
    }
}
