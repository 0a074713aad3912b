/*
 * Polls a visit's status and issues the member-side actions (end, extend, cancel, guest invites,
 * IVR callback, metrics, connection status) against links that the current visit carries. Polled
 * visits flow through onPollUpdate to begin, and the updateVisit override also pushes each stored
 * visit into the VisitContainer. Results and errors are emitted as VisitErrorEvent through one
 * PublishSubject. Poll failures are counted in VisitPollState only after the consumer has ended,
 * and once that count reaches maxPollRetries the error ends polling. The action methods read links
 * from getVisit(), so a visit must be set through start or begin before they are called.
 */
package com.taldavo.sdk.internal.visit.poll2;

import androidx.annotation.Nullable;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.subjects.PublishSubject;

import com.taldavo.sdk.internal.AWSDKImpl;
import com.taldavo.sdk.internal.entity.AbsIdEntity;
import com.taldavo.sdk.internal.entity.visit.VisitImpl;
import com.taldavo.sdk.internal.entity.wrapper.VisitWrapper;
import com.taldavo.sdk.internal.visit.callback.InvitesCallback;
import com.taldavo.sdk.internal.visit.callback.VoidCallback;
import com.taldavo.sdk.internal.visit.event.VisitErrorEvent;
import com.taldavo.sdk.internal.visitconsole.player.ConferencePlayerMetrics;
import com.taldavo.sdk.internal.visitconsole.visit.VisitContainer;
import com.taldavo.sdk.internal.visitconsole.visit.VisitPollState;

import java.util.List;

public class VisitPoller extends VisitPollerBase<PublishSubject<VisitErrorEvent>, VisitWrapper, VisitImpl> {

    private static final String LOG_TAG = "com.taldavo.sdk.internal.e.d.b";

    private final PublishSubject<VisitErrorEvent> subject;

    /**
     * Receives every visit stored through updateVisit.
     */
    private VisitContainer visitContainer;

    public VisitPoller(AWSDKImpl impl, VisitContainer callback, String visitId) {
        super(impl, visitId);
        subject = PublishSubject.create();
        visitContainer = callback;
    }

    @Override
    public String getTag() {
        return LOG_TAG;
    }

    public void endVisit() {
        logDebug("endVisit() - starting");
        String endpoint = getVisit().getLink("endVisit").getUrl();
        // The end reason is set on the local visit before the request is queued, so it stays set
        // even if the request later fails.
        getVisit().setEndReason("MEMBER_END");
        // getUserAuth yields null when no token is stored for this link, and the request is still
        // queued.
        visitApi.endVisit(getUserAuth(endpoint), apiUtil.getEndpoint(endpoint))
            .enqueue(createCallback(1, "endVisit()"));
    }

    public void getGuestInvites() {
        logDebug("getGuestInvites() - starting");
        String endpoint = getVisit().getLink("existingInvites").getUrl();
        String userAuth = getUserAuth(endpoint);
        // InvitesCallback, not the generic callbacks, handles this response, with event type 11.
        visitApi.getGuestInvites(userAuth, apiUtil.getEndpoint(endpoint))
            .enqueue(new InvitesCallback(this, 11, "getGuestInvites()"));
    }

    public void inviteGuests(List<String> guests) {
        logDebug("inviteGuests() - starting");
        String endpoint = getVisit().getLink("inviteGuests").getUrl();
        visitApi.inviteVideoGuests(getUserAuth(endpoint), apiUtil.getEndpoint(endpoint), guests)
            .enqueue(new VoidCallback<>(this,
                7, "inviteGuests()"));
    }

    public void initiateIvr() {
        logDebug("initiateIvr() - starting");
        String endpoint = getVisit().getLink("callback").getUrl();
        String userAuth = getUserAuth(endpoint);
        visitApi.initiateIVRInternal(userAuth, apiUtil.getEndpoint(endpoint), false, false)
            .enqueue(createCallback(8, "initiateIvr()"));
    }

    public void sendMetrics(ConferencePlayerMetrics manager, boolean sipRegistered) {
        // Only the encrypted form of the visit id is written to the log.
        logDebug("sendMetrics() for visit ID: " + getVisit().getId().getEncryptedId() + " - starting");
        String endpoint = getVisit().getLink("videoMetricsMember").getUrl();
        // Metrics are read from the player at call time, so the request carries a snapshot of that
        // moment.
        visitApi.sendVideoMetrics(getUserAuth(endpoint), apiUtil.getEndpoint(endpoint),
            manager.isUserConnected(), manager.isConferenceActive(),
            manager.getFailureReason(), manager.getManualRefreshCount(), manager.getAutoRefreshCount(),
            manager.getVideoPlatform(), sipRegistered).enqueue(createCallback(3, "sendMetrics()"));
    }

    public void cancelVisitDueToFailure() {
        logDebug("cancelVisitDueToFailure() - starting");
        String endpoint = getVisit().getLink("cancelVisit").getUrl();
        visitApi.cancelVisit(getUserAuth(endpoint), apiUtil.getEndpoint(endpoint), true)
            .enqueue(createCallback(5, "cancelVisitDueToFailure()"));
    }

