package com.taldavo.sdk.internal.console.activity;

import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

/**
 * Gives a console button's click a label that accessibility services announce.
 */
class ButtonAccessibilityDelegate extends AccessibilityDelegateCompat {

    private final String actionLabel;

    ButtonAccessibilityDelegate(AbsVideoConsoleActivity<?, ?> activity, String actionLabel) {
        this.actionLabel = actionLabel;
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
        super.onInitializeAccessibilityNodeInfo(host, info);
        info.addAction(new AccessibilityNodeInfoCompat.AccessibilityActionCompat(AccessibilityNodeInfo.ACTION_CLICK, actionLabel));
    }
}
