/*
 * The guest's console runs from the video participant poll rather than from the visit. Each
 * non-null poll result goes to onParticipantUpdated, which starts, restores, suspends or ends the
 * conference depending on the participant's conference status and the shared state.
 * startConference posts a visitor timeout that the first "Started" status removes. Ending or
 * refusing permissions reports a result locally, with no server request.
 */
package com.taldavo.sdk.internal.visit.presenter;

import androidx.annotation.NonNull;

import com.taldavo.sdk.internal.console.state.AppServerVisitState;
import com.taldavo.sdk.internal.console.state.snapshot.VisitorConsoleStateSnapshot;
import com.taldavo.sdk.internal.entity.visit.VideoParticipantImpl;
import com.taldavo.sdk.internal.visit.callback.VideoParticipantCallback;
import com.taldavo.sdk.internal.visit.listener.ExtendedVisitView;
import com.taldavo.sdk.internal.visit.listener.VideoParticipantListener;
import com.taldavo.sdk.internal.visit.result.AppServerVisitResult;

import app.resources.ActivityStateHost;
import app.resources.IntegerResources;

/**
 * Presenter of a guest's native-video console. It polls the guest's video participant: the
 * conference starts when its status is "Started" (again when the provider comes back) and the
 * console finishes when it is "Ended".
 * Result codes: 2000 the conference ended, 2001 the guest left, 2002 permissions were denied.
 */
public class GuestConsolePresenter extends VisitPresenter<ExtendedVisitView, AppServerVisitState, VideoParticipantImpl>
        implements VideoParticipantListener {

    /**
     * One Runnable instance, so the object posted in startConference can be removed when the
     * conference starts.
     */
    private final Runnable visitorTimeout = this::onVisitorTimeout;
    /**
     * Null until the first poll result, so getEncryptedId, and with it remoteLog, has no id before
     * then.
     */
    private VideoParticipantImpl participant;

    public GuestConsolePresenter(@NonNull ExtendedVisitView view, @NonNull String participantHref,
                                 @NonNull ActivityStateHost stateHost) {
        super(view, participantHref, stateHost);
        this.state = new AppServerVisitState(this);
    }

    @Override
    protected String getEncryptedId() {
        return participant != null ? participant.getId().getEncryptedId() : null;
    }

    @Override
    public void startConference() {
        view.initErrorText(false);
        view.setWaitingForProvider(null);
        visitViewModel.startParticipantPolling(view.getView(), awsdk, visitApi, href, getPollInterval(), getPollRetries())
                .observe(view.getView(), participant -> {
                    // Failed polls arrive as null and are dropped here, so only real participants
                    // reach onParticipantUpdated.
                    if (participant != null) {
                        onParticipantUpdated(participant);
                    }
                });
        updateConnectionStatus();
        state.setVisitorConnectTimeoutHandlerRegistered(true);
        handler.postDelayed(visitorTimeout, getInteger(IntegerResources.awsdk_visitor_connect_timeout_ms));
    }

    @Override
    protected void updateConnectionStatus() {
        // Uses anonymous auth, and the participant href itself gives the endpoint.
        visitApi.updateVideoParticipantConnectionStatus(awsdk.getAnonymousAuth(), awsdk.getApiUtil().getEndpoint(href),
                Boolean.TRUE.toString()).enqueue(new VideoParticipantCallback(this));
    }

    @Override
    protected String getStateSnapshot() {
        return VisitorConsoleStateSnapshot.create(state, visitViewModel, conferenceState, config).build().toString();
    }

    @Override
    public void onParticipantUpdated(@NonNull VideoParticipantImpl participant) {
        this.participant = participant;
        if ("Ended".equals(participant.getConferenceStatus())) {
            AppServerVisitResult.create(state, visitViewModel, config).reportCode2000();
        } else if ("Started".equals(participant.getConferenceStatus()) && !state.isVisitorHasConnected()) {
            handler.removeCallbacks(visitorTimeout);
            state.setVisitorConnectTimeoutHandlerRegistered(false);
            state.setVisitorHasConnected(true);
            conferenceState.onConferenceJoined();
            view.showExtensionOffer();
        } else if ("Started".equals(participant.getConferenceStatus())) {
            // After the provider returns, the conference is joined here unless a refresh is
            // running; onConferenceRejoined then ends that refresh.
            if (conferenceState.isConferenceNeedsReset() && !config.isRefreshing()) {
                // The provider is back: the conference runs again.
                conferenceState.onConferenceJoined();
                view.showExtensionOffer();
            }
            onConferenceRejoined();
        } else if (state.isVisitorHasConnected() && !conferenceState.isConferenceNeedsReset()) {
            // The provider left: the conference has ended until the provider is back.
            conferenceState.onConferenceLeft();
            view.hideExtensionOffer();
        }
    }

    @Override
    public void onParticipantFailed() {
        // The reason is kept for the state snapshot; the visit goes on.
        config.setVideoFailureReason("participant connection status update failed");
        view.hideDialogs();
    }

    /**
     * The conference did not start in time: the guest is told that the connection failed.
     */
    private void onVisitorTimeout() {
        state.setVisitorConnectTimeoutHandlerRegistered(false);
        // The visit is not ended; a later "Started" status still joins the conference.
        view.setVisitorTimeoutExpired(false, true, false);
    }

    @Override
    public void endVisit() {
        state.setVisitEnding(true);
        // Leaving reports 2001 directly, with no server request.
        AppServerVisitResult.create(state, visitViewModel, config).reportCode2001();
    }

    @Override
    public void onPermissionsDenied() {
        state.setVisitEnding(true);
        AppServerVisitResult.create(state, visitViewModel, config).reportCode2002();
    }
}
