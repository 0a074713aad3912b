/*
 * newInstance reduces the invited guests to their email addresses and stores them, the invite
 * limit and the contrast flag as fragment arguments, so the dialog can be rebuilt from the
 * arguments alone. onCreateDialog reads them back, works out how many invites are left, and builds
 * a list of the invited addresses above an email field. Pressing OK passes the typed text to
 * sendInvites, which splits, validates and caps the addresses before calling the host activity.
 */
package com.taldavo.sdk.internal.console.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.taldavo.sdk.internal.entity.visit.GuestInvite;
import com.taldavo.sdk.internal.util.CommonUtils;

import java.util.ArrayList;

import app.resources.StringResources;

/**
 * Asks for the email addresses of the guests to invite to the video visit, up to the number of
 * invites left, and hands them to the activity, which implements
 * {@link InviteGuestDialogListener}.
 */
public class InviteGuestDialog extends DialogFragment {

    public static final String LOG_TAG = InviteGuestDialog.class.getName();

    /**
     * Argument keys written by newInstance and read back in onCreateDialog; the two must stay in
     * step.
     */
    private static final String ARG_HIGH_CONTRAST = "highContrast";
    private static final String ARG_MAX_INVITES = "maxInvites";
    private static final String ARG_INVITED = "invited";

    /**
     * Receives the addresses to invite when the user sends them.
     */
    public interface InviteGuestDialogListener {
        /**
         * Gets the dialog itself and a non-empty list of at most invitesLeft addresses, in the
         * order they were typed.
         */
        void onSendInviteClicked(DialogFragment dialogFragment, ArrayList<String> guestConsumers);
    }

    /**
     * @param invited the guests invited so far (GuestInvite entities)
     */
    public static DialogFragment newInstance(boolean highContrast, int maxInvites, ArrayList<?> invited) {
        // Only the email strings go into the Bundle. Each element must be a GuestInvite, or the
        // cast throws ClassCastException.
        ArrayList<String> invitedEmails = new ArrayList<>();
        for (Object guest : invited) {
            invitedEmails.add(((GuestInvite) guest).getEmail());
        }
        Bundle args = new Bundle();
        args.putBoolean(ARG_HIGH_CONTRAST, highContrast);
        args.putInt(ARG_MAX_INVITES, maxInvites);
        args.putStringArrayList(ARG_INVITED, invitedEmails);
        InviteGuestDialog dialog = new InviteGuestDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // requireArguments throws if the fragment was made without newInstance. newInstance always
        // stores the invited list, so it is not null here.
        Bundle args = requireArguments();
        ArrayList<String> invited = args.getStringArrayList(ARG_INVITED);
        // Clamped at zero so a limit already passed never goes negative: limit 3 with 1 invited
        // gives 2, limit 3 with 5 invited gives 0.
        final int invitesLeft = Math.max(0, args.getInt(ARG_MAX_INVITES) - invited.size());

        LinearLayout content = new LinearLayout(requireContext());
        content.setOrientation(LinearLayout.VERTICAL);
        // 16 dp turned into pixels, for example 32 px at density 2.0. The bottom padding is left
        // at 0.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        content.setPadding(padding, padding, padding, 0);
        TextView invitedView = new TextView(requireContext());
        // Shows the guests already invited, one address per line; an empty list shows an empty
        // line.
        invitedView.setText(TextUtils.join("\n", invited));
        content.addView(invitedView);
        final EditText emailsView = new EditText(requireContext());
        emailsView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        // With no invites left the field is disabled, so nothing new can be typed.
        emailsView.setEnabled(invitesLeft > 0);
        content.addView(emailsView);
        // High contrast gives a white background with black text in both views.
        if (args.getBoolean(ARG_HIGH_CONTRAST)) {
            content.setBackgroundColor(Color.WHITE);
            invitedView.setTextColor(Color.BLACK);
            emailsView.setTextColor(Color.BLACK);
        }

        // OK runs sendInvites with the field's text and the count computed above, not a fresh one.
        // Cancel has no listener and only closes the dialog.
        return new AlertDialog.Builder(requireContext())
                .setTitle(StringResources.awsdk_visit_action_invite_guest_wcag)
                .setView(content)
                .setPositiveButton(android.R.string.ok, (DialogInterface dialog, int which) ->
                        sendInvites(emailsView.getText().toString(), invitesLeft))
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    /**
     * Sends the addresses separated by commas, semicolons or spaces, at most invitesLeft of them;
     * an address that is not valid is told with the invite error, and nothing is sent.
     */
    private void sendInvites(String text, int invitesLeft) {
        ArrayList<String> emails = new ArrayList<>();
        for (String email : text.trim().split("[,;\\s]+")) {
            // Every token is checked, including those beyond the limit, so one bad address
            // anywhere stops the whole send.
            if (!CommonUtils.isValidEmail(email)) {
                Toast.makeText(requireContext(), StringResources.awsdk_invite_guest_error, Toast.LENGTH_SHORT).show();
                return;
            }
            // Extra valid addresses are dropped silently: with 2 invites left and 3 addresses,
            // only the first two are kept.
            if (emails.size() < invitesLeft) {
                emails.add(email);
            }
        }
        // Nothing is sent when no address was kept (for example with 0 invites left) or when the
        // host activity does not implement the listener.
        if (!emails.isEmpty() && getActivity() instanceof InviteGuestDialogListener) {
            ((InviteGuestDialogListener) getActivity()).onSendInviteClicked(this, emails);
        }
    }
}
