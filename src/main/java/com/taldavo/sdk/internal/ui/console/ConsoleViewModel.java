/*
 * Runs a guest's console: the constructor shows a connecting status with a leave button, and
 * onConsoleStarted subscribes to a VideoParticipantPoller whose events go to onParticipantEvent. A
 * successful participant update either ends the console, when its conference status reads Ended,
 * or names the provider as the participant the conference needs. The player's start callback
 * reports the guest connected, while leaving, denied permissions and a failed participant poll
 * each end the console with their own result code.
 */
package com.taldavo.sdk.internal.ui.console;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.taldavo.sdk.internal.AWSDKImpl;
import com.taldavo.sdk.internal.console.viewmodel.BaseConsoleViewModel;
import com.taldavo.sdk.internal.entity.visit.Conference;
import com.taldavo.sdk.internal.entity.visit.ConferenceParticipant;
import com.taldavo.sdk.internal.entity.visit.VideoParticipantImpl;
import com.taldavo.sdk.internal.util.Logger;
import com.taldavo.sdk.internal.visit.event.VideoParticipantErrorEvent;
import com.taldavo.sdk.internal.visit.poll2.VideoParticipantPoller;
import com.taldavo.sdk.internal.visitconsole.player.ConferencePlayerMetrics;
import com.taldavo.sdk.internal.visitconsole.visit.VisitPollState;

import java.util.Collections;

import app.resources.StringResources;
import io.reactivex.disposables.CompositeDisposable;

/**
 * View model of a guest's video console. It polls the guest's video participant, waits in the
 * conference for the provider, and reports the guest connected. Result codes: 2000 the conference
 * ended, 2001 the guest left, 2002 permissions were denied or the participant could no longer be
 * polled.
 */
public class ConsoleViewModel extends BaseConsoleViewModel {

    private static final String LOG_TAG = ConsoleViewModel.class.getName();

    private final VideoParticipantPoller poller;
    private final VisitPollState pollState = new VisitPollState();
    private final CompositeDisposable disposables = new CompositeDisposable();

    ConsoleViewModel(@NonNull Application application, @NonNull AWSDKImpl awsdk, @NonNull String participantHref) {
        super(application, awsdk);
        // The poller reaches the participant with the SDK's anonymous authentication rather than a
        // consumer's.
        poller = new VideoParticipantPoller(awsdk, participantHref, awsdk.getAnonymousAuth());
        showConnecting(StringResources.awsdk_video_conference_begin, 0, false)
                .setThirdButton(StringResources.awsdk_video_conference_leave);
    }

    @Override
    protected void onConsoleStarted() {
        // Only the subscription is made here; no begin call follows, unlike the consumer console.
        disposables.add(poller.subscribe(pollState).subscribe(this::onParticipantEvent));
    }

    private void onParticipantEvent(VideoParticipantErrorEvent event) {
        if (event.getErrorType() != 0) {
            Logger.w("VISIT", LOG_TAG, "participant event " + event.getEventType() + " failed");
            // Only a failed participant poll, type 0, ends the console; failures of other event
            // types are only logged.
            if (event.getEventType() == 0) {
                finishVisit(poller, 2002, null);
            }
            return;
        }
        VideoParticipantImpl participant = event.getEntity();
        // Successful events of other types, and type 0 events without a participant, change
        // nothing.
        if (event.getEventType() != 0 || participant == null) {
            return;
        }
        // The status compares without regard to case, so "ended" or "ENDED" also ends the console
        // with 2000.
        if ("Ended".equalsIgnoreCase(participant.getConferenceStatus())) {
            finishVisit(poller, 2000, null);
            return;
        }
        Conference conference = participant.getConference();
        ConferenceParticipant provider = conference != null ? conference.getProviderParticipant() : null;
        if (provider != null && provider.getVendorId() != null) {
            // The provider's vendor id becomes the only participant the conference waits for;
            // without one, the earlier value stays.
            requiredParticipantIds.setValue(Collections.singleton(provider.getVendorId()));
        }
    }

    @Override
    public void onEndVisitConfirmed(boolean confirmed) {
        if (confirmed) {
            // A confirmed leave ends the console with 2001; no visit is passed, as this console
            // holds none.
            finishVisit(poller, 2001, null);
        }
    }

    @Override
    public void onPermissionsDenied() {
        finishVisit(poller, 2002, null);
    }

    @Override
    public void remoteLog(String message) {
        poller.logRemote(message);
    }

    @Override
    public void onConferenceStarted(String thisParticipantEntityId, ConferencePlayerMetrics metrics) {
        super.onConferenceStarted(thisParticipantEntityId, metrics);
        // Tells the platform the guest joined once the player's conference has started.
        poller.sendConnected();
    }

    @Override
    protected void onCleared() {
        // The subscription is disposed before the poller, so no event reaches a cleared view
        // model, and the base class goes last.
        disposables.dispose();
        poller.dispose();
        super.onCleared();
    }

    /**
     * Makes the view model of a guest console for its video participant.
     */
    public static class ConsoleViewModelFactory implements ViewModelProvider.Factory {

        private final Application application;
        private final AWSDKImpl awsdk;
        private final String participantHref;

        public ConsoleViewModelFactory(@NonNull Application application, @NonNull AWSDKImpl awsdk,
                                       @NonNull String participantHref) {
            this.application = application;
            this.awsdk = awsdk;
            this.participantHref = participantHref;
        }

        @NonNull
        @Override
        @SuppressWarnings("unchecked")
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            // Each call builds a new view model without consulting modelClass; the unchecked cast
            // holds only when the caller asks for ConsoleViewModel or one of its supertypes.
            return (T) new ConsoleViewModel(application, awsdk, participantHref);
        }
    }
}
