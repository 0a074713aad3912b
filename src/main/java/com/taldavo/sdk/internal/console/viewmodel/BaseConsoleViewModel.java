/*
 * The constructor starts every media control visible, switched on and disabled, hides the invite
 * button, and shows the drawer closed. Once permissions are granted, conferenceActive turns true
 * and the subclass's onConsoleStarted runs. Conference events then clear or show the connection
 * status and enable or disable the controls together, while the player's mute callbacks confirm
 * control states. Taps either toggle a control's LiveData or post an action code for the activity,
 * and finishVisit ends everything by disposing the poller and posting the result bundle. Every
 * update uses setValue, so all methods must be called on the main thread.
 */
package com.taldavo.sdk.internal.console.viewmodel;

import android.app.Application;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.taldavo.sdk.internal.AWSDKImpl;
import com.taldavo.sdk.internal.console.progress.ProgressViewModel;
import com.taldavo.sdk.internal.console.state.ControlState;
import com.taldavo.sdk.internal.console.state.DrawerState;
import com.taldavo.sdk.internal.console.state.ProgressState;
import com.taldavo.sdk.internal.entity.visit.VisitImpl;
import com.taldavo.sdk.internal.util.Logger;
import com.taldavo.sdk.internal.visit.poll2.VisitPollerBase;
import com.taldavo.sdk.internal.visitconsole.player.ConferenceError;
import com.taldavo.sdk.internal.visitconsole.player.ConferenceEvents;
import com.taldavo.sdk.internal.visitconsole.player.ConferencePlayerMetrics;

import java.util.Set;

import app.resources.StringResources;

/**
 * View model of a video console: the state of its controls, drawer and connection status as
 * LiveData for the layout's bindings, the conference events of its conference view, and the
 * actions the console activity carries out. Action codes: 1 flip camera, 2 reload, 3 confirm end,
 * 4 extension error, 5 end near, 6 call back error, 7 confirm cancel, 8 guest invites error, 9
 * double-tap hint.
 */
public abstract class BaseConsoleViewModel extends AndroidViewModel implements ConferenceEvents {

    private static final String LOG_TAG = BaseConsoleViewModel.class.getName();

    protected final AWSDKImpl awsdk;
    /**
     * setValue notifies observers even when the same code is posted twice, so each tap reaches the
     * activity.
     */
    protected final MutableLiveData<Integer> action = new MutableLiveData<>();
    protected final MutableLiveData<Bundle> visitFinished = new MutableLiveData<>();
    /**
     * A null value means no connection status is shown.
     */
    protected final ProgressViewModel connectingData = new ProgressViewModel();
    /**
     * Starts false, turns true once permissions are granted, and goes back to false only in
     * finishVisit.
     */
    protected final MutableLiveData<Boolean> conferenceActive = new MutableLiveData<>(false);
    protected final MutableLiveData<Set<String>> requiredParticipantIds = new MutableLiveData<>();
    private final MutableLiveData<ControlState> micState = new MutableLiveData<>();
    private final MutableLiveData<ControlState> cameraState = new MutableLiveData<>();
    private final MutableLiveData<ControlState> switchCameraState = new MutableLiveData<>();
    private final MutableLiveData<ControlState> speakerState = new MutableLiveData<>();
    private final MutableLiveData<ControlState> reloadState = new MutableLiveData<>();
    protected final MutableLiveData<ControlState> inviteGuestState = new MutableLiveData<>();
    private final MutableLiveData<ControlState> controlBarState = new MutableLiveData<>();
    private final MutableLiveData<DrawerState> drawerState = new MutableLiveData<>();
    protected boolean appBackgrounded;
    protected boolean visitResumed;
    /**
     * Read into each ProgressState; this class never assigns it, so it stays null until a subclass
     * sets it.
     */
    protected String providerName;
    /**
     * Set on the first join and never cleared here; it only picks the wording of the error status.
     */
    private boolean conferenceJoined;

