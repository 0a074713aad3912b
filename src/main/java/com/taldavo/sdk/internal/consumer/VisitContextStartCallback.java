/*
 * Handles the visit reply for a visit-context start. A non-2xx reply goes to the
 * ErrorHandlingCallback parent. On success, the VisitImpl from the body copies data from the
 * VisitContextImpl, and VisitWorkflow.pollVisitCost continues with the ValidationCallback.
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
 * Handles attaching a VisitContext to the visit in the response
 */
class VisitContextStartCallback extends ErrorHandlingCallback<VisitWrapper, SDKErrorImpl> {

    final VisitWorkflow visitWorkflow;
    final VisitContextImpl visitContext;
    /**
     * Handed to pollVisitCost, and separate from the response callback given to the parent.
     */
    final ValidationCallback callback;

    VisitContextStartCallback(VisitWorkflow visitWorkflow, ResponseCallback callback,
                              VisitContextImpl visitContext, ValidationCallback validationCallback) {
        super(callback);
        this.visitWorkflow = visitWorkflow;
        this.visitContext = visitContext;
        this.callback = validationCallback;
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
