/*
 * Receives the result of an end-visit request that has no body, and tells the EndVisitListener
 * only when the server answers with a 2xx status.
 */
package com.taldavo.sdk.internal.visit.callback;

import com.taldavo.sdk.internal.visit.listener.EndVisitListener;
import com.taldavo.sdk.internal.util.Logger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EndVisitCallback implements Callback<Void> {

    private static final String LOG_TAG = "com.taldavo.sdk.internal.a.a.c";

    private EndVisitListener endListener;

    public EndVisitCallback(EndVisitListener endListener) {
        this.endListener = endListener;
    }

    @Override
    public void onResponse(Call<Void> call, Response<Void> response) {
        // isSuccessful covers statuses 200 to 299, so a 404, for example, takes the else branch
        // and is only logged, and onVisitEnded is not called for it.
        if (response.isSuccessful()) {
            Logger.d("VISIT", LOG_TAG, "end visit success");
            endListener.onVisitEnded();
        } else {
            Logger.e("VISIT", LOG_TAG, "end visit error");
        }
    }

    /**
     * A transport failure, like an HTTP error, is only logged and does not reach the listener.
     */
    @Override
    public void onFailure(Call<Void> call, Throwable t) {
        Logger.e("VISIT", LOG_TAG, "end visit failure", t);
    }
}
