package com.taldavo.sdk.internal.visit.poll;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModel;

import com.taldavo.sdk.internal.AWSDKImpl;
import com.taldavo.sdk.internal.api.VisitAPI;

/**
 * Holds the polled visit and video participant of a console and the poll state they share. The
 * observers of this package copy each poll result into the data below and set the connected state
 * from it.
 */
public class VisitViewModel extends ViewModel implements PollState {

    /**
     * Told when the single visit status fetch gives no visit.
     */
    public interface VisitStatusListener {
        void onVisitStatusUnavailable();
    }

    private final VisitPoller poller = new VisitPoller();

    final VisitLiveData visitData = new VisitLiveData();
    final VideoParticipantLiveData videoParticipantData = new VideoParticipantLiveData();
    /**
     * The poller's single-fetch data; VisitOnceObserver leaves it after the first result.
     */
    final VisitLiveData visitStatusData = poller.getVisitStatus();

    VisitStatusListener visitStatusListener;

    // set from the poll threads as well as from the main thread
    private volatile boolean appServerConnected = true;
    private volatile boolean firstPoll = true;
    private volatile boolean consumerEnded;
    private volatile int pollFailureCount;

    /**
     * Polls the visit at the given href; results reach visitData while the owner is active.
     */
    public VisitLiveData startVisitPolling(LifecycleOwner owner, AWSDKImpl awsdk, VisitAPI visitApi,
                                           String visitHref, long pollRate, int failureLimit) {
        poller.startVisitPolling(awsdk, this, visitApi, visitHref, pollRate, failureLimit)
                .observe(owner, new VisitChangeObserver(this));
        return visitData;
    }

    /**
     * Polls the video participant at the given href; results reach videoParticipantData.
     */
    public VideoParticipantLiveData startParticipantPolling(LifecycleOwner owner, AWSDKImpl awsdk, VisitAPI visitApi,
                                                            String participantHref, long pollRate, int failureLimit) {
        poller.startParticipantPolling(awsdk, this, visitApi, participantHref, pollRate, failureLimit)
                .observe(owner, new VideoParticipantChangeObserver(this));
        return videoParticipantData;
    }

    /**
     * Fetches the visit once. The result reaches the owner's observers of the returned data once,
     * and a failure is also told to the listener.
     */
    public VisitLiveData fetchVisitOnce(LifecycleOwner owner, AWSDKImpl awsdk, VisitAPI visitApi,
                                        String visitHref, VisitStatusListener listener) {
        visitStatusListener = listener;
        visitStatusData.observe(owner, new VisitOnceObserver(this, owner));
        poller.fetchVisitOnce(awsdk, visitApi, visitHref);
        return visitStatusData;
    }

    void setConnected(boolean connected) {
        firstPoll = false;
        appServerConnected = connected;
    }

    public boolean isAppServerConnected() {
        return appServerConnected;
    }

    public boolean isFirstPoll() {
        return firstPoll;
    }

    @Override
    public boolean isConsumerEnded() {
        return consumerEnded;
    }

    @Override
    public void setConsumerEnded(boolean consumerEnded) {
        this.consumerEnded = consumerEnded;
    }

    /**
     * The visitor ending the visit is what marks the consumer as ended.
     */
    public boolean isVisitorRequestedEnd() {
        return consumerEnded;
    }

    @Override
    public int getPollFailureCount() {
        return pollFailureCount;
    }

    @Override
    public synchronized void incrementPollFailureCount() {
        pollFailureCount++;
    }

    @Override
    public void setPollSucceeded(boolean pollSucceeded) {
        setConnected(pollSucceeded);
    }

    @Override
    protected void onCleared() {
        poller.stopPolling();
    }
}
