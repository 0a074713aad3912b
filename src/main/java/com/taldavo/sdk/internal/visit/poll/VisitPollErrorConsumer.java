package com.taldavo.sdk.internal.visit.poll;

import com.taldavo.sdk.internal.util.Logger;

import io.reactivex.functions.Consumer;

/**
 * Polling error - stop polling and indicate to the {@link #poller} that we have an error.
 */
class VisitPollErrorConsumer implements Consumer<Throwable> {

    final VisitPoller poller;
    final PollState pollState;

    VisitPollErrorConsumer(VisitPoller visitPoller, PollState pollState) {
        this.poller = visitPoller;
        this.pollState = pollState;
    }

    @Override
    public void accept(Throwable throwable) {
        Logger.e("VISIT",
            VisitPoller.LOG_TAG,
            "Visit poll failed - consumer ended = " + pollState.isConsumerEnded(),
            throwable);
        // The disposables are shared, so this also stops participant polling.
        poller.stopPolling();
        // Posting null lets observers mark the view model as disconnected.
        poller.visitLiveData.setValue(null);
    }

}
