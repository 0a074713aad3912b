package com.taldavo.sdk.internal.console.activity;

import android.view.View;

/**
 * Asks whether to end the visit, once the provider is awaited.
 */
class EndVisitButtonListener implements View.OnClickListener {

    private final ConsumerConsoleActivity activity;

    EndVisitButtonListener(ConsumerConsoleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.confirmEnd();
    }
}
