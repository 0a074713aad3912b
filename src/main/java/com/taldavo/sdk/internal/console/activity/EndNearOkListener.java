package com.taldavo.sdk.internal.console.activity;

/**
 * Closes the end-near notice.
 */
class EndNearOkListener extends DialogDismissListener {

    EndNearOkListener(ConsumerConsoleActivity activity) {
    }
}
