/*
 * Runs the visit console for a guest joining a video conference. createIntent packs the
 * participant's href and SDK state through the base class's putVisitExtras, then adds a
 * ConferenceRoomData built from the participant's conference and display name. The base onCreate
 * unpacks these and calls bindViewModel, which sets the content view and obtains a
 * ConsoleViewModel. The remaining overrides supply the string resources for the leave confirmation
 * and the permission-denied dialog.
 */
package com.taldavo.sdk.internal.visitconsole.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProviders;

import app.resources.ActivityStateHost;
import app.resources.LayoutIds;
import app.resources.StringResources;
import app.visit.databinding.ConsoleLayoutBinding;

import com.taldavo.sdk.internal.AWSDKImpl;
import com.taldavo.sdk.internal.ui.console.ConsoleViewModel;
import com.taldavo.sdk.internal.entity.visit.VideoParticipantImpl;
import com.taldavo.sdk.internal.util.Logger;
import com.taldavo.sdk.internal.visitconsole.player.ConferenceRoomData;

/**
 * {@link Activity} responsible for showing guest video view.
 */
public class GuestVideoActivity extends VisitConsoleActivity<ConsoleViewModel> {

    private static final String LOG_TAG = GuestVideoActivity.class.getName();

    /**
     * Assigned in bindViewModel, which the base onCreate calls before anything that uses
     * getViewModel.
     */
    private ConsoleViewModel viewModel = null;
    /**
     * Gets the console the view displays data for.
     *
     * @return The console this view displays data for, or {@code null} if no console is assigned to this view.
     */
    @Override
    public ConsoleViewModel getViewModel() {
        return viewModel;
    }

    /**
     * Creates an intent for starting a video conference.
     *
     * @param context                   A {@link Context}.
     * @param videoParticipant          a {@link VideoParticipant}
     * @param awsdk                     a {@link ActivityStateHost}
     * @param visitFinishedNotification notification to send when visit finished
     * @return An intent for launching the video activity.
     */
    public static Intent createIntent(Context context,
                                      VideoParticipantImpl videoParticipant,
                                      ActivityStateHost awsdk,
                                      Intent visitFinishedNotification) {
        Logger.d("VISIT", LOG_TAG, "makeIntent");
        Intent intent = new Intent(context, GuestVideoActivity.class);
        VisitConsoleActivity.putVisitExtras(intent, videoParticipant, awsdk, visitFinishedNotification);
        // Reads back the bundle that putVisitExtras just attached, so this must follow that call.
        Bundle parcelableExtras = intent.getBundleExtra("awsdkParcelableExtras");
        // A null or empty display name falls back to the localized default guest name.
        String displayName = !TextUtils.isEmpty(videoParticipant.getDisplayName()) ?
                videoParticipant.getDisplayName() : context.getString(app.resources.StringResources.awsdk_visit_default_guest_display_name);
        ConferenceRoomData roomData = new ConferenceRoomData(videoParticipant.getConference(), displayName);
        // The base onCreate reads this key and hands the data to the conference view.
        parcelableExtras.putParcelable("awsdkConferenceRoomData", roomData);
        return intent;
    }

    @Override
    protected int getConfirmEndMessage() {
        Logger.d("VISIT", LOG_TAG, "getConfirmEndMessage");
        return app.resources.StringResources.awsdk_video_conference_leave_confirm;
    }

    @Override
    protected int getConfirmEndNegButtonMessage() {
        Logger.d("VISIT", LOG_TAG, "getConfirmEndNegButtonMessage");
        return app.resources.StringResources.awsdk_console_cancel;
    }

    @Override
    protected int getConfirmEndPosButtonMessage() {
        Logger.d("VISIT", LOG_TAG, "getConfirmEndPosButtonMessage");
        return app.resources.StringResources.awsdk_video_conference_leave;
    }

    @Override
    public int getPermissionsMessageResource() {
        Logger.d("PERMISSIONS", LOG_TAG, "getPermissionsMessageResource");
        // Used as the format string in the base showPermissionDeniedDialog, with the console type
        // text passed as the argument.
        return StringResources.awsdk_ending_visit_permissions_guest;
    }

    @Override
    protected void bindViewModel(@NonNull final AWSDKImpl awsdk, @NonNull String consoleDataHref) {
        // The content view must be set here because the base onCreate looks up the drawer, video
        // frame and console views right after this returns.
        ConsoleLayoutBinding binding = DataBindingUtil.setContentView(this, LayoutIds.awsdk_visit_console);
        // The factory is used only when no ConsoleViewModel exists yet for this activity; one kept
        // from before a configuration change is returned as is.
        viewModel = ViewModelProviders
                .of(this, new ConsoleViewModel.ConsoleViewModelFactory(getApplication(), awsdk, consoleDataHref))
                .get(ConsoleViewModel.class);
        binding.setViewModel(viewModel);
        // Needed so LiveData expressions in the layout update while the activity is active.
        binding.setLifecycleOwner(this);
    }
}
