/*
 * Dialog button that only dismisses, inheriting its click from DialogDismissListener.
 */
package com.taldavo.sdk.internal.console.activity;

/**
 * Keeps the visit.
 */
class CancelVisitDismissListener extends DialogDismissListener {

    CancelVisitDismissListener(ConsumerConsoleActivity activity) {
    }
}
