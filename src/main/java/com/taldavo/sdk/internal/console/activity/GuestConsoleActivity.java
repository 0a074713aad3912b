/*
 * Runs the console for an invited guest on top of AbsVideoConsoleActivity. It keeps the base
 * layout but hides the invite button and the error text. It supplies guest strings for the end
 * button, the leave confirmation and the permission message. When an extension is offered, the
 * console shows its controls; when the offer ends, they are hidden behind a progress message.
 * makeIntent stores only the base console extras, so newPresenter builds GuestConsolePresenter
 * from the participant id and state host alone.
 */
package com.taldavo.sdk.internal.console.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.taldavo.sdk.internal.entity.visit.VideoParticipantImpl;
import com.taldavo.sdk.internal.util.Logger;
import com.taldavo.sdk.internal.visit.listener.ExtendedVisitView;
import com.taldavo.sdk.internal.visit.presenter.GuestConsolePresenter;

import app.resources.ActivityStateHost;
import app.resources.IdRes;
import app.resources.StringResources;

public class GuestConsoleActivity extends AbsVideoConsoleActivity<GuestConsolePresenter, VideoParticipantImpl>
        implements ExtendedVisitView {

    private static final String LOG_TAG = GuestConsoleActivity.class.getName();

    @Override
    protected void setupViews() {
        super.setupViews();
        // The shared layout's invite button is the consumer's.
        findViewById(IdRes.awsdk_button_invite_guest).setVisibility(View.GONE);
    }

    /**
     * The error text is hidden whatever the IVR flag says, so the guest never sees the consumer's
     * wait-or-cancel texts.
     */
    @Override
    public void initErrorText(boolean isIVREnabled) {
        this.errorText.setVisibility(View.GONE);
    }

    /**
     * Progress is hidden and the controls are shown while an extension is being offered.
     */
    @Override
    public void showExtensionOffer() {
        this.setProgressVisibility(View.GONE);
        this.setControlsVisibility(View.VISIBLE);
    }

    /**
     * The reverse of showExtensionOffer: the refresh-or-end message and progress are shown, and
     * the controls are hidden.
     */
    @Override
    public void hideExtensionOffer() {
        this.messageText.setText(StringResources.awsdk_refresh_video_or_end);
        this.messageText.setVisibility(View.VISIBLE);
        this.setProgressVisibility(View.VISIBLE);
        this.setControlsVisibility(View.GONE);
    }

    @Override
    @StringRes
    protected int refreshMessageResource() {
        return StringResources.awsdk_video_conference_refresh_video_loading;
    }

    /**
     * displayName is ignored, so every guest sees the same fixed begin message.
     */
    @Override
    protected String formatWaitingMessage(String displayName) {
        return getString(StringResources.awsdk_video_conference_begin);
    }

    @Override
    @StringRes
    protected int endButtonResource() {
        return StringResources.awsdk_guest_console_exit;
    }

    @Override
    @StringRes
    protected int confirmEndMessageResource() {
        Logger.d("VISIT", LOG_TAG, "getConfirmEndMessage");
        return StringResources.awsdk_video_conference_leave_confirm;
    }

    @Override
    @StringRes
    protected int confirmButtonResource() {
        Logger.d("VISIT", LOG_TAG, "getConfirmEndPosButtonMessage");
        return StringResources.awsdk_video_conference_leave;
    }

    @Override
    @StringRes
    protected int cancelButtonResource() {
        Logger.d("VISIT", LOG_TAG, "getConfirmEndNegButtonMessage");
        return StringResources.awsdk_video_conference_cancel;
    }

    @Override
    @StringRes
    protected int permissionDeniedFormatResource() {
        Logger.d("VISIT", LOG_TAG, "getPermissionsMessageResource");
        return StringResources.awsdk_ending_visit_permissions_guest;
    }

    /**
     * Unlike the consumer version, no VisitContainer is added.
     */
    public static Intent makeIntent(Context context, VideoParticipantImpl participant,
                                    ActivityStateHost stateHost, Intent originatingIntent) {
        Logger.d("VISIT", LOG_TAG, "makeIntent");
        Intent intent = new Intent(context, GuestConsoleActivity.class);
        AbsVideoConsoleActivity.putConsoleExtras(intent, participant, stateHost, originatingIntent);
        return intent;
    }

    @Override
    protected GuestConsolePresenter newPresenter(@NonNull ActivityStateHost stateHost, @NonNull String participantId) {
        Logger.d("VISIT", LOG_TAG, "newPresenter");
        return new GuestConsolePresenter(this, participantId, stateHost);
    }
}
