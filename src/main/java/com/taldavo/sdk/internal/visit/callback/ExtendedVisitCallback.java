/*
 * Handles the reply to a request to extend a visit by updating an ExtendedVisitListener. Any
 * response clears the extending flag. A success also hides the extension offer. An HTTP error or a
 * transport failure calls onExtendVisitFailed.
 */
package com.taldavo.sdk.internal.visit.callback;

import com.taldavo.sdk.internal.visit.listener.ExtendedVisitListener;
import com.taldavo.sdk.internal.util.Logger;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ExtendedVisitCallback implements Callback<Void> {

    private static final String LOG_TAG = "com.taldavo.sdk.internal.a.a.d";

    private ExtendedVisitListener extendedListener;

    public ExtendedVisitCallback(ExtendedVisitListener extendedListener) {
        this.extendedListener = extendedListener;
    }

    @Override
    public void onResponse(Call<Void> call, Response<Void> response) {
        // Cleared before the status check so that both response branches leave the request marked
        // as no longer in progress.
        extendedListener.setExtendingVisit(false);

        if (response.isSuccessful()) {
            Logger.d("VISIT", LOG_TAG, "extended visit success");
            extendedListener.setExtensionOfferVisible(false);
        } else {
            try {
                Logger.e("VISIT", LOG_TAG, "extended visit error");
                // The error body is read only for the debug log, and an IOException from reading
                // it is swallowed so that onExtendVisitFailed below still runs.
                Logger.d("VISIT", LOG_TAG, "extended visit error - " + response.errorBody().string());
            } catch (IOException e) { } // ignored

            extendedListener.onExtendVisitFailed();
        }
    }

    @Override
    public void onFailure(Call<Void> call, Throwable t) {
        Logger.e("VISIT", LOG_TAG, "extended visit failure", t);
        extendedListener.onExtendVisitFailed();
    }
}
