/*
 * Drives the consumer's side of a video visit: once the console starts, a VisitPoller polls the
 * visit and every event it emits lands in onVisitEvent, which sends failures to onVisitError and
 * updated visits to onVisitUpdated. Those handlers turn the server's state into LiveData for the
 * view: the waiting status, the required provider participant, the extension offer, invite data
 * and action codes. The consumer's actions and the player's callbacks go the other way, through
 * the same poller. pollState is shared by the subscription and endVisit: it lets a finished visit
 * tell a consumer-ended visit from any other.
 */
package com.taldavo.sdk.internal.console.viewmodel;

import android.app.Application;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.taldavo.sdk.internal.AWSDKImpl;
import com.taldavo.sdk.internal.console.extension.VisitExtensionOffer;
import com.taldavo.sdk.internal.console.guest.InviteGuestData;
import com.taldavo.sdk.internal.console.state.ControlState;
import com.taldavo.sdk.internal.entity.visit.ConferenceParticipant;
import com.taldavo.sdk.internal.entity.visit.VisitImpl;
import com.taldavo.sdk.internal.util.Logger;
import com.taldavo.sdk.internal.visit.event.VisitErrorEvent;
import com.taldavo.sdk.internal.visit.poll2.VisitPoller;
import com.taldavo.sdk.internal.visitconsole.player.ConferenceError;
import com.taldavo.sdk.internal.visitconsole.player.ConferencePlayerMetrics;
import com.taldavo.sdk.internal.visitconsole.visit.VisitContainer;
import com.taldavo.sdk.internal.visitconsole.visit.VisitPollState;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

import app.resources.BoolResourceIds;
import app.resources.StringResources;
import io.reactivex.disposables.CompositeDisposable;

/**
 * View model of the consumer's video console. It polls the visit, follows the provider joining,
 * the extension offer and the end of the visit, and sends the consumer's actions (end, call back,
 * invite guests, extend) to the platform. Result codes: 1007 the consumer ended the visit, 1004
 * it ended otherwise, 1001 permissions were denied, 1003 the visit could no longer be polled.
 */
public class VisitConsoleViewModel extends BaseConsoleViewModel {

    private static final String LOG_TAG = VisitConsoleViewModel.class.getName();

    /**
     * Supplies the visit the console opens with, which the poller begins with and which failures
     * report when no newer visit has arrived.
     */
    private final VisitContainer visitContainer;
    private final VisitPoller poller;
    /**
     * Handed to the poller's subscription; endVisit marks it consumer-ended so the poll that sees
     * the visit finished picks 1007 rather than 1004.
     */
    private final VisitPollState pollState = new VisitPollState();
    private final CompositeDisposable disposables = new CompositeDisposable();
    private final MutableLiveData<InviteGuestData> inviteGuestData = new MutableLiveData<>();
    private final MutableLiveData<Integer> inviteGuestResponse = new MutableLiveData<>();
    private final MutableLiveData<VisitExtensionOffer> extensionOffer = new MutableLiveData<>();
    private final boolean ivrEnabled;
    /**
     * Set by the view; while false, every update with the end near posts action 5 again.
     */
    private boolean nearEndDialogShown;
    /**
     * Set by the view; while false, every update that still offers a paid extension posts a new
     * offer.
     */
    private boolean extensionDialogShown;
    /**
     * The last connection state seen, so the waiting status is redrawn only when it changes.
     */
    private boolean providerConnected;

    VisitConsoleViewModel(@NonNull Application application, @NonNull AWSDKImpl awsdk,
                          @NonNull VisitContainer visitContainer, @NonNull String visitHref) {
        super(application, awsdk);
        this.visitContainer = visitContainer;
        this.poller = new VisitPoller(awsdk, visitContainer, visitHref);
        // Read once from resources; it decides whether the waiting status shows the call back
        // button.
        this.ivrEnabled = application.getResources().getBoolean(BoolResourceIds.awsdk_enable_ivr_callback);
        VisitImpl visit = visitContainer.getVisit();
        // Until a provider is assigned the name stays blank; onVisitUpdated fills it in later.
        providerName = visit.getAssignedProvider() != null ? visit.getAssignedProvider().getFullName() : "";
        // The invite control's first flag follows whether multiway video is enabled for this
        // visit.
        inviteGuestState.setValue(new ControlState(visit.isMultiwayVideoEnabled(), true, false));
        // The waiting status is on screen from construction, before polling starts;
        // providerConnected is still false here, so the third button reads cancel.
        showWaiting();
    }

