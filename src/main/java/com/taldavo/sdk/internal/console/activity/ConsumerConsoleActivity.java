/*
 * Runs the consumer's side of a video visit on top of AbsVideoConsoleActivity. It adds a call-back
 * button, an invite-guest button, a cancel button and a no-charge note to the shared console.
 * Presenter callbacks switch these on or off as the visit moves through waiting, error, refresh
 * and provider-lost states. It also opens confirm, extension, end-near and invite-limit dialogs,
 * and keeps each one in a field so dismissAllDialogs can close it. makeIntent puts a
 * VisitContainer into the parcelable-extras bundle, and newPresenter reads it back out, so the two
 * must agree on both keys.
 */
package com.taldavo.sdk.internal.console.activity;

import android.app.AlertDialog;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.taldavo.sdk.entity.visit.Visit;
import com.taldavo.sdk.internal.visitconsole.visit.VisitContainer;
import com.taldavo.sdk.internal.entity.visit.VisitImpl;
import com.taldavo.sdk.internal.util.Logger;
import com.taldavo.sdk.internal.visit.dialog.InviteGuestDialogFragment;
import com.taldavo.sdk.internal.visit.listener.GuestInviteListener;
import com.taldavo.sdk.internal.visit.listener.VisitView;
import com.taldavo.sdk.internal.visit.presenter.ConsumerConsolePresenter;

import app.resources.ActivityStateHost;
import app.resources.IdRes;
import app.resources.StringResources;

