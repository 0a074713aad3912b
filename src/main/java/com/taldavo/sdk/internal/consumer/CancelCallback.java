/*
 * Completes a cancel request for the visit workflow. A successful HTTP response is logged and
 * reported to the second callback with a null result and a null error, so the outcome has to be
 * read from a later poll response. Any other response goes to the inherited error handling, which
 * was built from the first callback.
 */
package com.taldavo.sdk.internal.consumer;

import androidx.annotation.NonNull;

import com.taldavo.sdk.internal.entity.SDKErrorImpl;
import com.taldavo.sdk.internal.network.ErrorHandlingCallback;
import com.taldavo.sdk.internal.util.Logger;

import app.callback.ResponseCallback;
import retrofit2.Call;
import retrofit2.Response;

class CancelCallback extends ErrorHandlingCallback<Void, SDKErrorImpl> {

    final VisitWorkflow workflow;

    final ResponseCallback callback;

    CancelCallback(final VisitWorkflow workflow, final ResponseCallback responseCallback,
                   final ResponseCallback callback) {
        super(responseCallback);
        this.workflow = workflow;
        this.callback = callback;
    }

    @Override
    public void onResponse(@NonNull final Call<Void> call, @NonNull final Response<Void> response) {
        if (response.isSuccessful()) {
            Logger.d(VisitWorkflow.LOG_TAG, "succesfully submitted cancel request.  check next poll response");
            callback.onResponse(null, null);
        } else {
            super.onResponse(call, response);
        }
    }
}