    public LiveData<InviteGuestData> getInviteGuestData() {
        return inviteGuestData;
    }

    /**
     * 0 when the invites were sent, 1 when they were not.
     */
    public LiveData<Integer> getInviteGuestResponse() {
        return inviteGuestResponse;
    }

    public LiveData<VisitExtensionOffer> getExtensionOffer() {
        return extensionOffer;
    }

    public void setNearEndDialogShown(boolean shown) {
        nearEndDialogShown = shown;
    }

    public void setExtensionDialogShown(boolean shown) {
        extensionDialogShown = shown;
    }

    /**
     * Connection status while the provider has not joined: waiting, with call back (when the IVR
     * call back is on) and cancel.
     */
    private void showWaiting() {
        // The second button's two flags both follow ivrEnabled. The third button's label depends
        // on providerConnected: for example, once a poll reports the provider connected, it reads
        // end visit instead of cancel.
        showConnecting(StringResources.awsdk_conversation_waiting_for_provider, 0, false)
                .setSecondButton(ivrEnabled, ivrEnabled)
                .setThirdButton(providerConnected ? StringResources.awsdk_video_error_end_visit
                        : StringResources.awsdk_console_cancel);
    }

    @Override
    protected void onConsoleStarted() {
        // The subscription is in place before begin starts the poller, and disposables keeps it
        // until onCleared.
        disposables.add(poller.subscribe(pollState).subscribe(this::onVisitEvent));
        poller.begin(visitContainer.getVisit());
    }

    private void onVisitEvent(VisitErrorEvent event) {
        // Any non-zero error type goes to onVisitError whatever the event type, so the switch
        // below sees only successful events.
        if (event.getErrorType() != 0) {
            onVisitError(event);
            return;
        }
        switch (event.getEventType()) {
            case 0:
                // Event type 0 carries the polled visit, which may be null.
                onVisitUpdated(event.getEntity());
                break;
            case 7:
                inviteGuestResponse.setValue(0);
                break;
            case 11:
                // The result is cast to a Collection; a null result becomes an empty list, so
                // InviteGuestData always receives a collection, capped by the configuration's
                // maximum number of video invites.
                Collection<?> invites = (Collection<?>) event.getResult();
                inviteGuestData.setValue(new InviteGuestData(awsdk.getConfiguration().getMaxVideoInvites(),
                        invites != null ? invites : Collections.emptyList()));
                break;
            default:
                Logger.d("VISIT", LOG_TAG, "visit event " + event.getEventType());
                break;
        }
    }

    private void onVisitError(VisitErrorEvent event) {
        Logger.w("VISIT", LOG_TAG, "visit event " + event.getEventType() + " failed");
        switch (event.getEventType()) {
            case 0:
                // A failed visit poll ends the console; since no fresh visit arrived, the
                // container's visit is passed on.
                finishVisit(poller, 1003, visitContainer.getVisit());
                break;
            case 4:
                // The remaining failures only post an action code or an invite response for the
                // view to act on; the visit carries on.
                action.setValue(4);
                break;
            case 7:
                inviteGuestResponse.setValue(1);
                break;
            case 8:
                action.setValue(6);
                break;
            case 11:
                action.setValue(8);
                break;
            default:
                break;
        }
    }

    private void onVisitUpdated(VisitImpl visit) {
        if (visit == null) {
            return;
        }
        // A finished visit ends the console before anything else is read. For example, after the
        // consumer confirms the end, endVisit has marked pollState, so the next poll that sees the
        // visit finished reports 1007; a visit the provider ends reports 1004.
        if (visit.isFinished()) {
            finishVisit(poller, pollState.isConsumerEnded() ? 1007 : 1004, visit);
            return;
        }
        if (visit.getAssignedProvider() != null) {
            providerName = visit.getAssignedProvider().getFullName();
        }
        if (visit.getConference() != null) {
            ConferenceParticipant provider = visit.getConference().getProviderParticipant();
            if (provider != null && provider.getVendorId() != null) {
                // The provider's vendor id becomes the only required participant; updates without
                // a conference or a vendor id leave the previous value in place.
                requiredParticipantIds.setValue(Collections.singleton(provider.getVendorId()));
            }
        }
        if (visit.isProviderConnected() != providerConnected) {
            providerConnected = visit.isProviderConnected();
            // The status is redrawn only while a connecting status is shown, so its third button
            // swaps between cancel and end visit.
            if (connectingData.getValue() != null) {
                showWaiting();
            }
        }
        // An offer needs the long extension and an assigned provider, whose first name goes into
        // the offer.
        if (visit.isPaidExtensionOffered() && !extensionDialogShown && visit.getLongExtension() != null
                && visit.getAssignedProvider() != null) {
            extensionOffer.setValue(new VisitExtensionOffer(visit.getAssignedProvider().getFirstName(),
                    visit.getLongExtension()));
        }
        if (!nearEndDialogShown && visit.isEndNear()) {
            action.setValue(5);
        }
    }

