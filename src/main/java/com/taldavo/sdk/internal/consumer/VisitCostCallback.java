/*
 * Handles a visit cost response for the visit workflow. On success, the cost from the response
 * data is stored on the visit itself, and the callback is then told with a null result and a null
 * error, so callers read the cost from the visit. Any other response goes to the inherited error
 * handling, which was built from the first callback.
 */
package com.taldavo.sdk.internal.consumer;

import androidx.annotation.NonNull;

import com.taldavo.sdk.entity.visit.Visit;
import com.taldavo.sdk.entity.visit.VisitCost;
import com.taldavo.sdk.internal.entity.SDKErrorImpl;
import com.taldavo.sdk.internal.entity.visit.VisitImpl;
import com.taldavo.sdk.internal.entity.wrapper.VisitCostWrapper;
import com.taldavo.sdk.internal.network.ErrorHandlingCallback;

import app.callback.ResponseCallback;
import retrofit2.Call;
import retrofit2.Response;

class VisitCostCallback extends ErrorHandlingCallback<VisitCostWrapper, SDKErrorImpl> {

    final VisitWorkflow workflow;

    final Visit visit;

    final ResponseCallback callback;

    VisitCostCallback(final VisitWorkflow workflow, final ResponseCallback responseCallback,
                      final Visit visit, final ResponseCallback callback) {
        super(responseCallback);
        this.workflow = workflow;
        this.visit = visit;
        this.callback = callback;
    }

    @Override
    public void onResponse(@NonNull final Call<VisitCostWrapper> call,
                           @NonNull final Response<VisitCostWrapper> response) {
        if (response.isSuccessful()) {
            // The cost is stored on the visit before the callback fires, so the visit already
            // holds it when the caller is notified.
            final VisitCost cost = response.body().getData();
            ((VisitImpl) visit).setVisitCost(cost);
            callback.onResponse(null, null);
        } else {
            super.onResponse(call, response);
        }
    }
}
