/*
 * Click handler that delegates to the console's confirmEnd, so a click asks for confirmation
 * before the visit ends.
 */
package com.taldavo.sdk.internal.console.activity;

import android.view.View;

/**
 * Asks whether to end the visit.
 */
class EndClickListener implements View.OnClickListener {

    private final AbsVideoConsoleActivity<?, ?> activity;

    EndClickListener(AbsVideoConsoleActivity<?, ?> activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.confirmEnd();
    }
}
