package com.taldavo.android.member.util;

import android.content.Context;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.widget.Button;
import android.widget.TextView;

/**
 * Accessibility state of the device and of the app's own accessibility mode, and the labels that
 * screen readers read for form fields.
 */
public class AccessibilityHelper {

    /**
     * Default shared preferences key of the app's accessibility mode, set by
     * AccessiblityModeActivity.
     */
    public static final String ACCESSIBILITY_MODE_PREF = "accessibility_mode";

    /**
     * @return true when a screen reader explores the screen by touch, such as TalkBack.
     */
    public static boolean isTouchExplorationEnabled(Context context) {
        AccessibilityManager manager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        return manager != null && manager.isTouchExplorationEnabled();
    }

    /**
     * Gives the field the text of its label as content description, so a screen reader names the
     * field by its label.
     */
    public static void initViewContentDescription(View field, View label) {
        field.setContentDescription(((TextView) label).getText());
    }

    /**
     * The accessibility mode is offered in this app; no setting turns the offer off.
     */
    public static boolean isAccessibilityFeatureEnabled() {
        return true;
    }

    /**
     * @return true once the member has turned on the app's accessibility mode.
     */
    public static boolean isAccessibilityModeSet(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(ACCESSIBILITY_MODE_PREF, false);
    }

    /**
     * Gives the button the given (high-contrast) background while the app's accessibility mode is on.
     */
    public static void applyButtonBackground(Context context, Button button, int drawableRes) {
        if (isAccessibilityModeSet(context)) {
            button.setBackgroundResource(drawableRes);
        }
    }
}
