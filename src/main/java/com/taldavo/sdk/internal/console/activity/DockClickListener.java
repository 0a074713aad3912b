/*
 * Click handler that forwards docking of the self view to the video console's presenter.
 */
package com.taldavo.sdk.internal.console.activity;

import android.view.View;

/**
 * Docks or undocks the self view.
 */
class DockClickListener implements View.OnClickListener {

    private final AbsVideoConsoleActivity<?, ?> activity;

    DockClickListener(AbsVideoConsoleActivity<?, ?> activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The clicked view is ignored, so only the presenter's toggle acts.
        activity.getPresenter().toggleDock();
    }
}
