/*
 * Dialog button that only dismisses its dialog, inheriting its click from DialogDismissListener.
 */
package com.taldavo.sdk.internal.console.activity;

/**
 * Closes the call-back question.
 */
class CallBackDismissListener extends DialogDismissListener {

    CallBackDismissListener(ConsumerConsoleActivity activity) {
    }
}
