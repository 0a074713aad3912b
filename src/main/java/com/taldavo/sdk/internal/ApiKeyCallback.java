/*
 * Handles the reply to the API key check: when a body arrives it stores the returned REST links on
 * the shared AWSDKImpl and then asks it for the initialization, passing the caller's callback
 * along. Any other reply goes to the error handling inherited from ErrorHandlingCallback.
 */
package com.taldavo.sdk.internal;

import app.callback.ResponseCallback;

import com.taldavo.sdk.internal.entity.SDKErrorImpl;
import com.taldavo.sdk.internal.entity.wrapper.SDKAuthenticationWrapper;
import com.taldavo.sdk.internal.network.ErrorHandlingCallback;
import com.taldavo.sdk.internal.util.Logger;

import retrofit2.Call;
import retrofit2.Response;

class ApiKeyCallback extends ErrorHandlingCallback<SDKAuthenticationWrapper, SDKErrorImpl> {
    final AWSDKImpl awsdk;
    final ResponseCallback callback;

    ApiKeyCallback(AWSDKImpl awsdk, ResponseCallback errorCallback, ResponseCallback callback) {
        super(errorCallback);
        this.awsdk = awsdk;
        this.callback = callback;
    }

    @Override
    public void onResponse(Call<SDKAuthenticationWrapper> call, Response<SDKAuthenticationWrapper> response) {
        // Retrofit gives a null body for unsuccessful replies and for successful ones without
        // content; both go to the error handler.
        if (response.body() != null) {
            Logger.d(AWSDKImpl.LOG_TAG, "api key validated, fetching configuration");
            this.awsdk.restLinks = response.body().getRestLinks();

            // Runs only after restLinks is assigned, so anything getInitialization reads from
            // restLinks already holds the links from this reply.
            this.awsdk.getInitialization(this.callback);
        } else {
            super.onResponse(call, response);
        }
    }
}
