/*
 * Completes SecureMessageClient.sendMessage. A successful response is reported to the validation
 * callback with a null result and a null error, so the id in the response body is not passed on.
 * Any other response goes to the inherited error handling, which was built from the response
 * callback. SecureMessageClient passes the same object as both callbacks.
 */
package com.taldavo.sdk.internal.consumer;

import androidx.annotation.NonNull;

import com.taldavo.sdk.internal.entity.SDKErrorImpl;
import com.taldavo.sdk.internal.entity.wrapper.IdWrapper;
import com.taldavo.sdk.internal.network.ErrorHandlingCallback;

import app.callback.ResponseCallback;
import app.callback.ValidationCallback;
import retrofit2.Call;
import retrofit2.Response;

class SendMessageCallback extends ErrorHandlingCallback<IdWrapper, SDKErrorImpl> {

    final SecureMessageClient client;

    final ValidationCallback callback;

    SendMessageCallback(final SecureMessageClient client,
                        final ResponseCallback responseCallback,
                        final ValidationCallback callback) {
        super(responseCallback);
        this.client = client;
        this.callback = callback;
    }

    @Override
    public void onResponse(@NonNull final Call<IdWrapper> call, @NonNull final Response<IdWrapper> response) {
        if (response.isSuccessful()) {
            callback.onResponse(null, null);
        } else {
            super.onResponse(call, response);
        }
    }
}
