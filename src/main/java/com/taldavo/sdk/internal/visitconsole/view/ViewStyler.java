package com.taldavo.sdk.internal.visitconsole.view;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * Binding helpers that style console views.
 */
public final class ViewStyler {

    private static final int STYLE_HIGH_CONTRAST = 1;

    private ViewStyler() {
    }

    /**
     * Style 1 (high contrast) puts the layout on black; any other style on translucent black.
     */
    public static void applyStyle(ConstraintLayout layout, int style) {
        layout.setBackgroundColor(style == STYLE_HIGH_CONTRAST ? Color.BLACK : 0x80000000);
    }

    /**
     * Colours a control's label (0 keeps its colour) and enables or disables it.
     */
    public static void setIconColor(View view, int color, boolean enabled) {
        if (color != 0 && view instanceof TextView) {
            ((TextView) view).setTextColor(color);
        }
        view.setEnabled(enabled);
    }
}
