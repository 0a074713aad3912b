/*
 * Turns each poll tick into one visit request for the IVR flow, using VisitWorkflow for the auth
 * value, endpoint and chat id. A failed request becomes a callback error plus an empty result
 * through IvrPollErrorHandler, which reads this object's callback field.
 */
package com.taldavo.sdk.internal.consumer;

import com.taldavo.sdk.internal.api.VisitAPI;
import com.taldavo.sdk.internal.entity.wrapper.VisitWrapper;
import com.taldavo.sdk.internal.util.Logger;

import app.callback.FormCallback;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

class IvrPollSender implements Function<Long, ObservableSource<VisitWrapper>> {

    final VisitWorkflow visitWorkflow;

    final String url;

    final VisitAPI visitApi;

    final FormCallback callback;

    IvrPollSender(VisitWorkflow visitWorkflow, String url, VisitAPI visitApi, FormCallback callback) {
        this.visitWorkflow = visitWorkflow;
        this.url = url;
        this.visitApi = visitApi;
        this.callback = callback;
    }

    @Override
    public ObservableSource<VisitWrapper> apply(Long interval) throws Exception {
        Logger.d(VisitWorkflow.LOG_TAG, "Sending IVR poll request");

        // The auth value is computed again on every tick, so each poll uses whatever getUserAuth
        // returns at that moment.
        final String userAuth = visitWorkflow.getUserAuth(url);

        // onErrorResumeNext keeps one failed poll from reaching the returned source as an error;
        // it just completes empty.
        return visitApi.getVisitRx(userAuth, visitWorkflow.getEndpoint(url), visitWorkflow.chatId)
                .onErrorResumeNext(new IvrPollErrorHandler(this));
    }

}
