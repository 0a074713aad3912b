/*
 * Shows two dialogs through CustomAlertDialogFragment's static helpers on a bare Robolectric
 * FragmentActivity, finds each one by its fragment tag, checks its message and which of the three
 * button slots are visible, then clicks one button in each. Both dialogs share one listener that
 * appends a word for each click to a list. The final assertion therefore checks that every click
 * reached the listener and in what order.
 */
package com.taldavo.android.member.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.taldavo.android.member.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CustomAlertDialogFragmentTest {

    /**
     * The listener fills this in click order. It ignores the id argument, so only the kind of
     * click is recorded.
     */
    private final List<String> clicks = new ArrayList<>();
    private final CustomAlertDialogFragment.CustomAlertDialogListener listener =
            new CustomAlertDialogFragment.CustomAlertDialogListener() {
                @Override
                public void onPositiveClick(int id) {
                    clicks.add("positive");
                }

                @Override
                public void onNegativeClick(int id) {
                    clicks.add("negative");
                }
            };

    /**
     * One button (the login's invalid-credentials form) sits in the middle slot and is positive;
     * with two, the first label is positive on the right and the second negative on the left.
     */
    @Test
    public void showsMessageAndButtonsAndClicksReachTheListener() {
        // setup() takes the activity through create, start and resume, so its fragment manager can
        // take a dialog fragment.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

        CustomAlertDialogFragment.showSimpleDialog(activity, "simple", R.string.login_invalid_credentials, listener);
        Dialog dialog = shownDialog(activity, "simple");
        assertEquals("The username or password is not correct.", text(dialog, R.id.dialog_message));
        assertEquals("OK", text(dialog, R.id.button2));
        assertEquals(View.GONE, dialog.findViewById(R.id.button1).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.button3).getVisibility());
        // Clicking the only button reports "positive" to the listener and also dismisses the
        // dialog.
        dialog.findViewById(R.id.button2).performClick();
        assertFalse(dialog.isShowing());

        CustomAlertDialogBuilderParams params = new CustomAlertDialogBuilderParams();
        params.buildTwoButtonDialog("Open the settings?", android.R.string.ok, android.R.string.cancel, false);
        CustomAlertDialogFragment.showDialog(activity, "two", params, listener);
        dialog = shownDialog(activity, "two");
        assertEquals("Open the settings?", text(dialog, R.id.dialog_message));
        assertEquals("OK", text(dialog, R.id.button3));
        assertEquals("Cancel", text(dialog, R.id.button1));
        assertEquals(View.GONE, dialog.findViewById(R.id.button2).getVisibility());
        // The left slot is the negative one, so this click records "negative" after the earlier
        // "positive".
        dialog.findViewById(R.id.button1).performClick();
        assertFalse(dialog.isShowing());

        assertEquals(List.of("positive", "negative"), clicks);
    }

    private static Dialog shownDialog(FragmentActivity activity, String tag) {
        // Idling the main looper runs any pending fragment transaction. The fragment can then be
        // found by its tag, with its dialog showing, before the assertions run.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
        assertEquals(true, dialog.isShowing());
        return dialog;
    }

    private static String text(Dialog dialog, int id) {
        TextView view = dialog.findViewById(id);
        // Because visibility is asserted here, reading a label also checks that its button is
        // shown.
        assertEquals(View.VISIBLE, view.getVisibility());
        return view.getText().toString();
    }
}
