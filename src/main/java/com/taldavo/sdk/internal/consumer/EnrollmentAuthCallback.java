/*
 * Ends the enroll-then-login chain started by ConsumerEnrollCallback. A successful login hands the
 * enrolled consumer to that callback's ValidationCallback. A failed login sends it a password
 * error instead, and throwables pass straight through.
 */
package com.taldavo.sdk.internal.consumer;

import androidx.annotation.NonNull;

import com.taldavo.sdk.entity.Authentication;
import com.taldavo.sdk.entity.SDKError;
import com.taldavo.sdk.internal.entity.SDKErrorImpl;
import com.taldavo.sdk.internal.entity.SDKPasswordErrorImpl;
import com.taldavo.sdk.internal.entity.consumer.ConsumerImpl;

import app.callback.ResponseCallback;

/**
 * Notifies the enrollment callback of the authentication result
 */
class EnrollmentAuthCallback implements ResponseCallback<Authentication, SDKError> {

    final ConsumerEnrollCallback consumerEnrollCallback;
    /**
     * The consumer from the enrollment reply, which the caller receives in place of the
     * Authentication.
     */
    final ConsumerImpl consumer;

    EnrollmentAuthCallback(ConsumerEnrollCallback consumerEnrollCallback, ConsumerImpl consumer) {
        this.consumerEnrollCallback = consumerEnrollCallback;
        this.consumer = consumer;
    }

    @Override
    public void onResponse(Authentication authentication, SDKError sdkError) {
        // Success needs both a non-null authentication and a null error, so an authentication that
        // arrives with an error still counts as failure.
        if (authentication != null && sdkError == null) {
            // auth success
            consumerEnrollCallback.callback.onResponse(consumer, null);
        } else { // call onResponse with an error
            // When login fails the enrolled consumer is withheld, and sdkError must be an
            // SDKErrorImpl for the conversion.
            consumerEnrollCallback.callback.onResponse(null, SDKPasswordErrorImpl.fromError((SDKErrorImpl) sdkError));
        }
    }

    @Override
    public void onFailure(@NonNull Throwable throwable) {
        consumerEnrollCallback.callback.onFailure(throwable);
    }
}
