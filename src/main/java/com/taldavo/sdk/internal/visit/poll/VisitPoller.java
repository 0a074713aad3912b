package com.taldavo.sdk.internal.visit.poll;

import android.os.AsyncTask;

import com.taldavo.sdk.internal.AWSDKImpl;
import com.taldavo.sdk.internal.api.VisitAPI;
import com.taldavo.sdk.internal.entity.wrapper.VideoParticipantWrapper;
import com.taldavo.sdk.internal.entity.wrapper.VisitWrapper;
import com.taldavo.sdk.internal.util.APIUtil;
import com.taldavo.sdk.internal.util.Logger;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

/**
 * Use this class to manage polling (if desired) of various visit-related data.
 */
public class VisitPoller {

    static final String LOG_TAG = "com.taldavo.sdk.internal.a.i.j";

    /**
     * One poller instance serves both polls and the one-off fetch. These fields are read by its
     * package-private consumers and callbacks.
     */
    final APIUtil apiUtil = new APIUtil();
    final VisitLiveData visitLiveData = new VisitLiveData();
    final VideoParticipantLiveData participantLiveData = new VideoParticipantLiveData();
    /**
     * Kept separate from visitLiveData so a one-off fetch result never enters the polling stream.
     */
    final VisitLiveData visitStatusLiveData = new VisitLiveData();
    /**
     * Shared by both polls, so stopPolling cancels visit and participant polling together.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * A more "normal" (i.e. Retrofit) version of the {@link #startVisitPolling(AWSDKImpl,
     * PollState, VisitAPI, String, long, int)} that will update the
     * {@link #visitStatusLiveData}.  This does only one request.
     *
     * @param awsdk The AWSDKImpl so we can get the user auth
     */
    public void fetchVisitOnce(AWSDKImpl awsdk, VisitAPI visitApi, String visitId) {

        // A single request whose result, or null on failure, goes to visitStatusLiveData via
        // VisitStatusCallback.
        visitApi.getVisit(awsdk.getUserAuth(visitId), apiUtil.getEndpoint(visitId), null)
            .enqueue(new VisitStatusCallback(this));
    }

    /**
     * Starts polling the visit at the given rate and returns the live data that receives the
     * results.
     */
    public VisitLiveData startVisitPolling(
        AWSDKImpl awsdk,
        PollState pollState,
        VisitAPI visitApi,
        String visitId,
        long pollRate,
        int failureLimit) {
        // Initial delay 0 sends the first request at once. With pollRate 5000 the requests go out
        // at 0, 5 s and 10 s. Requests run on the AsyncTask pool, and results are observed on the
        // main thread for setValue.
        Disposable pollRequest =
            Observable.interval(0L, pollRate, TimeUnit.MILLISECONDS, Schedulers.from(AsyncTask.THREAD_POOL_EXECUTOR))
                .flatMap(createVisitPoller(awsdk, pollState, visitApi, visitId, failureLimit))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new VisitPollSuccessConsumer(this),
                    new VisitPollErrorConsumer(this,
                        pollState));
        // Registered so stopPolling can cancel it.
        disposables.add(pollRequest);
        // Every call returns the same instance, so a second call adds another interval feeding the
        // same live data.
        return visitLiveData;
    }

    /**
     * Starts polling the video participant at the given rate and returns the live data that
     * receives the results.
     */
    public VideoParticipantLiveData startParticipantPolling(
        AWSDKImpl awsdk,
        PollState pollState,
        VisitAPI visitApi,
        String visitId,
        long pollRate,
        int failureLimit) {
        // Same timing and threading as visit polling, but posting to participantLiveData.
        Disposable pollRequest =
            Observable.interval(0L, pollRate, TimeUnit.MILLISECONDS, Schedulers.from(AsyncTask.THREAD_POOL_EXECUTOR))
                .flatMap(createParticipantPoller(awsdk, pollState, visitApi, visitId, failureLimit))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new VideoParticipantPollSuccessConsumer(this),
                    new VideoParticipantPollErrorConsumer(this));
        disposables.add(pollRequest);
        return participantLiveData;
    }

    public VisitLiveData getVisitStatus() {
        return visitStatusLiveData;
    }

    /**
     * Called by the poll error consumers. Clearing cancels every registered poll and lets new
     * polls start.
     */
    void stopPolling() {
        if (disposables.size() > 0) {
            Logger.d("VISIT", LOG_TAG, "stop polling");
            disposables.clear();
        }
    }

    private Function<Long, ObservableSource<VideoParticipantWrapper>> createParticipantPoller(
        AWSDKImpl awsdk,
        PollState pollState,
        VisitAPI visitApi,
        String visitId,
        int failureLimit) {
        return new VideoParticipantPollRequest(this,
            visitApi,
            awsdk,
            visitId,
            pollState,
            failureLimit);
    }

    private Function<Long, ObservableSource<VisitWrapper>> createVisitPoller(AWSDKImpl awsdk,
        PollState pollState,
        VisitAPI visitApi,
        String visitId,
        int failureLimit) {
        return new VisitPollRequest(this, visitApi, awsdk, visitId, pollState, failureLimit);
    }

}
