/*
 * Ends the login chain started by AuthenticateCallback by passing the consumer lookup result to
 * that callback's own callback field. A password-style error replaces any lookup error.
 */
package com.taldavo.sdk.internal.consumer;

import androidx.annotation.NonNull;

import com.taldavo.sdk.entity.SDKError;
import com.taldavo.sdk.entity.consumer.Consumer;
import com.taldavo.sdk.internal.entity.SDKErrorImpl;
import com.taldavo.sdk.internal.entity.SDKPasswordErrorImpl;

import app.callback.ResponseCallback;

/**
 * Sends the result of consumer lookup to the callback.
 */
class ConsumerLookupCallback implements ResponseCallback<Consumer, SDKError> {

    final AuthenticateCallback authenticateCallback;

    ConsumerLookupCallback(AuthenticateCallback callback) {
        this.authenticateCallback = callback;
    }

    @Override
    public void onResponse(Consumer consumer, SDKError sdkError) {
        if (consumer != null) { // success!
            authenticateCallback.callback.onResponse(consumer, null);
        } else { // call onResponse with an error
            // A null consumer is reported as a password error built from sdkError, and sdkError
            // must be an SDKErrorImpl for the cast.
            authenticateCallback.callback.onResponse(null, SDKPasswordErrorImpl.fromError((SDKErrorImpl) sdkError));
        }
    }

    @Override
    public void onFailure(@NonNull Throwable throwable) {
        // Throwables reach the caller unchanged.
        authenticateCallback.callback.onFailure(throwable);
    }
}
