package com.taldavo.sdk.internal.consumer;

import com.taldavo.sdk.internal.entity.wrapper.VisitWrapper;
import com.taldavo.sdk.internal.util.Logger;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

/**
 * Recovery step for a single IVR poll request. The failure is reported to the sender's form
 * callback and then replaced by Observable.empty().
 */
class IvrPollErrorHandler implements Function<Throwable, Observable<? extends VisitWrapper>> {

    final IvrPollSender sender;

    IvrPollErrorHandler(IvrPollSender sender) {
        this.sender = sender;
    }

    @Override
    public Observable<? extends VisitWrapper> apply(Throwable throwable) {
        Logger.d(VisitWorkflow.LOG_TAG, "IVR poll failed, notifying callback.returning empty.");

        // notify the callback of the error, then continue with an empty result
        sender.callback.handleError(throwable);
        return Observable.empty();
    }

}
