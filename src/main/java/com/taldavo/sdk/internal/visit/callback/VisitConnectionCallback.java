/*
 * Handles the response to a request that updates a visit's connection status. On a 2xx status, the
 * VisitImpl inside the returned VisitWrapper goes to the VisitConnectionListener. An HTTP error
 * and a transport failure both call onConnectionFailed.
 */
package com.taldavo.sdk.internal.visit.callback;

import com.taldavo.sdk.internal.visit.listener.VisitConnectionListener;
import com.taldavo.sdk.internal.entity.wrapper.VisitWrapper;
import com.taldavo.sdk.internal.util.Logger;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VisitConnectionCallback implements Callback<VisitWrapper> {
    private static final String LOG_TAG = "com.taldavo.sdk.internal.a.a.i";

    private VisitConnectionListener connectionListener;

    public VisitConnectionCallback(VisitConnectionListener connectionListener) {
        this.connectionListener = connectionListener;
    }

    @Override
    public void onResponse(Call<VisitWrapper> call, Response<VisitWrapper> response) {
        if (response.isSuccessful()) {
            Logger.d("VISIT", LOG_TAG, "successful response updating visit connection status");
            // onVisitUpdated takes a non-null visit, so a successful response must include a body
            // whose entity is set.
            connectionListener.onVisitUpdated(response.body().getEntity());
        } else {
            try {
                Logger.e("VISIT", LOG_TAG, "response error updating visit connection status");
                // The error body is read only for the debug log, and an IOException while reading
                // it is swallowed so that onConnectionFailed still runs.
                Logger.d("VISIT", LOG_TAG, "response error updating visit connection status - " + response.errorBody().string());
            } catch (IOException e) { } // ignored

            connectionListener.onConnectionFailed();
        }
    }

    @Override
    public void onFailure(Call<VisitWrapper> call, Throwable t) {
        Logger.e("VISIT", LOG_TAG, "response failure updating visit connection status", t);
        connectionListener.onConnectionFailed();
    }
}
