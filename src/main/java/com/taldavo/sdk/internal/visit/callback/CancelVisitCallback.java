/*
 * Reports the end of a visit-cancel request to a CancelVisitListener whatever the outcome: a
 * successful response, an HTTP error status and a transport failure all end in onCancelFinished,
 * so the caller can move on without knowing whether the server accepted the cancellation.
 */
package com.taldavo.sdk.internal.visit.callback;

import androidx.annotation.NonNull;

import com.taldavo.sdk.internal.visit.listener.CancelVisitListener;
import com.taldavo.sdk.internal.util.Logger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CancelVisitCallback implements Callback<Void> {

    private static final String LOG_TAG = "com.taldavo.sdk.internal.a.a.a";

    private CancelVisitListener cancelListener;

    public CancelVisitCallback(@NonNull CancelVisitListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    @Override
    public void onResponse(Call<Void> call, Response<Void> response) {
        Logger.d("VISIT", LOG_TAG, "onResponse");
        cancelListener.onCancelFinished();
    }

    @Override
    public void onFailure(Call<Void> call, Throwable t) {
        // The throwable is only logged, so the listener cannot tell a failure from a response.
        Logger.e("VISIT", LOG_TAG, "cancel visit failed",  t);

        cancelListener.onCancelFinished();
    }
}
