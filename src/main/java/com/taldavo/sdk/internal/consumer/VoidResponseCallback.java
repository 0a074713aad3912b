/*
 * Turns a Retrofit response with no body into a yes/no answer. Any 2xx status reports true and a
 * 404 reports false, both with no error. Every other status goes to ErrorHandlingCallback's own
 * handling, built with the error callback given as ec.
 */
package com.taldavo.sdk.internal.consumer;

import app.callback.ResponseCallback;

import com.taldavo.sdk.internal.entity.SDKErrorImpl;
import com.taldavo.sdk.internal.network.ErrorHandlingCallback;

class VoidResponseCallback extends ErrorHandlingCallback<Void, SDKErrorImpl> {
    final ConsumerServiceImpl service;
    final ResponseCallback callback;

    VoidResponseCallback(ConsumerServiceImpl service, final ResponseCallback ec,
        final ResponseCallback callback) {
        super(ec);
        this.service = service;
        this.callback = callback;
    }

    @Override
    public void onResponse(final retrofit2.Call<Void> call, final retrofit2.Response<Void> response) {
        if (response.isSuccessful()) {
            callback.onResponse(true, null);
        } else if (response.code() == 404) {
            callback.onResponse(false, null);
        } else {
            super.onResponse(call, response);
        }
    }
}
