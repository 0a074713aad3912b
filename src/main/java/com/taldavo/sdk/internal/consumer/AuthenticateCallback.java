/*
 * Continues a login after the server accepts it. A non-2xx reply goes to the PasswordErrorCallback
 * parent, which was given the error callback. A success takes the AuthenticationImpl from the body
 * and has ConsumerServiceImpl fetch the consumer for it. ConsumerLookupCallback reads this
 * object's callback field to deliver the final result.
 */
package com.taldavo.sdk.internal.consumer;

import com.taldavo.sdk.internal.entity.AuthenticationImpl;
import com.taldavo.sdk.internal.entity.wrapper.AuthenticationWrapper;
import com.taldavo.sdk.internal.network.PasswordErrorCallback;
import com.taldavo.sdk.internal.util.Logger;

import app.callback.ResponseCallback;
import retrofit2.Call;
import retrofit2.Response;

/**
 * Handles authenticating a user
 */
class AuthenticateCallback extends PasswordErrorCallback<AuthenticationWrapper> {

    final ConsumerServiceImpl consumerService;
    /**
     * Receives the looked-up consumer or an error, but only through ConsumerLookupCallback and
     * never from this class directly.
     */
    final ResponseCallback callback;

    AuthenticateCallback(ConsumerServiceImpl consumerService, ResponseCallback errorCallback, ResponseCallback callback) {
        super(errorCallback);
        this.consumerService = consumerService;
        this.callback = callback;
    }

    @Override
    public void onResponse(Call<AuthenticationWrapper> call, Response<AuthenticationWrapper> response) {
        if (!response.isSuccessful()) { // not a 2xx response code
            super.onResponse(call, response);
            return;
        }
        // get the consumer
        AuthenticationImpl auth = response.body().getWrapped();
        Logger.d(ConsumerServiceImpl.LOG_TAG, "attempted to authenticate - consumer is fully enrolled? "
                + !auth.needsToCompleteEnrollment());
        // The caller gets the consumer fetched with this authentication, not the authentication
        // itself.
        consumerService.getConsumer(auth, new ConsumerLookupCallback(this));
    }
}
