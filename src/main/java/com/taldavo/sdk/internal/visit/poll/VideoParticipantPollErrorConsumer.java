/*
 * Handles the terminal error of the participant poll stream. It logs the error, clears every poll
 * the VisitPoller holds, and posts null so observers see no participant.
 */
package com.taldavo.sdk.internal.visit.poll;

import com.taldavo.sdk.internal.util.Logger;

import io.reactivex.functions.Consumer;

class VideoParticipantPollErrorConsumer implements Consumer<Throwable> {

    final VisitPoller poller;

    VideoParticipantPollErrorConsumer(VisitPoller poller) {
        this.poller = poller;
    }

    @Override
    public void accept(Throwable throwable) {
        Logger.e("VISIT", VisitPoller.LOG_TAG, "video participant poll failed", throwable);
        poller.stopPolling();
        poller.participantLiveData.setValue(null);
    }

}
