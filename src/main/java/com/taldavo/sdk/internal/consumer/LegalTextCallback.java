/*
 * Extracts legal text from a network reply. When the reply has a body, only its legal text string
 * goes to callback. When the body is null, the reply goes to the ErrorHandlingCallback parent,
 * which holds errorCallback.
 */
package com.taldavo.sdk.internal.consumer;

import com.taldavo.sdk.internal.entity.SDKErrorImpl;
import com.taldavo.sdk.internal.entity.wrapper.LegalTextBodyWrapper;
import com.taldavo.sdk.internal.network.ErrorHandlingCallback;

import app.callback.ResponseCallback;
import retrofit2.Call;
import retrofit2.Response;

/**
 * Handles receiving legal text from a network call
 */
class LegalTextCallback extends ErrorHandlingCallback<LegalTextBodyWrapper, SDKErrorImpl> {

    final ConsumerServiceImpl consumerService;
    final ResponseCallback callback;

    LegalTextCallback(ConsumerServiceImpl consumerService, ResponseCallback errorCallback, ResponseCallback callback) {
        super(errorCallback);
        this.consumerService = consumerService;
        this.callback = callback;
    }

    @Override
    public void onResponse(Call<LegalTextBodyWrapper> call, Response<LegalTextBodyWrapper> response) {
        // Any reply with a body counts as success here, whatever its status code.
        if (response.body() != null) {
            // The caller receives the text string, not the wrapper.
            callback.onResponse(response.body().getWrapped().getLegalText(), null);
        } else {
            super.onResponse(call, response);
        }
    }
}
