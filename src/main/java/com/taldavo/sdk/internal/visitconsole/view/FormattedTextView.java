package com.taldavo.sdk.internal.visitconsole.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text view whose text the bindings set from a format string resource and its argument.
 */
public class FormattedTextView extends AppCompatTextView {

    public FormattedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets the string resource formatted with the argument; with no resource, the argument alone.
     */
    public static void setFormattedText(TextView view, @StringRes int resId, String argument) {
        if (resId != 0) {
            view.setText(view.getResources().getString(resId, argument));
        } else {
            view.setText(argument);
        }
    }
}