    private void endVisit() {
        // The consumer-ended mark is set before the poller is asked to end the visit, so the poll
        // that then sees it finished picks 1007. The conference is marked inactive at once,
        // without waiting for that poll.
        pollState.setConsumerEnded(true);
        conferenceActive.setValue(false);
        poller.endVisit();
    }

    @Override
    public void onEndVisitConfirmed(boolean confirmed) {
        if (confirmed) {
            endVisit();
        }
    }

    /**
     * The answer to the cancel confirmation (dialog 554).
     */
    public void onConfirmDialogResult(boolean confirmed) {
        if (confirmed) {
            endVisit();
        }
    }

    public void confirmExtension(boolean extend) {
        poller.confirmExtension(extend);
    }

    public void sendInvites(ArrayList<String> guests) {
        poller.inviteGuests(guests);
    }

    @Override
    public void onPermissionsDenied() {
        // When begin has not run yet, the poller is started with the container's visit first, so
        // the cancel has a visit to act on.
        if (poller.getVisit() == null) {
            poller.begin(visitContainer.getVisit());
        }
        poller.cancelVisitDueToFailure();
        finishVisit(poller, 1001, visitContainer.getVisit());
    }

    @Override
    public void remoteLog(String message) {
        poller.logRemote(message);
    }

    @Override
    public void onInviteGuestClicked(View view) {
        poller.getGuestInvites();
    }

    @Override
    public void onCallBackClicked(View view) {
        poller.initiateIvr();
    }

    @Override
    public void onCancelClicked(View view) {
        // Cancel does not end the visit by itself: it posts action 7, and the visit ends only when
        // a confirmation comes back through onConfirmDialogResult or onEndVisitConfirmed.
        action.setValue(7);
    }

    @Override
    public void onConferenceStarted(String thisParticipantEntityId, ConferencePlayerMetrics metrics) {
        super.onConferenceStarted(thisParticipantEntityId, metrics);
        // Reports to the platform that this consumer joined, with no error message.
        poller.sendConnected(true, null);
    }

    @Override
    public void onConferenceDisconnected(ConferencePlayerMetrics metrics) {
        super.onConferenceDisconnected(metrics);
        // The player's metrics go to the platform along with a false flag.
        poller.sendMetrics(metrics, false);
    }

    @Override
    public void onConferenceError(ConferenceError error) {
        super.onConferenceError(error);
        // Reports a failed connection along with the player's error message.
        poller.sendConnected(false, error.getMessage());
    }

    @Override
    protected void onCleared() {
        // The subscription is disposed first, so no further poll events reach this view model,
        // then the poller, then the base class.
        disposables.dispose();
        poller.dispose();
        super.onCleared();
    }

    /**
     * Makes the view model of a consumer console for its visit.
     */
    public static class Factory implements ViewModelProvider.Factory {

        private final Application application;
        private final AWSDKImpl awsdk;
        private final VisitContainer visitContainer;
        private final String visitHref;

        public Factory(@NonNull Application application, @NonNull AWSDKImpl awsdk,
                       @NonNull VisitContainer visitContainer, @NonNull String visitHref) {
            this.application = application;
            this.awsdk = awsdk;
            this.visitContainer = visitContainer;
            this.visitHref = visitHref;
        }

        @NonNull
        @Override
        @SuppressWarnings("unchecked")
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            // Each call builds a new view model from the stored arguments without consulting
            // modelClass; the unchecked cast holds only when the caller asks for
            // VisitConsoleViewModel or one of its supertypes.
            return (T) new VisitConsoleViewModel(application, awsdk, visitContainer, visitHref);
        }
    }
}
