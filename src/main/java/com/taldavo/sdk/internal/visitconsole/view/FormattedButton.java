package com.taldavo.sdk.internal.visitconsole.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import androidx.annotation.StringRes;
import androidx.appcompat.widget.AppCompatButton;

/**
 * A button whose text the bindings set from a string resource.
 */
public class FormattedButton extends AppCompatButton {

    public FormattedButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets the button's text; resource 0 leaves it as it is.
     */
    public static void setFormattedText(Button button, @StringRes int resId) {
        if (resId != 0) {
            button.setText(resId);
        }
    }
}
