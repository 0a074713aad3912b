package com.taldavo.sdk.internal.console.activity;

import com.taldavo.sdk.internal.visitconsole.view.ActionLabelDelegate;

/**
 * Gives a console button's click a label that accessibility services announce.
 */
class ButtonAccessibilityDelegate extends ActionLabelDelegate {

    ButtonAccessibilityDelegate(AbsVideoConsoleActivity<?, ?> activity, String actionLabel) {
        super(actionLabel);
    }
}
