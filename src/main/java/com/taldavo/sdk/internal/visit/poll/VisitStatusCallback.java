package com.taldavo.sdk.internal.visit.poll;

import com.taldavo.sdk.internal.entity.wrapper.VisitWrapper;
import com.taldavo.sdk.internal.util.Logger;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Callback of a single (non-poll) request for updated visit status.  On success the visit is
 * posted to the {@link #poller}, on failure an empty value is posted.
 */
class VisitStatusCallback implements Callback<VisitWrapper> {

    final VisitPoller poller;

    VisitStatusCallback(VisitPoller poller) {
        this.poller = poller;
    }

    @Override
    public void onFailure(Call<VisitWrapper> call, Throwable t) {
        Logger.e("VISIT",
            VisitPoller.LOG_TAG,
            "VisitCallback - single visit status (non poll) - failure",
            t);
        // Posts null so observers can tell a transport failure from a visit.
        poller.visitStatusLiveData.setValue(null);
    }

    @Override
    public void onResponse(Call<VisitWrapper> call, Response<VisitWrapper> response) {
        // A successful response posts the visit. An error response posts null, so observers
        // waiting for a single result are still called.
        if (response.isSuccessful()) {
            Logger.d("VISIT",
                VisitPoller.LOG_TAG,
                "VisitCallback - single visit status (non poll) - successful response");
            poller.visitStatusLiveData.setValue(response.body().unwrap());
        }
        else {
            Logger.d("VISIT",
                VisitPoller.LOG_TAG,
                "VisitCallback - single visit status (non poll) - error response");
            // Reading the error body is for logging only. An IOException here is ignored, and
            // null is posted either way.
            try {
                Logger.d("VISIT",
                    VisitPoller.LOG_TAG,
                    "response error requesting visit status (non poll) - " + response.errorBody().string());
            }
            catch (IOException ignored) {
            }
            poller.visitStatusLiveData.setValue(null);
        }
    }

}
