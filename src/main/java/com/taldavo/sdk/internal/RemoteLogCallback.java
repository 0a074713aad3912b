/*
 * Receives the result of a remote log upload and only writes a local debug line. Neither override
 * forwards success or failure to the callback given to the constructor, and the failure override
 * replaces the inherited handling.
 */
package com.taldavo.sdk.internal;

import app.callback.ResponseCallback;

import com.taldavo.sdk.internal.entity.SDKErrorImpl;
import com.taldavo.sdk.internal.network.ErrorHandlingCallback;
import com.taldavo.sdk.internal.util.Logger;

import retrofit2.Call;
import retrofit2.Response;

class RemoteLogCallback extends ErrorHandlingCallback<Void, SDKErrorImpl> {
    final AWSDKImpl awsdk;

    RemoteLogCallback(AWSDKImpl awsdk, ResponseCallback callback) {
        super(callback);
        this.awsdk = awsdk;
    }

    @Override
    public void onResponse(Call<Void> call, Response<Void> response) {
        if (response.isSuccessful()) {
            Logger.d(AWSDKImpl.LOG_TAG, "remote log message sent");
        } else {
            Logger.d(AWSDKImpl.LOG_TAG, "remote log message failed to send");
        }
    }

    /**
     * Network failures are only logged, so a lost log message does not reach the caller.
     */
    @Override
    public void onFailure(Call<Void> call, Throwable t) {
        Logger.d(AWSDKImpl.LOG_TAG, "remote log message failed to send");
    }
}
