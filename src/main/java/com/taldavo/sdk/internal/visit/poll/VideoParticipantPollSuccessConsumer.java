/*
 * Receives each participant result on the main thread, where VisitPoller's observeOn puts it, and
 * posts the unwrapped participant to the poller's participant live data.
 */
package com.taldavo.sdk.internal.visit.poll;

import com.taldavo.sdk.internal.entity.wrapper.VideoParticipantWrapper;
import com.taldavo.sdk.internal.util.Logger;

import io.reactivex.functions.Consumer;

class VideoParticipantPollSuccessConsumer implements Consumer<VideoParticipantWrapper> {

    final VisitPoller poller;

    VideoParticipantPollSuccessConsumer(VisitPoller visitPoller) {
        this.poller = visitPoller;
    }

    @Override
    public void accept(VideoParticipantWrapper videoParticipantWrapper) {
        Logger.d("VISIT",
            VisitPoller.LOG_TAG,
            "Received updated video participant from poll");
        // A null wrapper is only logged, so observers keep the last participant instead of seeing
        // null.
        if (videoParticipantWrapper != null) {
            poller.participantLiveData.setValue(videoParticipantWrapper.unwrap());
        }
        else {
            Logger.w("VISIT",
                VisitPoller.LOG_TAG,
                "poll - video participant null.  network unavailable?");
        }
    }

}
