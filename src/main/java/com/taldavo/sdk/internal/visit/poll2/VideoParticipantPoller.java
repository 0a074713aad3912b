/*
 * Polls one video participant of a visit and reports its updates through a PublishSubject of error
 * events. The base class's interval drives createPollFunction, which fetches the participant from
 * the visit's endpoint and turns a failed request into an empty result, so polling continues. Each
 * fetched participant goes through onPollUpdate to begin, which stores it and emits an event of
 * type 0. A stream error reaches onPollError, which emits error type 1 and clears the
 * subscriptions. sendConnected is a separate one-shot request outside the poll loop.
 */
package com.taldavo.sdk.internal.visit.poll2;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.subjects.PublishSubject;

import com.taldavo.sdk.internal.AWSDKImpl;
import com.taldavo.sdk.internal.entity.visit.VideoParticipantImpl;
import com.taldavo.sdk.internal.entity.wrapper.VideoParticipantWrapper;
import com.taldavo.sdk.internal.visit.event.VideoParticipantErrorEvent;
import com.taldavo.sdk.internal.visitconsole.visit.VisitPollState;

/**
 * Polls one participant of a visit, so the held entity is the participant, not the visit.
 * getEncryptedId is not overridden, so remote logs from here never carry the engagement
 * parameter.
 */
public class VideoParticipantPoller extends VisitPollerBase<PublishSubject<VideoParticipantErrorEvent>, VideoParticipantWrapper, VideoParticipantImpl> {

    private static final String LOG_TAG = "com.taldavo.sdk.internal.e.d.c";

    private final PublishSubject<VideoParticipantErrorEvent> subject;

    /**
     * Sent with every poll and connection-status request, and set only in the constructor.
     */
    private String participantId;

    public VideoParticipantPoller(AWSDKImpl impl, String visitId, String participantId) {
        super(impl, visitId);
        subject = PublishSubject.create();
        this.participantId = participantId;
    }

    private void onPollUpdate(VideoParticipantWrapper response) throws Exception {
        if (response != null) {
            logDebug("received updated video participant from poll");
            // begin stores the participant before emitting, so the event's getVisit() already
            // returns this participant.
            begin(response.getEntity());
        } else {
            logWarning("poll - video participant null. network unavailable ?");
        }
    }

    private void onPollError(Throwable throwable) throws Exception {
        logError("video participant poll failed", throwable);
        emitError(1, throwable);
        // Clearing the disposables stops this poll loop, and a later subscribe call can start a
        // new one.
        dispose();
    }

    /**
     * Returning an empty source lets flatMap finish this tick without an item, so the interval
     * subscription stays alive and the next tick polls again.
     */
    private ObservableSource handlePollFailure(Throwable throwable) throws Exception {
        if (throwable == null) {
            logWarning("poll failure. sending empty.");
        } else {
            logError("poll failure. throwable: ", throwable);
        }
        // ignore failures
        return Observable.empty();
    }

    @Override
    public String getTag() {
        return LOG_TAG;
    }

    @Override
    public Function createPollFunction(VisitPollState callback) {
        // The poll state is not used here, unlike in VisitPoller, which counts failures in it.
        Function<Throwable, ObservableSource<VideoParticipantWrapper>> onError = this::handlePollFailure;
        return input ->
            visitApi.getVideoParticipant(participantId, apiUtil.getEndpoint(visitId))
                .onErrorResumeNext(onError);
    }

    @Override
    protected Disposable createSubscription(Observable observable, VisitPollState callback) {
        Consumer<VideoParticipantWrapper> onNext = this::onPollUpdate;
        Consumer<Throwable> onError = this::onPollError;
        // Results are handled on the Android main thread, while the requests run on the base
        // class's scheduler.
        return observable.observeOn(AndroidSchedulers.mainThread()).subscribe(onNext, onError);
    }

    @Override
    public PublishSubject<VideoParticipantErrorEvent> getSubject() {
        return subject;
    }

    @Override
    protected VideoParticipantErrorEvent createEvent(int eventType, int errorType, Throwable throwable) {
        return new VideoParticipantErrorEvent(getVisit(), eventType, errorType, throwable);
    }

    public void sendConnected() {
        logDebug("sendConnected() - starting");
        // Sends the string "true" as the status, and a WrapperCallback with event type 2 handles
        // the response.
        visitApi.updateVideoParticipantConnectionStatus(participantId, apiUtil.getEndpoint(visitId), Boolean.TRUE.toString())
            .enqueue(createRequest(2, "sendConnected()"));
    }
}