    protected BaseConsoleViewModel(@NonNull Application application, @NonNull AWSDKImpl awsdk) {
        super(application);
        this.awsdk = awsdk;
        // Runs while the control LiveData are still empty, and stateActivated counts empty as on,
        // so the controls start switched on but disabled.
        setControlsEnabled(false);
        inviteGuestState.setValue(new ControlState(false, false, false));
        // Style 1 for high contrast, 0 otherwise; the drawer starts visible and closed.
        drawerState.setValue(new DrawerState(true, false, awsdk.isEnableHighContrastMode() ? 1 : 0));
    }

    public LiveData<Integer> getAction() {
        return action;
    }

    public LiveData<Bundle> getVisitFinished() {
        return visitFinished;
    }

    public ProgressViewModel getConnectingData() {
        return connectingData;
    }

    public LiveData<Boolean> getConferenceActive() {
        return conferenceActive;
    }

    public LiveData<Set<String>> getRequiredParticipantIds() {
        return requiredParticipantIds;
    }

    public LiveData<ControlState> getMicState() {
        return micState;
    }

    public LiveData<ControlState> getCameraState() {
        return cameraState;
    }

    public LiveData<ControlState> getSwitchCameraState() {
        return switchCameraState;
    }

    public LiveData<ControlState> getSpeakerState() {
        return speakerState;
    }

    public LiveData<ControlState> getReloadState() {
        return reloadState;
    }

    public LiveData<ControlState> getInviteGuestState() {
        return inviteGuestState;
    }

    public LiveData<ControlState> getControlBarState() {
        return controlBarState;
    }

    public LiveData<DrawerState> getDrawerState() {
        return drawerState;
    }

    /**
     * The permissions are there: the conference view joins the conference.
     */
    public void onPermissionsGranted() {
        Logger.d("VISIT", LOG_TAG, "onPermissionsGranted");
        // Boolean.TRUE.equals also copes with a null value. The guard keeps a second grant from
        // calling onConsoleStarted again.
        if (!Boolean.TRUE.equals(conferenceActive.getValue())) {
            conferenceActive.setValue(true);
            onConsoleStarted();
        }
    }

    /**
     * Called once, when the conference view starts joining.
     */
    protected abstract void onConsoleStarted();

    public abstract void onPermissionsDenied();

    public abstract void onEndVisitConfirmed(boolean confirmed);

    public abstract void remoteLog(String message);

    public void onVisitResumed() {
        visitResumed = true;
        remoteLog("Video console resumed");
    }

    public void setAppBackgrounded(boolean backgrounded) {
        // Only a real change is stored and logged; repeating the same value does nothing.
        if (appBackgrounded != backgrounded) {
            appBackgrounded = backgrounded;
            remoteLog("Video console " + (backgrounded ? "backgrounded" : "foregrounded"));
        }
    }

    public void onBottomSheetStateChanged(int newState) {
        DrawerState state = drawerState.getValue();
        // Dragging, settling and other states are ignored, so the drawer keeps its last open or
        // closed value. drawerState is never null, because the constructor sets it.
        if (newState == BottomSheetBehavior.STATE_EXPANDED || newState == BottomSheetBehavior.STATE_COLLAPSED) {
            drawerState.setValue(new DrawerState(state.isVisible(), newState == BottomSheetBehavior.STATE_EXPANDED,
                    state.getStyle()));
        }
    }

    public void onDoubleTap() {
        action.setValue(9);
    }

    public void onDrawerClicked(View view) {
        DrawerState state = drawerState.getValue();
        // Flips open and closed, keeping visibility and style.
        drawerState.setValue(new DrawerState(state.isVisible(), !state.isActivated(), state.getStyle()));
    }

    public void onMicClicked(View view) {
        // micState is never null here, because the constructor fills it through
        // setControlsEnabled.
        micState.setValue(toggled(micState.getValue()));
    }

