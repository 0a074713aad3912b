/*
 * Adds a click action with a custom label to the host view's accessibility node, so accessibility
 * services can announce that label for a click.
 */
package com.taldavo.sdk.internal.visitconsole.view;

import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

/**
 * Gives the click action of a view a custom label for accessibility services.
 */
public class ActionLabelDelegate extends AccessibilityDelegateCompat {

    final String actionLabel;

    protected ActionLabelDelegate(String actionLabel) {
        this.actionLabel = actionLabel;
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
        super.onInitializeAccessibilityNodeInfo(host, info);
        // Runs after the default node setup in super, so the labeled click action is added on top
        // of the node's standard state.
        info.addAction(new AccessibilityNodeInfoCompat.AccessibilityActionCompat(AccessibilityNodeInfo.ACTION_CLICK, actionLabel));
    }
}
