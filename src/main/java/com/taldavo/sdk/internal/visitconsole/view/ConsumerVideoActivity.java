/*
 * Runs the consumer side of a video visit console. createIntent packs the visit and the conference
 * room data into the launch intent. bindViewModel inflates the console layout and builds a
 * VisitConsoleViewModel from the packed visit, and observeViewModel wires its live data to dialogs
 * and toasts. Actions 4 to 8 from the view model map to an extension error toast, a near-end
 * dialog, a callback error dialog, the end confirmation and a guest-invite error toast; other
 * actions go to the base class. Dialog answers come back through onDialogResult, keyed by the
 * request code each dialog was built with.
 */
package com.taldavo.sdk.internal.visitconsole.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProviders;

import app.resources.ActivityStateHost;
import app.resources.IdRes;
import app.resources.LayoutIds;
import app.resources.StringResources;
import app.visit.databinding.ConsoleLayoutBinding;

import com.taldavo.sdk.entity.visit.Visit;
import com.taldavo.sdk.internal.AWSDKImpl;
import com.taldavo.sdk.internal.ui.dialog.ConfirmationDialog;
import com.taldavo.sdk.internal.console.dialog.InviteGuestDialog;
import com.taldavo.sdk.internal.console.extension.VisitExtensionOffer;
import com.taldavo.sdk.internal.console.guest.InviteGuestData;
import com.taldavo.sdk.internal.console.viewmodel.VisitConsoleViewModel;
import com.taldavo.sdk.internal.entity.visit.VisitImpl;
import com.taldavo.sdk.internal.util.Logger;
import com.taldavo.sdk.internal.visitconsole.player.ConferenceRoomData;
import com.taldavo.sdk.internal.visitconsole.visit.VisitContainer;

import java.text.NumberFormat;
import java.util.ArrayList;

