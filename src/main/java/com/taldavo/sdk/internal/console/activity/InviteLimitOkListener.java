/*
 * A DialogDismissListener for the consumer console's invite-limit notice.
 */
package com.taldavo.sdk.internal.console.activity;

/**
 * Closes the invite-limit notice.
 */
class InviteLimitOkListener extends DialogDismissListener {

    InviteLimitOkListener(ConsumerConsoleActivity activity) {
    }
}
