/*
 * The consumer's console runs as a loop between the visit poll and the view. Each poll result goes
 * to onVisitPolled, which applies a visit through onVisitUpdated or, on a failed poll, checks
 * whether polling has given up. The consumer's actions send VisitAPI requests whose callbacks come
 * back into the listener methods of this class. All of these read and write the shared
 * ProviderVisitState and the VisitViewModel's poll state, and the result objects are built from
 * both. startConference must run first: it starts the poll and posts the provider timeout that a
 * first provider connection removes.
 */
package com.taldavo.sdk.internal.visit.presenter;

import androidx.annotation.NonNull;

import com.taldavo.sdk.entity.SDKError;
import com.taldavo.sdk.internal.console.state.ProviderVisitState;
import com.taldavo.sdk.internal.console.state.snapshot.ProviderConsoleStateSnapshot;
import com.taldavo.sdk.internal.consumer.VisitWorkflow;
import com.taldavo.sdk.internal.entity.AbsIdEntity;
import com.taldavo.sdk.internal.entity.visit.VisitExtension;
import com.taldavo.sdk.internal.entity.visit.VisitImpl;
import com.taldavo.sdk.internal.network.ErrorHandlingCallback;
import com.taldavo.sdk.internal.util.Logger;
import com.taldavo.sdk.internal.visit.callback.CancelVisitCallback;
import com.taldavo.sdk.internal.visit.callback.EndVisitCallback;
import com.taldavo.sdk.internal.visit.callback.ExtendedVisitCallback;
import com.taldavo.sdk.internal.visit.callback.GuestInviteCallback;
import com.taldavo.sdk.internal.visit.callback.IvrInitiateCallback;
import com.taldavo.sdk.internal.visit.callback.VisitConnectionCallback;
import com.taldavo.sdk.internal.visit.listener.CancelVisitListener;
import com.taldavo.sdk.internal.visit.listener.EndVisitListener;
import com.taldavo.sdk.internal.visit.listener.ExtendedVisitListener;
import com.taldavo.sdk.internal.visit.listener.GuestInviteListener;
import com.taldavo.sdk.internal.visit.listener.IvrListener;
import com.taldavo.sdk.internal.visit.listener.VisitConnectionListener;
import com.taldavo.sdk.internal.visit.listener.VisitView;
import com.taldavo.sdk.internal.visit.result.ProviderVisitResult;
import com.taldavo.sdk.internal.visitconsole.visit.VisitContainer;

import java.text.NumberFormat;

import app.resources.ActivityStateHost;
import app.resources.BoolResourceIds;
import app.resources.IntegerResources;

/**
 * Presenter of the consumer's native-video console. It polls the visit, waits for the provider
 * (within the provider-connect timeout), offers the paid extension and warns when the visit nears
 * its end, and sends the consumer's actions: end, cancel, call back, extend and invite guests.
 * Result codes: the visit's own end (1004, or 1007 when the consumer ended it), 1000 cancelled,
 * 1001 permissions denied, 1003 the visit could no longer be polled.
 */
