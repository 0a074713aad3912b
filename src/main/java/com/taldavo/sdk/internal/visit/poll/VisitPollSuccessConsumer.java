/*
 * Unwraps each visit result, which VisitPoller has already moved to the main thread, and posts it
 * into the poller's visitLiveData.
 */
package com.taldavo.sdk.internal.visit.poll;

import com.taldavo.sdk.internal.entity.wrapper.VisitWrapper;
import com.taldavo.sdk.internal.util.Logger;

import io.reactivex.functions.Consumer;

/**
 * Polling success - indicate to the {@link #poller} that we have an {@link VisitWrapper} to
 * deliver.
 */
class VisitPollSuccessConsumer implements Consumer<VisitWrapper> {

    final VisitPoller poller;

    VisitPollSuccessConsumer(VisitPoller poller) {
        this.poller = poller;
    }

    @Override
    public void accept(VisitWrapper visitWrapper) {
        // A null wrapper is only logged as a warning and nothing is posted, so observers keep the
        // previous visit.
        if (visitWrapper != null) {
            Logger.d("VISIT", VisitPoller.LOG_TAG, "Received update from poll");
            poller.visitLiveData.setValue(visitWrapper.unwrap());
        }
        else {
            Logger.w("VISIT",
                VisitPoller.LOG_TAG,
                "poll - visit response null.  network unavailable?");
        }
    }

}
