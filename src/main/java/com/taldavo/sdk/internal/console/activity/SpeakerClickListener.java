/*
 * Passes a console button's click on to the presenter of the activity it holds.
 */
package com.taldavo.sdk.internal.console.activity;

import android.view.View;

/**
 * Mutes or unmutes the speaker.
 */
class SpeakerClickListener implements View.OnClickListener {

    private final AbsVideoConsoleActivity<?, ?> activity;

    SpeakerClickListener(AbsVideoConsoleActivity<?, ?> activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Holds no speaker state itself; each click only asks the presenter to toggle.
        activity.getPresenter().toggleSpeaker();
    }
}