public class ConsumerConsolePresenter extends VisitPresenter<VisitView, ProviderVisitState, VisitImpl>
        implements GuestInviteListener, VisitConnectionListener, EndVisitListener, CancelVisitListener,
        ExtendedVisitListener, IvrListener {

    private static final String LOG_TAG = ConsumerConsolePresenter.class.getName();

    /**
     * Read once from a boolean resource; it decides whether the error text and the
     * provider-timeout view offer the IVR call-back.
     */
    private final boolean ivrEnabled;
    /**
     * Held as one Runnable so the object posted in startConference is the same one removeCallbacks
     * looks for when the provider connects; a new method reference each time would not match.
     */
    private final Runnable providerTimeout = this::onProviderTimeout;
    /**
     * True from confirmExtension until setExtendingVisit clears it; while true, onVisitUpdated
     * does not offer the paid extension again.
     */
    private boolean extendingVisit;

    public ConsumerConsolePresenter(@NonNull VisitView view, @NonNull String visitHref,
                                    @NonNull VisitContainer visitContainer, @NonNull ActivityStateHost stateHost) {
        super(view, visitHref, stateHost);
        // awsdk is set by the super constructor, so it can be read only after super; the presenter
        // is passed to the state as its listener.
        this.state = new ProviderVisitState(visitContainer.getVisit(), awsdk.getConfiguration().getMaxVideoInvites(), this);
        this.ivrEnabled = awsdk.getApplicationContext().getResources().getBoolean(BoolResourceIds.awsdk_enable_ivr_callback);
    }

    private String getProviderName() {
        VisitImpl visit = state.getVisit();
        // An unassigned provider gives an empty name, so the view never gets null.
        return visit.getAssignedProvider() != null ? visit.getAssignedProvider().getFullName() : "";
    }

    @Override
    protected String getEncryptedId() {
        // Tags every remoteLog message with the visit's encrypted id.
        return state.getVisit().getId().getEncryptedId();
    }

    /**
     * Each request passes its link through auth and endpoint, so the user auth and the endpoint
     * always match that link.
     */
    private String auth(String link) {
        return awsdk.getUserAuth(link);
    }

    private String endpoint(String link) {
        return awsdk.getApiUtil().getEndpoint(link);
    }

    @Override
    public void startConference() {
        view.initErrorText(ivrEnabled);
        view.setWaitingForProvider(getProviderName());
        visitViewModel.startVisitPolling(view.getView(), awsdk, visitApi, href, getPollInterval(), getPollRetries())
                .observe(view.getView(), this::onVisitPolled);
        updateConnectionStatus();
        // The flag is set before the post so a state snapshot taken meanwhile shows the timeout as
        // pending.
        state.setProviderConnectTimeoutHandlerRegistered(true);
        // With a resource value of 60000, onProviderTimeout runs 60 seconds later unless
        // onVisitUpdated sees the provider connect first and removes it.
        handler.postDelayed(providerTimeout, getInteger(IntegerResources.awsdk_provider_connect_timeout_ms));
    }

    @Override
    protected void updateConnectionStatus() {
        // The consumer is read through AbsIdEntity to reach its encrypted id; the TRUE string
        // marks this side as connected.
        String consumerId = ((AbsIdEntity) state.getVisit().getConsumer()).getId().getEncryptedId();
        visitApi.updateVisitConnectionStatus(auth(href), endpoint(href), consumerId, Boolean.TRUE.toString(), null)
                .enqueue(new VisitConnectionCallback(this));
    }

    @Override
    protected String getStateSnapshot() {
        return ProviderConsoleStateSnapshot.create(state, visitViewModel, conferenceState, config).build().toString();
    }

    private void onVisitPolled(VisitImpl visit) {
        if (visit != null) {
            onVisitUpdated(visit);
        } else if (visitViewModel.isConsumerEnded() && visitViewModel.getPollFailureCount() >= getPollRetries()) {
            ProviderVisitResult.create(state, visitViewModel, config).reportCode1003();
        }
    }

    @Override
    public void onVisitUpdated(@NonNull VisitImpl visit) {
        // The state takes the new visit before the finished check, so a result report reads the
        // final visit.
        state.setVisit(visit);
        // A finished visit reports its result and stops here, with no further view updates.
        if (visit.isFinished()) {
            ProviderVisitResult.create(state, visitViewModel, config).reportCodeByViewer();
            return;
        }
        // The server's flag is compared with the state's: a first connection stops the timeout and
        // starts the conference, a lost one shows the disconnect, and a steady connection lets
        // onConferenceRejoined end a refresh. When neither side is connected, nothing changes.
        if (visit.isProviderConnected() && !state.isProviderConnected()) {
            handler.removeCallbacks(providerTimeout);
            state.setProviderConnectTimeoutHandlerRegistered(false);
            state.setProviderConnected(true);
            conferenceState.onConferenceJoined();
            view.setProviderFound();
            view.showVisitStarted();
            view.setPreviewEnabled(true, true, true);
        } else if (!visit.isProviderConnected() && state.isProviderConnected()) {
            state.setProviderConnected(false);
            view.setProviderDisconnected(getProviderName(), false);
        } else if (visit.isProviderConnected()) {
            onConferenceRejoined();
        }
        VisitExtension extension = visit.getLongExtension();
        // The offer appears once per alert: it needs an offered paid extension, an extension to
        // describe, no alert shown and no extension request in flight.
        if (visit.isPaidExtensionOffered() && extension != null && !state.isExtensionAlertShown() && !extendingVisit) {
            state.setExtensionAlertVisible(true);
            String firstName = visit.getAssignedProvider() != null ? visit.getAssignedProvider().getFirstName() : "";
            // The cost is formatted as currency in the preferred locale; for example, 25 in a US
            // English locale gives "$25.00".
            view.setExtensionOffered(firstName, NumberFormat.getCurrencyInstance(awsdk.getPreferredLocale())
                    .format(extension.getExtensionCost()), extension.getExtensionTime());
        }
        long remaining = visit.getTimeRemainingMillis();
        // The timer shows only while time remains and the visit doesn't hide it; integer division
        // gives whole seconds, so 125500 ms shows as 125.
        boolean showTimeLeft = remaining > 0 && !visit.isHidePatientTimer();
        view.setShowTimeLeft(showTimeLeft);
        if (showTimeLeft) {
            view.setTimeRemaining((int) (remaining / 1000));
        }
        // The end-near alert is shown at most once, because the flag is set before the view is
        // told.
        if (visit.isEndNear() && !state.isEndNearAlertShown()) {
            state.setEndNearAlertShown(true);
            view.setEndNear();
        }
    }

    /**
     * The provider did not join in time: the consumer may wait, ask for a call back or cancel at
     * no charge.
     */
    private void onProviderTimeout() {
        state.setProviderConnectTimeoutHandlerRegistered(false);
        // Setting the timed-out flag does not end the visit; polling goes on, so a provider who
        // connects later is still handled by onVisitUpdated.
        state.setProviderTimedout(true);
        view.setProviderTimeoutExpired(getProviderName(), true, ivrEnabled, state.isProviderHasEverConnected());
    }

    @Override
    public void onConnectionFailed() {
        // The reason goes into the config, which the state snapshot reads; the visit itself goes
        // on.
        config.setVideoFailureReason("visit connection status update failed");
        view.hideDialogs();
    }

    @Override
    public void endVisit() {
        state.setVisitEnding(true);
        // Marking the consumer ended makes failed polls count toward the 1003 limit from now on.
        visitViewModel.setConsumerEnded(true);
        String link = state.getVisit().getLink("endVisit").getUrl();
        // The end reason is set locally before the request, so a later result report reads it
        // whatever the server answers.
        state.getVisit().setEndReason("MEMBER_END");
        visitApi.endVisit(auth(link), endpoint(link)).enqueue(new EndVisitCallback(this));
    }

    @Override
    public void onVisitEnded() {
        ProviderVisitResult.create(state, visitViewModel, config).reportCodeByViewer();
    }

    public void cancelVisit() {
        state.setVisitEnding(true);
        visitViewModel.setConsumerEnded(true);
        String link = state.getVisit().getLink("cancelVisit").getUrl();
        // false here and true in onPermissionsDenied is the only difference between the two cancel
        // requests.
        visitApi.cancelVisit(auth(link), endpoint(link), false).enqueue(new CancelVisitCallback(this));
    }

    @Override
    public void onCancelFinished() {
        ProviderVisitResult.create(state, visitViewModel, config).reportCode1000();
    }

    @Override
    public void onPermissionsDenied() {
        state.setVisitEnding(true);
        String link = state.getVisit().getLink("cancelVisit").getUrl();
        // The callback is given a lambda in place of this presenter, so this cancel reports 1001
        // and never reaches onCancelFinished. Unlike cancelVisit, it leaves the consumer-ended
        // flag unset.
        visitApi.cancelVisit(auth(link), endpoint(link), true).enqueue(new CancelVisitCallback(() ->
                ProviderVisitResult.create(state, visitViewModel, config).reportCode1001()));
    }

    public void confirmExtension(boolean extend) {
        // The flag is set and the alert hidden before the request, so a poll that arrives
        // meanwhile does not show the offer again; the request is sent whether the answer is yes
        // or no.
        extendingVisit = true;
        state.setExtensionAlertVisible(false);
        String link = state.getVisit().getLink("extendVisit").getUrl();
        visitApi.extendVisit(auth(link), endpoint(link), extend).enqueue(new ExtendedVisitCallback(this));
    }

    @Override
    public void setExtendingVisit(boolean extending) {
        extendingVisit = extending;
    }

    @Override
    public void setExtensionOfferVisible(boolean visible) {
        state.setExtensionAlertVisible(visible);
    }

    @Override
    public void onExtendVisitFailed() {
        view.setExtensionError();
    }

    public void initiateIvr() {
        String link = state.getVisit().getLink("callback").getUrl();
        // ErrorHandlingCallback wraps IvrInitiateCallback, whose outcome comes back as
        // onIvrInitiated or onIvrInitiateFailed.
        visitApi.initiateIVRInternal(auth(link), endpoint(link), false, false)
                .enqueue(new ErrorHandlingCallback<>(new IvrInitiateCallback(this)));
    }

    @Override
    public void onIvrInitiated() {
        // A successful call-back only goes to the remote log; the view is unchanged.
        remoteLog("IVR call back initiated");
    }

    @Override
    public void onIvrInitiateFailed() {
        view.setInitiateIvrError();
    }

    /**
     * Opens the invite dialog while invites are left, else tells the limit.
     */
    public void onInviteGuestClicked() {
        // The dialog opens only while invites are left; at zero the view shows the configured
        // maximum.
        if (state.getInvitesLeft() > 0) {
            view.inviteGuest();
        } else {
            view.setMaxInvitesReached(state.getMaxInvites());
        }
    }

    public void inviteGuest(@NonNull String email) {
        ((VisitWorkflow) awsdk.getVisitManager()).inviteGuest(state.getVisit(), email, new GuestInviteCallback(this));
    }

    @Override
    public void onInviteSent(@NonNull String emailAddress) {
        Logger.d("VISIT", LOG_TAG, "guest invited");
    }

    @Override
    public void onInviteError(@NonNull SDKError sdkError) {
        // String.valueOf turns a null message into the text "null" rather than failing.
        view.setInviteGuestError(String.valueOf(sdkError.getMessage()));
    }

    @Override
    public void onInviteFailed() {
        view.setInviteGuestFailure();
    }

    @Override
    public void onInviteSucceeded() {
        // Only this method updates the state for a sent invite; onInviteSent just logs.
        state.onInviteSent();
    }
}
