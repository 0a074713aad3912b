/*
 * Turns a legal text reply into the legal text itself for the caller, unwrapping it through the
 * body's payload; replies without a body go to ErrorHandlingCallback.
 */
package com.taldavo.sdk.internal;

import app.callback.ResponseCallback;

import com.taldavo.sdk.internal.entity.SDKErrorImpl;
import com.taldavo.sdk.internal.entity.wrapper.LegalTextBodyWrapper;
import com.taldavo.sdk.internal.network.ErrorHandlingCallback;

import retrofit2.Call;
import retrofit2.Response;

class LegalTextCallback extends ErrorHandlingCallback<LegalTextBodyWrapper, SDKErrorImpl> {
    final AWSDKImpl awsdk;
    final ResponseCallback callback;

    LegalTextCallback(AWSDKImpl awsdk, ResponseCallback errorCallback, ResponseCallback callback) {
        super(errorCallback);
        this.awsdk = awsdk;
        this.callback = callback;
    }

    @Override
    public void onResponse(Call<LegalTextBodyWrapper> call, Response<LegalTextBodyWrapper> response) {
        // Retrofit leaves the body null for unsuccessful replies, so only successful ones with
        // content reach the caller here.
        if (response.body() != null) {
            this.callback.onResponse(response.body().getPayload().getLegalText(), null);
        } else {
            super.onResponse(call, response);
        }
    }
}
