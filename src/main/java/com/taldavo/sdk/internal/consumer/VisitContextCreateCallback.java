/*
 * Turns a newly created visit into one ready for cost polling. A non-2xx reply goes to the
 * ErrorHandlingCallback parent. On success, the VisitImpl from the body copies data from the
 * VisitContextImpl that produced it, and VisitWorkflow.pollVisitCost takes over with the
 * ValidationCallback.
 */
package com.taldavo.sdk.internal.consumer;

import com.taldavo.sdk.internal.entity.SDKErrorImpl;
import com.taldavo.sdk.internal.entity.visit.VisitContextImpl;
import com.taldavo.sdk.internal.entity.visit.VisitImpl;
import com.taldavo.sdk.internal.entity.wrapper.VisitWrapper;
import com.taldavo.sdk.internal.network.ErrorHandlingCallback;

import app.callback.ResponseCallback;
import app.callback.ValidationCallback;
import retrofit2.Call;
import retrofit2.Response;

/**
 * Handles attaching a visit context to the visit in the response
 */
class VisitContextCreateCallback extends ErrorHandlingCallback<VisitWrapper, SDKErrorImpl> {

    final VisitWorkflow visitWorkflow;
    final VisitContextImpl visitContext;
    /**
     * Handed to pollVisitCost, and separate from the response callback given to the parent.
     */
    final ValidationCallback callback;

    VisitContextCreateCallback(VisitWorkflow visitWorkflow, ResponseCallback responseCallback,
                               VisitContextImpl visitContext, ValidationCallback callback) {
        super(responseCallback);
        this.visitWorkflow = visitWorkflow;
        this.visitContext = visitContext;
        this.callback = callback;
    }

    @Override
    public void onResponse(Call<VisitWrapper> call, Response<VisitWrapper> response) {
        if (!response.isSuccessful()) {
            super.onResponse(call, response);
            // The return keeps failed replies away from the body read below.
            return;
        }
        VisitImpl visit = response.body().getWrapped();
        // Must run before pollVisitCost, so polling works on the visit filled in from the context.
        visit.copyFromContext(visitContext);
        visitWorkflow.pollVisitCost(visit, callback);
    }
}
