package com.taldavo.sdk.internal.console.activity;

import android.view.View;

/**
 * Asks whether the provider should call back by phone.
 */
class CallBackButtonListener implements View.OnClickListener {

    private final ConsumerConsoleActivity activity;

    CallBackButtonListener(ConsumerConsoleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.confirmIvrCallback();
    }
}
