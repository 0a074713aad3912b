/*
 * Passes a console button's click on to the presenter of the activity it holds.
 */
package com.taldavo.sdk.internal.console.activity;

import android.view.View;

/**
 * Refreshes the video.
 */
class RefreshClickListener implements View.OnClickListener {

    private final AbsVideoConsoleActivity<?, ?> activity;

    RefreshClickListener(AbsVideoConsoleActivity<?, ?> activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Holds no state beyond the activity, so one instance can serve several views.
        activity.getPresenter().refreshVideo();
    }
}
