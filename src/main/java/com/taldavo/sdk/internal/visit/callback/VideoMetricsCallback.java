/*
 * Handles the result of sending video metrics by logging it only; there is no listener, so no
 * other code reacts to success or failure.
 */
package com.taldavo.sdk.internal.visit.callback;

import com.taldavo.sdk.internal.util.Logger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VideoMetricsCallback implements Callback<Void> {

    private static final String LOG_TAG = "com.taldavo.sdk.internal.a.a.g";

    /**
     * Logs on every response, including HTTP error statuses, because isSuccessful is not checked.
     */
    @Override
    public void onResponse(Call<Void> call, Response<Void> response) {
        Logger.d("VISIT", LOG_TAG, "Received video Metrics");

    }

    @Override
    public void onFailure(Call<Void> call, Throwable t) {
        Logger.e("VISIT", LOG_TAG, "failure sending video metrics.", t);

    }
}