public class ConsumerVideoActivity extends VisitConsoleActivity<VisitConsoleViewModel>
        implements InviteGuestDialog.InviteGuestDialogListener {

    private static final String LOG_TAG = ConsumerVideoActivity.class.getName();
    /**
     * Uses the default locale until bindViewModel replaces it with a formatter for the SDK's
     * preferred locale.
     */
    protected NumberFormat currencyFormat = NumberFormat.getCurrencyInstance();
    /**
     * Null until bindViewModel assigns it, so observeViewModel, getViewModel and the dialog
     * handlers depend on that call having run first.
     */
    private VisitConsoleViewModel viewModel = null;

    public static Intent createIntent(Context caller, Visit visit, ActivityStateHost host, Intent intent) {
        Intent launchIntent = new Intent(caller, ConsumerVideoActivity.class);
        putVisitExtras(launchIntent, visit, host, intent);
        // Relies on putVisitExtras having stored the awsdkParcelableExtras bundle; bindViewModel
        // later reads the visit container back under the same key.
        Bundle parcelableExtras = launchIntent.getBundleExtra("awsdkParcelableExtras");
        // The cast requires the visit to be a VisitImpl, because its Conference supplies the room
        // data.
        VisitImpl v = (VisitImpl) visit;
        parcelableExtras.putParcelable("awsdkConsoleVisitContainer", new VisitContainer(v));
        // The consumer's full name becomes the display name used in the conference.
        parcelableExtras.putParcelable("awsdkConferenceRoomData",
                new ConferenceRoomData(v.getConference(), visit.getConsumer().getFullName()));
        return launchIntent;
    }

    private void handleInviteGuest(InviteGuestData inviteGuestData) {
        if (inviteGuestData != null) {
            showInviteGuestDialog(inviteGuestData);
        }
    }

    private void showInviteGuestResponse(Integer inviteResponse) {
        // Response 0 gives the invites-sent toast, 1 and 2 give the not-sent toast, and any other
        // value is only logged. The response must be non-null because the switch unboxes it.
        switch (inviteResponse) {
            case 1:
            case 2:
                showToast(getString(StringResources.awsdk_custom_toast_invites_not_sent));
                break;
            case 0:
                showToast(getString(StringResources.awsdk_custom_toast_invites_sent));
                break;
            default:
                Logger.w("DEFAULT", LOG_TAG, "Unhandled invite guest response.");
                break;
        }
    }

    private void showExtensionOfferIfAny(Object offer) {
        // A null offer passes through the cast and is ignored by showExtensionOffer.
        showExtensionOffer((VisitExtensionOffer) offer);
    }

    private void showToast(String toastText) {
        final LayoutInflater inflater = getLayoutInflater();
        // The custom toast layout gets its text before it is shown, centred vertically and
        // stretched across the full width.
        final View layout = inflater.inflate(LayoutIds.awsdk_custom_toast_layout, findViewById(IdRes.toast_layout_root));

        final TextView textView = layout.findViewById(IdRes.text);
        textView.setText(toastText);

        final Toast toast = new Toast(getBaseContext());
        toast.setGravity(Gravity.CENTER_VERTICAL | Gravity.FILL_HORIZONTAL, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();
    }

    @Override
    public void observeViewModel() {
        super.observeViewModel();
        viewModel.getInviteGuestData().observe(this, this::handleInviteGuest);
        viewModel.getInviteGuestResponse().observe(this, this::showInviteGuestResponse);
        viewModel.getExtensionOffer().observe(this, this::showExtensionOfferIfAny);
    }

    public void showEndNearDialog() {
        Logger.d("VISIT", LOG_TAG, "show end near");
        FragmentManager fm = getSupportFragmentManager();
        // The fixed tag stops a second near-end dialog opening while one is already showing, and
        // the view model is told once the dialog has been shown.
        Fragment existingFragment = fm.findFragmentByTag("awsdkVisitNearEndFragment");
        if (existingFragment == null) {
            // Built with request code 550, which onDialogResult here does not handle, so its
            // result goes to the base class.
            ConfirmationDialog dialog = new ConfirmationDialog.ConfirmationDialogBuilder(550)
                    .setMessage(getString(StringResources.awsdk_console_the_end_is_near_message))
                    .setNeutralButtonText(getString(StringResources.awsdk_console_the_end_is_near_neutral_button))
                    .setCanceledOnTouchOutside(false)
                    .create();
            dialog.show(getSupportFragmentManager(), "awsdkVisitNearEndFragment");
            viewModel.setNearEndDialogShown(true);
        }
    }

    public void showExtensionError() {
        Logger.d("VISIT", LOG_TAG, "show extension error");
        Toast.makeText(getApplicationContext(), StringResources.awsdk_visit_error_confirmextend, Toast.LENGTH_LONG).show();
    }

    public void showInitiateIvrError() {
        Logger.d("VISIT", LOG_TAG, "show initiate IVR error");

        ConfirmationDialog dialog = new ConfirmationDialog.ConfirmationDialogBuilder(550)
                .setNeutralButtonText(getString(StringResources.awsdk_video_error_ok))
                .setCanceledOnTouchOutside(false)
                .setMessage(getString(StringResources.awsdk_call_back_error)).create();
        // Shown with no tag, so unlike the near-end dialog there is no check for one already
        // showing.
        dialog.show(getSupportFragmentManager(), null);
    }

    @Override
    @StringRes
    protected int getConfirmEndMessage() {
        Logger.d("VISIT", LOG_TAG, "getConfirmEndMessage");
        return StringResources.awsdk_console_end_visit_message;
    }

    @Override
    @StringRes
    protected int getConfirmEndNegButtonMessage() {
        Logger.d("VISIT", LOG_TAG, "getConfirmEndPosButtonMessage");
        return StringResources.awsdk_console_cancel;
    }

    @Override
    @StringRes
    protected int getConfirmEndPosButtonMessage() {
        Logger.d("VISIT", LOG_TAG, "getConfirmEndPosButtonMessage");
        return StringResources.awsdk_console_end;
    }

    @Override
    public int getPermissionsMessageResource() {
        Logger.d("PERMISSIONS", LOG_TAG, "getPermissionsMessageResource");
        return StringResources.awsdk_ending_visit_permissions_consumer;
    }

    @Override
    public VisitConsoleViewModel getViewModel() {
        return viewModel;
    }

    @Override
    public void onDialogResult(int requestCode, int result) {
        // 554 is the end-visit confirmation started from onActionChanged and 555 is the extension
        // offer. Any other code, such as 550, falls through to the base class. Only RESULT_OK
        // counts as agreement.
        if (requestCode == 554) {
            getViewModel().onConfirmDialogResult(result == AppCompatActivity.RESULT_OK);
        } else if (requestCode == 555) {
            final boolean extend = result == AppCompatActivity.RESULT_OK;
            Logger.i("VISIT", LOG_TAG, "clicked " + (extend ? "YES" : "NO") + " to confirm visit extension");
            getViewModel().confirmExtension(extend);
        } else {
            super.onDialogResult(requestCode, result);
        }
    }

    @Override
    protected void bindViewModel(@NonNull AWSDKImpl awsdk, @NonNull String visitId) {
        ConsoleLayoutBinding binding = DataBindingUtil.setContentView(this, LayoutIds.awsdk_visit_console);
        Intent intent = getIntent();
        Bundle parcelableExtras = intent.getBundleExtra("awsdkParcelableExtras");
        VisitContainer visitContainer = parcelableExtras.getParcelable("awsdkConsoleVisitContainer");
        VisitConsoleViewModel.Factory factory = new VisitConsoleViewModel.Factory(this.getApplication(), awsdk, visitContainer, visitId);
        viewModel = ViewModelProviders.of(this, factory).get(VisitConsoleViewModel.class);
        // Prices in the SDK's locale, as the rest of the console's text.
        currencyFormat = NumberFormat.getCurrencyInstance(awsdk.getPreferredLocale());
        binding.setLifecycleOwner(this);
        binding.setViewModel(viewModel);
    }

    @Override
    protected void onActionChanged(Integer action) {
        // The action must be non-null because the switch unboxes it.
        switch (action) {
            case 4:
                showExtensionError();
                break;
            case 5:
                showEndNearDialog();
                break;
            case 6:
                showInitiateIvrError();
                break;
            case 7:
                // Request code 554 brings the answer back to onDialogResult, which passes it to
                // the view model.
                showConfirmEndDialog(554);
                break;
            case 8:
                showToast(getString(StringResources.awsdk_custom_toast_get_guest_invites_error));
                break;
            default:
                super.onActionChanged(action);
                break;
        }
    }

    protected void showInviteGuestDialog(InviteGuestData inviteGuestData) {
        Logger.d("VISIT", LOG_TAG, "inviteGuest");
        // The invited guests are copied into a new ArrayList to match the dialog factory's
        // parameter type.
        DialogFragment dialog = InviteGuestDialog.newInstance(isHighContrastMode(), inviteGuestData.getMaxVideoInvites(),
                new ArrayList<>(inviteGuestData.getInvitedGuests()));

        FragmentManager fm = getSupportFragmentManager();
        Fragment previousFragment = fm.findFragmentByTag(InviteGuestDialog.LOG_TAG);
        // Any earlier invite dialog is removed at once with commitNow, so showNow never leaves two
        // fragments under the same tag.
        if (previousFragment != null) {
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.remove(previousFragment);
            transaction.commitNow();
        }
        dialog.showNow(fm, InviteGuestDialog.LOG_TAG);
    }

    @Override
    public void onSendInviteClicked(DialogFragment dialogFragment, ArrayList<String> guestConsumers) {
        Logger.d("VISIT", LOG_TAG, "onSendInviteClicked");
        viewModel.sendInvites(guestConsumers);
        // The invites go to the view model before the dialog closes.
        dialogFragment.dismiss();
    }

    protected void showExtensionOffer(VisitExtensionOffer offer) {
        Logger.d("VISIT", LOG_TAG, "setExtensionOffered");
        if (offer != null) {
            FragmentManager fm = getSupportFragmentManager();
            Fragment existingFragment = fm.findFragmentByTag("awsdkVisitExtensionFragment");
            // The tag check keeps a second offer from opening another extension dialog while one
            // is showing.
            if (existingFragment == null) {
                String consultantFirstName = offer.getConsultantFirstName();
                // Formatted in the SDK's locale's currency, so in a US locale 10.5 becomes "$10.50".
                String formattedExtensionCost = currencyFormat.format(offer.getExtensionCost());
                int extensionMinutes = offer.getExtensionMinutes();

                // Request code 555 sends the yes or no answer through onDialogResult to
                // confirmExtension.
                ConfirmationDialog dialog = new ConfirmationDialog.ConfirmationDialogBuilder(555)
                        .setMessage(getString(StringResources.awsdk_console_extension_message,
                                consultantFirstName, formattedExtensionCost, extensionMinutes))
                        .setPositiveButtonText(getString(StringResources.awsdk_console_extension_positive))
                        .setNegativeButtonText(getString(StringResources.awsdk_console_extension_negative))
                        .setCanceledOnTouchOutside(false)
                        .create();
                dialog.show(getSupportFragmentManager(), "awsdkVisitExtensionFragment");
                viewModel.setExtensionDialogShown(true);
            }
        }
    }
}
