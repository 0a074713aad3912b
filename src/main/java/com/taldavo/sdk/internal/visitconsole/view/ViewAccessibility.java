package com.taldavo.sdk.internal.visitconsole.view;

import android.view.View;

import androidx.core.view.ViewCompat;

/**
 * Binding helper for console controls: the label accessibility services announce for a click, and
 * the activated (switched on) state that the control's background shows.
 */
public final class ViewAccessibility {

    private ViewAccessibility() {
    }

    public static void setAccessibility(View view, String actionLabel, boolean activated) {
        ViewCompat.setAccessibilityDelegate(view, new ActionLabelDelegate(actionLabel));
        view.setActivated(activated);
    }
}