    @Override
    protected Disposable createSubscription(Observable observable, VisitPollState callback) {
        Consumer<VisitWrapper> onSuccess = w -> onPollUpdate(w);
        // The poll state is captured so the error log can report whether the consumer had ended.
        Consumer<Throwable> onError = t -> onPollError(callback, t);
        return observable
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(onSuccess, onError);
    }

    @Override
    protected String getEncryptedId() {
        // Null until a visit is stored, and in that case logRemote sends the message without the
        // engagement parameter.
        return getVisit() != null ? getVisit().getId().getEncryptedId() : null;
    }

    @Override
    public PublishSubject<VisitErrorEvent> getSubject() {
        return subject;
    }

    @Override
    protected void updateVisit(VisitImpl visit) {
        // The base storage runs first, so getVisit() already returns the new visit when the
        // container receives it.
        super.updateVisit(visit);
        visitContainer.setVisit(visit);
    }

    public void confirmExtension(boolean extend) {
        logDebug("confirmExtension(): " + (extend ? "Yes" : "No") + " - staring");
        String endpoint = getVisit().getLink("extendVisit").getUrl();
        visitApi.extendVisit(getUserAuth(endpoint), apiUtil.getEndpoint(endpoint), extend)
            .enqueue(createCallback(4, "confirmExtension()"));
    }

    @Override
    protected VisitErrorEvent createEvent(int eventType, int errorType, Throwable throwable) {
        return new VisitErrorEvent(getVisit(), eventType, errorType, throwable);
    }

    private void onPollUpdate(VisitWrapper response) throws Exception {
        if (response != null) {
            logDebug("received update from poll");
            begin(response.getEntity());
        } else {
            logWarning("poll - visit response null. Network unavailable?");
        }
    }

    private void onPollError(VisitPollState callback, Throwable throwable) throws Exception {
        logError("Visit poll failed - consumer ended = " + callback.isConsumerEnded(), throwable);
        emitError(1, throwable);
        dispose();
    }

    @Override
    protected Function createPollFunction(VisitPollState callback) {
        Function<Throwable, ObservableSource> onError = t -> handlePollFailure(callback, t);
        return input -> sendPollRequest(onError, input);
    }

    // Once the consumer has ended, the error is passed on when the retry limit is reached; otherwise the failure yields an empty result.
    private ObservableSource handlePollFailure(VisitPollState callback, Throwable throwable) throws Exception {
        if (callback.isConsumerEnded()) {
            // Example with maxPollRetries 3 and the consumer ended: while the count is below 3, a
            // failure is counted and swallowed. Once the count equals 3, the error is returned,
            // flatMap fails the stream, and onPollError emits error type 1 and disposes. Before
            // the consumer ends, failures are never counted.
            if (callback.getPollFailureCount() == maxPollRetries) {
                logDebug("polling failed during end");
                return Observable.error(throwable);
            }
            callback.incrementPollFailures(maxPollRetries);
            logDebug("incremented poll failure");
        }
        logError("poll failure - returning empty", throwable);
        // Both branches that return empty mark this tick as failed in the shared poll state.
        callback.setPollSucceeded(false);
        return Observable.empty();
    }

    /**
     * ignore is the interval tick. The visit id serves both as the token lookup key and as the
     * endpoint.
     */
    private Object sendPollRequest(Function onError, Object ignore) throws Exception {
        logDebug("sending visit poll request");
        return visitApi.getVisitRx(getUserAuth(visitId), apiUtil.getEndpoint(visitId), null)
            .onErrorResumeNext(onError);
    }

    public void sendConnected(boolean connected, @Nullable String errorMessage) {
        logDebug("sendConnected() - starting");
        // Requires the visit's consumer to be an AbsIdEntity, whose encrypted id is sent as the
        // connecting consumer.
        String consumerId = ((AbsIdEntity) getVisit().getConsumer()).getId().getEncryptedId();
        // connected is sent as the string "true" or "false", and errorMessage may be null.
        visitApi.updateVisitConnectionStatus(getUserAuth(visitId), apiUtil.getEndpoint(visitId),
            consumerId, Boolean.toString(connected), errorMessage)
            .enqueue(createRequest(2, "sendConnected()"));
    }

    public void wrapUp() {
        logDebug("wrapUp()");
        // A one-shot Call fetch, separate from the Rx poll, handled by a WrapperCallback with
        // event type 10.
        visitApi.getVisit(getUserAuth(visitId), apiUtil.getEndpoint(visitId), null)
            .enqueue(createRequest(10, "wrapUp()"));
    }

    public void emitResult(@Nullable Object obj, int eventType) {
        // Error type 0 and no throwable, so the event carries only the result under eventType.
        VisitErrorEvent event = createEvent(eventType, 0, null);
        event.setResult(obj);
        getSubject().onNext(event);
    }
}
