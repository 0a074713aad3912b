/*
 * Click handler usable by any video console: a tap calls the presenter's toggleMic, which decides
 * the new microphone state.
 */
package com.taldavo.sdk.internal.console.activity;

import android.view.View;

/**
 * Mutes or unmutes the microphone.
 */
class MicClickListener implements View.OnClickListener {

    private final AbsVideoConsoleActivity<?, ?> activity;

    MicClickListener(AbsVideoConsoleActivity<?, ?> activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.getPresenter().toggleMic();
    }
}
