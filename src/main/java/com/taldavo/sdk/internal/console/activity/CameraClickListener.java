/*
 * Click handler that forwards camera switching to the video console's presenter.
 */
package com.taldavo.sdk.internal.console.activity;

import android.view.View;

/**
 * Switches between the cameras.
 */
class CameraClickListener implements View.OnClickListener {

    private final AbsVideoConsoleActivity<?, ?> activity;

    CameraClickListener(AbsVideoConsoleActivity<?, ?> activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The clicked view is not read; only the presenter call acts.
        activity.getPresenter().switchCamera();
    }
}
