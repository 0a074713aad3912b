/*
 * Click handler that delegates to the consumer console's confirmCancel, so a click asks for
 * confirmation before anything is cancelled.
 */
package com.taldavo.sdk.internal.console.activity;

import android.view.View;

/**
 * Asks whether to cancel the visit.
 */
class CancelButtonListener implements View.OnClickListener {

    private final ConsumerConsoleActivity activity;

    CancelButtonListener(ConsumerConsoleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.confirmCancel();
    }
}