    public void onCameraClicked(View view) {
        ControlState camera = toggled(cameraState.getValue());
        // The new camera state must be stored before the switch-camera state, which is derived
        // from it.
        cameraState.setValue(camera);
        // a camera that is off cannot be switched
        switchCameraState.setValue(new ControlState(true, camera.isActivated(), false));
    }

    public void onSpeakerClicked(View view) {
        speakerState.setValue(toggled(speakerState.getValue()));
    }

    public void onSwitchCameraClicked(View view) {
        action.setValue(1);
    }

    /**
     * Reload here and in the connection status both post code 2.
     */
    public void onReloadClicked(View view) {
        action.setValue(2);
    }

    /**
     * First button of the connection status: reload the video.
     */
    public void onRefreshClicked(View view) {
        action.setValue(2);
    }

    /**
     * Second button of the connection status: ask for a call back by phone.
     */
    public void onCallBackClicked(View view) {
        // This console only logs the tap; subclasses may override it.
        Logger.w("VISIT", LOG_TAG, "call back is not offered in this console");
    }

    /**
     * Third button of the connection status: leave (or cancel) the visit.
     */
    public void onCancelClicked(View view) {
        // Cancel and end both post code 3, the confirm-end action.
        action.setValue(3);
    }

    public void onEndClicked(View view) {
        action.setValue(3);
    }

    public void onInviteGuestClicked(View view) {
        // This console only logs the tap; subclasses may override it.
        Logger.w("VISIT", LOG_TAG, "guests cannot be invited from this console");
    }

    private static ControlState toggled(ControlState state) {
        // Keeps visibility and enabled as they are and flips only activated.
        return new ControlState(state.isVisible(), state.isEnabled(), !state.isActivated());
    }

    /**
     * All media controls on (activated) and enabled or disabled together.
     */
    protected void setControlsEnabled(boolean enabled) {
        // Each control keeps its on or off value and only enabled changes. For example, a muted
        // mic stays muted when setControlsEnabled(true) runs.
        micState.setValue(new ControlState(true, enabled, stateActivated(micState)));
        cameraState.setValue(new ControlState(true, enabled, stateActivated(cameraState)));
        // Reads cameraState before it is replaced below, so the camera's on value from the
        // previous line still applies. Switch camera is enabled only when controls are enabled and
        // the camera is on, and it is never activated.
        switchCameraState.setValue(new ControlState(true, enabled && stateActivated(cameraState), false));
        speakerState.setValue(new ControlState(true, enabled, stateActivated(speakerState)));
        // Reload and the control bar are never activated; they only follow enabled.
        reloadState.setValue(new ControlState(true, enabled, false));
        controlBarState.setValue(new ControlState(true, enabled, false));
    }

    private static boolean stateActivated(LiveData<ControlState> state) {
        // An empty LiveData counts as on, which sets the starting value of each toggle.
        return state.getValue() == null || state.getValue().isActivated();
    }

    /**
     * Stops polling and the conference, and hands the console its result: the code and, when there
     * is one, the visit.
     */
    protected void finishVisit(VisitPollerBase<?, ?, ?> poller, int resultCode, @Nullable VisitImpl visit) {
        Logger.i("VISIT", LOG_TAG, "finish visit - code = " + resultCode);
        // The poller is disposed first, so it cannot deliver another update while the result is
        // being posted.
        poller.dispose();
        // Turning conferenceActive off tells the conference view to leave.
        conferenceActive.setValue(false);
        Bundle result = new Bundle();
        // The result code is always written; the visit is added only when it is not null.
        result.putInt("awsdkVisitResultCode", resultCode);
        if (visit != null) {
            result.putParcelable("awsdkVisit", visit);
        }
        // Posted last, so observers see conferenceActive already false when the result arrives.
        visitFinished.setValue(result);
    }

