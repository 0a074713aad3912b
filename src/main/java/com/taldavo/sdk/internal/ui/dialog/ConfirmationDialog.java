/*
 * A dialog fragment that shows an alert built from its arguments bundle and reports the pressed
 * button to the hosting console activity. The nested builder fills a Bundle, and create() attaches
 * it to a new fragment; onCreateDialog reads the same keys back each time the dialog is built.
 * Each click forwards the stored id together with the button constant. Dismissing the dialog
 * without pressing a button, by back or by touching outside, does not go through onClick, so
 * nothing is reported.
 */
package com.taldavo.sdk.internal.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.taldavo.sdk.internal.visitconsole.view.VisitConsoleActivity;

/**
 * A message with up to three buttons. The button pressed goes back to the console activity's
 * onDialogResult with the dialog's id: BUTTON_POSITIVE (-1, RESULT_OK), BUTTON_NEGATIVE (-2) or
 * BUTTON_NEUTRAL (-3). Its settings live in the arguments, so it survives a configuration change.
 */
public class ConfirmationDialog extends DialogFragment implements DialogInterface.OnClickListener {

    /**
     * These keys join the builder, which writes them, to onCreateDialog and onClick, which read
     * them; a key renamed on only one side silently drops that setting.
     */
    private static final String ARG_ID = "dialogId";
    private static final String ARG_MESSAGE = "message";
    private static final String ARG_POSITIVE = "positive";
    private static final String ARG_NEGATIVE = "negative";
    private static final String ARG_NEUTRAL = "neutral";
    private static final String ARG_CANCEL_OUTSIDE = "canceledOnTouchOutside";

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // requireArguments throws IllegalStateException when the fragment was made without
        // arguments, for example by new ConfirmationDialog() instead of the builder.
        Bundle args = requireArguments();
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext())
                .setMessage(args.getString(ARG_MESSAGE));
        // A button is added only when its text was set, so a dialog built with no button texts has
        // no buttons and can only be cancelled.
        if (args.getString(ARG_POSITIVE) != null) {
            builder.setPositiveButton(args.getString(ARG_POSITIVE), this);
        }
        if (args.getString(ARG_NEGATIVE) != null) {
            builder.setNegativeButton(args.getString(ARG_NEGATIVE), this);
        }
        if (args.getString(ARG_NEUTRAL) != null) {
            builder.setNeutralButton(args.getString(ARG_NEUTRAL), this);
        }
        AlertDialog dialog = builder.create();
        // When the builder never set this, the default true lets a touch outside cancel the
        // dialog, and no result is sent.
        dialog.setCanceledOnTouchOutside(args.getBoolean(ARG_CANCEL_OUTSIDE, true));
        return dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Hosted by any other activity, or detached so that getActivity() is null, the click is
        // dropped; which is -1, -2 or -3 as listed above.
        if (getActivity() instanceof VisitConsoleActivity) {
            ((VisitConsoleActivity) getActivity()).onDialogResult(requireArguments().getInt(ARG_ID), which);
        }
    }

    /**
     * Builds a confirmation dialog whose answer is reported under the given id.
     */
    public static class ConfirmationDialogBuilder {

        private final Bundle args = new Bundle();

        public ConfirmationDialogBuilder(int dialogId) {
            args.putInt(ARG_ID, dialogId);
        }

        public ConfirmationDialogBuilder setMessage(String message) {
            args.putString(ARG_MESSAGE, message);
            return this;
        }

        public ConfirmationDialogBuilder setPositiveButtonText(String text) {
            args.putString(ARG_POSITIVE, text);
            return this;
        }

        public ConfirmationDialogBuilder setNegativeButtonText(String text) {
            args.putString(ARG_NEGATIVE, text);
            return this;
        }

        public ConfirmationDialogBuilder setNeutralButtonText(String text) {
            args.putString(ARG_NEUTRAL, text);
            return this;
        }

        public ConfirmationDialogBuilder setCanceledOnTouchOutside(boolean cancel) {
            args.putBoolean(ARG_CANCEL_OUTSIDE, cancel);
            return this;
        }

        /**
         * Each setter overwrites the earlier value for its key, so the last call wins.
         */
        public ConfirmationDialog create() {
            ConfirmationDialog dialog = new ConfirmationDialog();
            dialog.setArguments(args);
            return dialog;
        }
    }
}
