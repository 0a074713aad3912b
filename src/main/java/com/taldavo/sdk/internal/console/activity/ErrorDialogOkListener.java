/*
 * A DialogDismissListener for the error dialog of any video console activity, whatever its type
 * arguments.
 */
package com.taldavo.sdk.internal.console.activity;

/**
 * Closes the error dialog.
 */
class ErrorDialogOkListener extends DialogDismissListener {

    ErrorDialogOkListener(AbsVideoConsoleActivity<?, ?> activity) {
    }
}
