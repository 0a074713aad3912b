/*
 * Click handler that forwards a tap straight to the consumer console presenter's
 * onInviteGuestClicked; the clicked view is not used.
 */
package com.taldavo.sdk.internal.console.activity;

import android.view.View;

/**
 * Starts inviting a guest.
 */
class InviteGuestButtonListener implements View.OnClickListener {

    private final ConsumerConsoleActivity activity;

    InviteGuestButtonListener(ConsumerConsoleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.getPresenter().onInviteGuestClicked();
    }
}
