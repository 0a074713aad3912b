/*
 * Dialog button that only dismisses, inheriting its click from DialogDismissListener.
 */
package com.taldavo.sdk.internal.console.activity;

/**
 * Keeps the visit going.
 */
class EndDialogCancelListener extends DialogDismissListener {

    EndDialogCancelListener(AbsVideoConsoleActivity<?, ?> activity) {
    }
}
