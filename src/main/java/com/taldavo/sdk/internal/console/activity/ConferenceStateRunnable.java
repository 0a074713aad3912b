package com.taldavo.sdk.internal.console.activity;

import android.view.View;

/**
 * Shows or hides the conference controls on the UI thread, and the call-back button of a consumer
 * console when a phone call can be placed.
 */
class ConferenceStateRunnable implements Runnable {

    private final AbsVideoConsoleActivity<?, ?> activity;
    private final boolean enabled;
    private final boolean canPlacePhoneCall;

    ConferenceStateRunnable(AbsVideoConsoleActivity<?, ?> activity, boolean enabled, boolean canPlacePhoneCall) {
        this.activity = activity;
        this.enabled = enabled;
        this.canPlacePhoneCall = canPlacePhoneCall;
    }

    @Override
    public void run() {
        activity.setControlsVisibility(enabled ? View.VISIBLE : View.GONE);
        activity.refreshButton.setEnabled(enabled);
        if (activity instanceof ConsumerConsoleActivity) {
            ((ConsumerConsoleActivity) activity).callBackButton.setVisibility(canPlacePhoneCall ? View.VISIBLE : View.GONE);
        }
    }
}
