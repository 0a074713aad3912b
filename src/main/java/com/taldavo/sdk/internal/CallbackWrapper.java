/*
 * Adapts a callback that may be null to ResponseCallback<Void, SDKError>, forwarding responses and
 * failures unchanged.
 */
package com.taldavo.sdk.internal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.callback.ResponseCallback;

import com.taldavo.sdk.entity.SDKError;

class CallbackWrapper implements ResponseCallback<Void,SDKError> {
    final AWSDKImpl awsdk;
    final ResponseCallback callback;

    CallbackWrapper(AWSDKImpl awsdk, ResponseCallback callback) {
        this.awsdk = awsdk;
        this.callback = callback;
    }

    @Override
    public void onResponse(@Nullable Void object, @Nullable SDKError error) {
        // With a null callback, results are silently dropped instead of throwing a
        // NullPointerException.
        if(this.callback != null) {
            this.callback.onResponse(object, error);
        }
    }

    @Override
    public void onFailure(@NonNull Throwable throwable) {
        if(this.callback != null) {
            this.callback.onFailure(throwable);
        }
    }
}
