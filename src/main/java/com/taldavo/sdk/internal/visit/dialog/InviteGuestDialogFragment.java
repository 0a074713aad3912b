package com.taldavo.sdk.internal.visit.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;

import com.taldavo.sdk.internal.console.activity.ConsumerConsoleActivity;
import com.taldavo.sdk.internal.util.CommonUtils;

import app.resources.StringResources;

/**
 * Asks for the email address of a guest to invite to the visit of a consumer's native-video
 * console, and hands a valid one to the console's presenter; an address that isn't valid is
 * refused with the invite error.
 */
public class InviteGuestDialogFragment extends DialogFragment {

    public static InviteGuestDialogFragment newInstance() {
        return new InviteGuestDialogFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final EditText emailView = new EditText(getActivity());
        emailView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        return new AlertDialog.Builder(getActivity())
                .setTitle(StringResources.awsdk_visit_action_invite_guest_wcag)
                .setView(emailView)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> invite(emailView.getText().toString().trim()))
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    private void invite(String email) {
        if (getActivity() instanceof ConsumerConsoleActivity) {
            final ConsumerConsoleActivity console = (ConsumerConsoleActivity) getActivity();
            if (CommonUtils.isValidEmail(email)) {
                console.getPresenter().inviteGuest(email);
            } else {
                console.showErrorResource(StringResources.awsdk_invite_guest_error);
            }
        }
    }
}
