/*
 * Builds one visit status request per tick of an Rx stream. The tick value is ignored;
 * VisitAPI.getVisitRx is called with the auth and endpoint that VisitWorkflow derives from token,
 * plus the workflow's chatId. Each request carries a VisitPollErrorHandler, so a failed poll is
 * reported to callback and yields no item.
 */
package com.taldavo.sdk.internal.consumer;

import com.taldavo.sdk.internal.api.VisitAPI;
import com.taldavo.sdk.internal.entity.wrapper.VisitWrapper;
import com.taldavo.sdk.internal.util.Logger;

import app.callback.VisitActionCallback;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

/**
 * Polls and pushes results into rx chain.
 */
class VisitPollFunction implements Function<Long, ObservableSource<VisitWrapper>> {

    final VisitWorkflow visitWorkflow;
    final VisitAPI visitApi;
    final String token;
    /**
     * Read by VisitPollErrorHandler to report failed polls.
     */
    final VisitActionCallback callback;

    VisitPollFunction(VisitWorkflow visitWorkflow, VisitAPI visitApi,
                      String token, VisitActionCallback callback) {
        this.visitWorkflow = visitWorkflow;
        this.visitApi = visitApi;
        this.token = token;
        this.callback = callback;
    }

    @Override
    public ObservableSource<VisitWrapper> apply(Long aLong) throws Exception {
        Logger.d(VisitWorkflow.LOG_TAG, "Sending visit poll request");
        // chatId is read from the workflow on each call, not captured at construction.
        return visitApi.getVisitRx(visitWorkflow.getUserAuth(token),
                visitWorkflow.getEndpoint(token), visitWorkflow.chatId)
                .onErrorResumeNext(new VisitPollErrorHandler(this));
    }
}
