/*
 * Completes a consumer authentication request: on a successful status it unwraps the
 * AuthenticationImpl payload, logs whether enrollment is complete, hands the payload to the caller
 * and then sends a remote log entry. Unsuccessful replies go to the error handling inherited from
 * ErrorHandlingCallback.
 */
package com.taldavo.sdk.internal;

import app.callback.ResponseCallback;

import com.taldavo.sdk.internal.entity.AuthenticationImpl;
import com.taldavo.sdk.internal.entity.SDKErrorImpl;
import com.taldavo.sdk.internal.entity.wrapper.AuthenticationWrapper;
import com.taldavo.sdk.internal.network.ErrorHandlingCallback;
import com.taldavo.sdk.internal.util.Logger;

import retrofit2.Call;
import retrofit2.Response;

class AuthenticationCallback extends ErrorHandlingCallback<AuthenticationWrapper, SDKErrorImpl> {
    final AWSDKImpl awsdk;
    final ResponseCallback callback;

    AuthenticationCallback(AWSDKImpl awsdk, ResponseCallback errorCallback, ResponseCallback callback) {
        super(errorCallback);
        this.awsdk = awsdk;
        this.callback = callback;
    }

    @Override
    public void onResponse(Call<AuthenticationWrapper> call, Response<AuthenticationWrapper> response) {
        if (response.isSuccessful()) {
            final AuthenticationImpl authentication = response.body().getPayload();
            Logger.d(AWSDKImpl.LOG_TAG, "attempted to authenticate - consumer is fully enrolled? " + !authentication.needsToCompleteEnrollment());
            // The caller gets the result before the remote log is sent; a null error argument
            // marks success.
            this.callback.onResponse(authentication, null);

            this.awsdk.remoteLog("authentication succeeded", "member");
        } else {
            super.onResponse(call, response);
        }
    }
}