    /**
     * Shows the connection status with the name line and the given detail (0 for none); the
     * reload button shows once the conference has been joined.
     */
    protected ProgressState showConnecting(@StringRes int nameResId, @StringRes int detailResId, boolean canReload) {
        // For example, showConnecting(x, 0, true) hides the detail line and shows the label and
        // the reload button enabled. The second and third buttons keep their defaults and stay
        // hidden unless the caller sets them on the returned state.
        ProgressState state = new ProgressState(nameResId, providerName)
                .setDetail(detailResId)
                .setFirstButton(canReload, canReload)
                .setLabelVisible(canReload);
        connectingData.setValue(state);
        return state;
    }

    @Override
    public void onJoinedConference(String thisParticipantEntityId, ConferencePlayerMetrics metrics) {
        remoteLog("Joined conference as " + thisParticipantEntityId);
        conferenceJoined = true;
    }

    @Override
    public void onConferenceStarted(String thisParticipantEntityId, ConferencePlayerMetrics metrics) {
        remoteLog("Conference started");
        // Clearing the status hides the connection view once the conference runs.
        connectingData.setValue(null);
        setControlsEnabled(true);
    }

    @Override
    public void onConferenceAllRequiredParticipantsJoined(ConferencePlayerMetrics metrics) {
        // Same as a started conference: the status is cleared and the controls are enabled.
        connectingData.setValue(null);
        setControlsEnabled(true);
    }

    @Override
    public void onConferenceRequiredParticipantLeft(ConferencePlayerMetrics metrics) {
        remoteLog("Required participant left the conference");
        // The controls stay enabled; only the reconnect status with reload shows.
        showConnecting(StringResources.awsdk_video_provider_reconnect, 0, true);
    }

    @Override
    public void onConferenceDisconnected(ConferencePlayerMetrics metrics) {
        remoteLog("Conference disconnected: " + metrics.getFailureReason());
        // Disables the controls first, keeping their on or off values for when the conference
        // starts again.
        setControlsEnabled(false);
        showConnecting(StringResources.awsdk_video_provider_reconnect, 0, true);
    }

    @Override
    public void onConferenceError(ConferenceError error) {
        remoteLog("Conference error: " + error.getMessage());
        setControlsEnabled(false);
        // Before any join the text reports a failed connect; after one, a failed reconnect. Both
        // add the refresh-or-end detail and the reload button.
        showConnecting(conferenceJoined ? StringResources.awsdk_video_provider_reconnect_failed_info
                : StringResources.awsdk_video_provider_connect_failed_info, StringResources.awsdk_refresh_video_or_end, true);
    }

    @Override
    public void onConferenceSpeakerChanged(String currentSpeakerEntityId, String prevSpeakerEntityId) {
        Logger.d("VISIT", LOG_TAG, "speaker changed to " + currentSpeakerEntityId);
    }

    @Override
    public void onConferenceAudioMuted(boolean muted) {
        // Audio mute drives the speaker control: muted true means the speaker is shown as off.
        confirmActivated(speakerState, !muted);
    }

    @Override
    public void onConferenceCameraMuted(boolean muted) {
        confirmActivated(cameraState, !muted);
    }

    @Override
    public void onConferenceMicrophoneMuted(boolean muted) {
        confirmActivated(micState, !muted);
    }

    /**
     * Takes the player's state of a control; an unchanged state is not set again, so the binding
     * does not hand it back to the player.
     */
    private static void confirmActivated(MutableLiveData<ControlState> state, boolean activated) {
        ControlState current = state.getValue();
        // An empty state is treated as enabled; the new state is always visible.
        if (current == null || current.isActivated() != activated) {
            state.setValue(new ControlState(true, current == null || current.isEnabled(), activated));
        }
    }

    @Override
    public void onConferenceCameraSwitched(int cameraType, String deviceName) {
        remoteLog("Camera switched to type " + cameraType);
    }
}