public class ConsumerConsoleActivity extends AbsVideoConsoleActivity<ConsumerConsolePresenter, VisitImpl>
        implements VisitView {

    /**
     * Log tag passed as the second argument to every Logger call in this class.
     */
    static final String LOG_TAG = ConsumerConsoleActivity.class.getName();

    /**
     * The latest dialog of each kind is kept here only so dismissAllDialogs can close it. A new
     * one replaces the stored reference.
     */
    private AlertDialog extensionDialog;
    private AlertDialog endNearDialog;
    private AlertDialog maxInvitesDialog;
    private AlertDialog callBackDialog;
    private AlertDialog cancelDialog;
    private InviteGuestDialogFragment inviteGuestFragment;
    /**
     * The four view fields are null until setupViews assigns them. Any method that touches them
     * before then throws a NullPointerException.
     */
    Button callBackButton;
    View inviteGuestView;
    Button cancelButton;
    View cancelNoChargeText;

    /**
     * Reads the VisitContainer that makeIntent stored under awsdkConsoleVisitContainer. If the
     * activity was started without makeIntent, extras or the container can be null.
     */
    @Override
    protected ConsumerConsolePresenter newPresenter(@NonNull ActivityStateHost stateHost, @NonNull String sessionId) {
        Logger.d("VISIT", LOG_TAG, "newPresenter");
        Bundle extras = getIntent().getBundleExtra("awsdkParcelableExtras");
        return new ConsumerConsolePresenter(this, sessionId,
                (VisitContainer) extras.getParcelable("awsdkConsoleVisitContainer"), stateHost);
    }

    /**
     * The super call runs first so the base console is set up. The listeners below need the button
     * fields that setupViews has already filled in.
     */
    @Override
    protected void initConsole() {
        super.initConsole();
        callBackButton.setOnClickListener(new CallBackButtonListener(this));
        inviteGuestView.setOnClickListener(new InviteGuestButtonListener(this));
        cancelButton.setOnClickListener(new CancelButtonListener(this));
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        Logger.d("VISIT", LOG_TAG, "setupViews");
        callBackButton = this.findViewById(IdRes.awsdk_button_call_back);
        inviteGuestView = this.findViewById(IdRes.awsdk_button_invite_guest);
        cancelButton = this.findViewById(IdRes.awsdk_button_cancel);
        cancelNoChargeText = this.findViewById(IdRes.awsdk_visit_cancel_no_charge_text);
    }

    /**
     * Only a true flag changes anything. The note is made INVISIBLE rather than GONE, so it keeps
     * its layout space.
     */
    @Override
    public void setRefreshing(boolean showMessage) {
        super.setRefreshing(showMessage);
        Logger.d("VISIT", LOG_TAG, "setRefreshing - updateMessage = " + showMessage);
        if (showMessage) {
            callBackButton.setVisibility(View.GONE);
            cancelButton.setVisibility(View.GONE);
            cancelNoChargeText.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * runOnUiThread runs the runnable at once when the caller is already on the UI thread, and
     * otherwise posts it. Presenter calls from other threads can therefore use this safely.
     */
    @Override
    public void setPreviewEnabled(final boolean cameraEnabled, final boolean microphoneEnabled, final boolean speakerEnabled) {
        this.runOnUiThread(new PreviewStateRunnable(this, cameraEnabled, microphoneEnabled, speakerEnabled));
    }

    /**
     * The cancel button's CancelButtonListener is replaced by EndVisitButtonListener, so from here
     * on the same button ends the visit instead of cancelling it. Its label changes to match.
     */
    @Override
    public void setWaitForProvider(boolean isIVREnabled) {
        super.setWaitForProvider(isIVREnabled);
        Logger.d("VISIT", LOG_TAG, "setWaitForProvider - isIVREnabled = " + isIVREnabled);
        cancelButton.setOnClickListener(new EndVisitButtonListener(this));
        cancelButton.setText(StringResources.awsdk_video_error_end_visit);
        // The IVR variant of the wait-or-end text is chosen when IVR is enabled.
        errorText.setText(isIVREnabled ? StringResources.awsdk_video_error_wait_or_end_ivr : StringResources.awsdk_video_error_wait_or_end);
    }

    /**
     * Only GONE is mirrored onto the call-back and cancel buttons. VISIBLE or INVISIBLE leaves
     * them as they are, so showErrorMessage and similar callbacks decide when they appear.
     */
    @Override
    protected void setProgressVisibility(int visibility) {
        super.setProgressVisibility(visibility);
        if (View.GONE == visibility) {
            callBackButton.setVisibility(visibility);
            cancelButton.setVisibility(visibility);
        }
    }

    /**
     * With retry disabled, only the base class reacts. With it enabled, the consumer buttons and
     * note are also hidden.
     */
    @Override
    public void setConferenceError(boolean isRetryEnabled) {
        Logger.d("VISIT", LOG_TAG, "setConferenceError - hasConnected = " + isRetryEnabled);
        super.setConferenceError(isRetryEnabled);
        if (isRetryEnabled) {
            callBackButton.setVisibility(View.GONE);
            cancelButton.setVisibility(View.GONE);
            cancelNoChargeText.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * After the base error display, cancel is always shown. The no-charge note appears only when
     * isNoCharge is true, and the call-back button only when IVR is enabled, so for example (true,
     * false) shows the note but no call-back button.
     */
    @Override
    protected void showErrorMessage(String formatted, boolean isNoCharge, boolean isIVREnabled) {
        Logger.d("VISIT", LOG_TAG,
                "setErrorMessageText - " + formatted + ". isNoCharge = " + isNoCharge + ". isIVREnabled = " + isIVREnabled);
        super.showErrorMessage(formatted, isNoCharge, isIVREnabled);
        cancelButton.setVisibility(View.VISIBLE);
        cancelNoChargeText.setVisibility(isNoCharge ? View.VISIBLE : View.GONE);
        callBackButton.setVisibility(isIVREnabled ? View.VISIBLE : View.GONE);
    }

    @Override
    @StringRes
    protected int refreshMessageResource() {
        return StringResources.awsdk_refresh_video_loading;
    }

    @Override
    public void setInitiateIvrError() {
        Logger.d("VISIT", LOG_TAG, "setInitiateIvrError");
        showErrorResource(StringResources.awsdk_call_back_error);
    }

    /**
     * Cancelable, so back or an outside tap closes the dialog without calling either listener.
     */
    @Override
    public void setExtensionOffered(@NonNull String consultantFirstName, @NonNull String formattedExtensionCost, int extensionMinutes) {
        Logger.d("VISIT", LOG_TAG, "setExtensionOffered");
        this.extensionDialog = new AlertDialog.Builder(this).create();
        this.extensionDialog.setCancelable(true);
        // The arguments fill the message in this order: first name, cost, minutes.
        this.extensionDialog.setMessage(getString(StringResources.awsdk_console_extension_message, consultantFirstName, formattedExtensionCost,
                extensionMinutes));
        this.extensionDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(StringResources.awsdk_console_extension_positive),
                new ExtensionAcceptListener(this));
        this.extensionDialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(StringResources.awsdk_console_extension_negative),
                new ExtensionDeclineListener(this));
        this.extensionDialog.show();
    }

    /**
     * The application context is used so the toast does not depend on this activity's window.
     */
    @Override
    public void setExtensionError() {
        Logger.d("VISIT", LOG_TAG, "setExtensionError");
        Toast.makeText(this.getApplicationContext(), StringResources.awsdk_visit_error_confirmextend, Toast.LENGTH_LONG).show();
    }

    /**
     * The fragment is stored so dismissAllDialogs can close it. The tag names it inside the
     * FragmentManager.
     */
    @Override
    public void inviteGuest() {
        Logger.d("VISIT", LOG_TAG, "inviteGuest");
        final FragmentManager fm = getFragmentManager();
        this.inviteGuestFragment = InviteGuestDialogFragment.newInstance();
        inviteGuestFragment.show(fm, "InviteGuestDialogFragment");
    }

    /**
     * Builds the cancel-visit confirmation. Confirm goes to CancelVisitConfirmListener and dismiss
     * to CancelVisitDismissListener. Closing the dialog with back calls neither.
     */
    protected void confirmCancel() {
        Logger.d("VISIT", LOG_TAG, "confirmCancel");
        this.cancelDialog = new AlertDialog.Builder(this)
                .create();
        this.cancelDialog.setCancelable(true);
        this.cancelDialog.setMessage(this.getString(StringResources.awsdk_console_cancel_visit_message));
        this.cancelDialog.setButton(AlertDialog.BUTTON_POSITIVE, this.getString(StringResources.awsdk_console_cancel_visit_positive),
                new CancelVisitConfirmListener(this));
        this.cancelDialog.setButton(AlertDialog.BUTTON_NEGATIVE, this.getString(StringResources.awsdk_console_cancel_visit_negative),
                new CancelVisitDismissListener(this));
        this.cancelDialog.show();
    }

    /**
     * Same pattern as confirmCancel, for asking whether to take the IVR call-back instead.
     */
    protected void confirmIvrCallback() {
        Logger.d("VISIT", LOG_TAG, "confirmIvrCallback");
        this.callBackDialog = new AlertDialog.Builder(this)
                .create();
        this.callBackDialog.setCancelable(true);
        this.callBackDialog.setMessage(this.getString(StringResources.awsdk_console_confirm_call_back_message));
        this.callBackDialog.setButton(AlertDialog.BUTTON_POSITIVE, this.getString(StringResources.awsdk_console_confirm_call_back_positive),
                new CallBackConfirmListener(this));
        this.callBackDialog.setButton(AlertDialog.BUTTON_NEGATIVE, this.getString(StringResources.awsdk_console_confirm_call_back_negative),
                new CallBackDismissListener(this));
        this.callBackDialog.show();
    }

    @Override
    public void setMaxInvitesReached(int maxInvites) {
        Logger.d("VISIT", LOG_TAG, "setMaxInvitesReached - " + maxInvites);
        // maxInvites fills the limit message. The dialog offers only a neutral OK button.
        String message = this.getString(StringResources.awsdk_visit_invite_guest_limit_reached, maxInvites);
        this.maxInvitesDialog = new AlertDialog.Builder(this)
                .create();
        this.maxInvitesDialog.setCancelable(true);
        this.maxInvitesDialog.setMessage(message);
        this.maxInvitesDialog.setButton(AlertDialog.BUTTON_NEUTRAL, this
                        .getString(StringResources.awsdk_visit_invite_guest_limit_button_ok),
                new InviteLimitOkListener(this));
        this.maxInvitesDialog.show();
    }

    /**
     * Single neutral button handled by EndNearOkListener. Like the other dialogs it is cancelable,
     * so it can close without that listener running.
     */
    @Override
    public void setEndNear() {
        Logger.d("VISIT", LOG_TAG, "setEndNear");
        this.endNearDialog = new AlertDialog.Builder(this).create();
        this.endNearDialog.setCancelable(true);
        this.endNearDialog.setMessage(this.getString(StringResources.awsdk_console_the_end_is_near_message));
        this.endNearDialog.setButton(AlertDialog.BUTTON_NEUTRAL, this.getString(StringResources
                        .awsdk_console_the_end_is_near_neutral_button),
                new EndNearOkListener(this));
        this.endNearDialog.show();
    }

    /**
     * The presenter itself serves as the GuestInviteListener.
     */
    @Override
    @NonNull
    public GuestInviteListener getGuestInviteListener() {
        return getPresenter();
    }

    @Override
    public void setInviteGuestFailure() {
        Logger.d("VISIT", LOG_TAG, "setInviteGuestFailure");
        this.showErrorResource(StringResources.awsdk_invite_guest_error);
    }

    /**
     * putConsoleExtras must run first because the awsdkParcelableExtras bundle fetched below comes
     * from it. If it were missing, args would be null and putParcelable would throw. A Visit that
     * is not a VisitImpl throws ClassCastException at the cast.
     */
    public static Intent makeIntent(Context context, Visit visit, ActivityStateHost stateHost, Intent originatingIntent) {
        Logger.d("VISIT", LOG_TAG, "makeIntent");
        Intent intent = new Intent(context, ConsumerConsoleActivity.class);
        AbsVideoConsoleActivity.putConsoleExtras(intent, visit, stateHost, originatingIntent);
        Bundle args = intent.getBundleExtra("awsdkParcelableExtras");
        args.putParcelable("awsdkConsoleVisitContainer",
                new VisitContainer((VisitImpl) visit));
        return intent;
    }

    /**
     * The base dialogs close first, then each consumer dialog and the invite fragment. Only the
     * most recently stored instance of each kind is reached.
     */
    @Override
    protected void dismissAllDialogs() {
        super.dismissAllDialogs();
        this.dismissDialog(this.extensionDialog);
        this.dismissDialog(this.endNearDialog);
        this.dismissDialog(this.maxInvitesDialog);
        this.dismissDialog(this.callBackDialog);
        this.dismissDialog(this.cancelDialog);
        this.dismissDialogFragment(this.inviteGuestFragment);
    }

    /**
     * After the base handling, the consumer buttons and note are hidden, in the same way as
     * setRefreshing(true).
     */
    @Override
    public void setProviderLost() {
        super.setProviderLost();
        Logger.d("VISIT", LOG_TAG, "setProviderLost");
        this.callBackButton.setVisibility(View.GONE);
        this.cancelButton.setVisibility(View.GONE);
        this.cancelNoChargeText.setVisibility(View.INVISIBLE);
    }

    /**
     * Posted through runOnUiThread, like setPreviewEnabled, so callers on any thread can use it.
     */
    @Override
    public void showVisitStarted() {
        this.runOnUiThread(new VisitStartedRunnable(this));
    }

    /**
     * Sets the wait-or-cancel error text, using the IVR variant when IVR is enabled.
     *
     * @param isIVREnabled Is Ivr enabled for this visit?
     */
    @Override
    public void initErrorText(boolean isIVREnabled) {
        Logger.d("VISIT", LOG_TAG, "initErrorText - isIVREnabled = " + isIVREnabled);
        // These are the wait-or-cancel texts shown before the provider joins. setWaitForProvider
        // later switches to the wait-or-end texts.
        errorText.setText(isIVREnabled ? StringResources.awsdk_video_error_wait_or_cancel_ivr : StringResources.awsdk_video_error_wait_or_cancel);
    }

    /**
     * Chooses the reconnect-failed or connect-failed message, both filled with participantName. It
     * then goes through this class's showErrorMessage, so the cancel, no-charge and call-back
     * views are updated too.
     */
    @Override
    public void setProviderTimeoutExpired(@NonNull String participantName, boolean isNoCharge, boolean isIVREnabled,
                                     boolean isReconnectFailed) {
        Logger.d("VISIT", LOG_TAG, "setProviderTimeoutExpired");
        String message = isReconnectFailed
                ? getString(StringResources.awsdk_video_provider_reconnect_failed_info, participantName)
                : getString(StringResources.awsdk_video_provider_connect_failed_info, participantName);
        showErrorMessage(message, isNoCharge, isIVREnabled);
    }

    @Override
    public void setInviteGuestError(@NonNull String errorMessage) {
        Logger.d("VISIT", LOG_TAG, "setInviteGuestError - " + errorMessage);
        // The given message is shown directly as the error text.
        this.showError(errorMessage);
    }

    /**
     * displayName fills the waiting-for-provider message.
     */
    @Override
    protected String formatWaitingMessage(String displayName) {
        return getString(StringResources.awsdk_conversation_waiting_for_provider, displayName);
    }

    /**
     * This and the resource methods below supply the consumer strings the base console uses for
     * its end button, its end-confirmation dialog and its permission-denied message.
     */
    @Override
    @StringRes
    protected int endButtonResource() {
        return StringResources.awsdk_button_bar_end;
    }

    @Override
    @StringRes
    protected int confirmEndMessageResource() {
        Logger.d("VISIT", LOG_TAG, "getConfirmEndMessage");
        return StringResources.awsdk_console_end_visit_message;
    }

    @Override
    @StringRes
    protected int confirmButtonResource() {
        Logger.d("VISIT", LOG_TAG, "getConfirmEndPosButtonMessage");
        return StringResources.awsdk_console_end;
    }

    @Override
    @StringRes
    protected int cancelButtonResource() {
        Logger.d("VISIT", LOG_TAG, "getConfirmEndNegButtonMessage");
        return StringResources.awsdk_console_cancel;
    }

    @Override
    @StringRes
    protected int permissionDeniedFormatResource() {
        Logger.d("PERMISSIONS", LOG_TAG, "getPermissionsMessageResource");
        return StringResources.awsdk_ending_visit_permissions_consumer;
    }
}
