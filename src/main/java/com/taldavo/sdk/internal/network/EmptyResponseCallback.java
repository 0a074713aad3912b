package com.taldavo.sdk.internal.network;

import app.callback.ResponseCallback;

import com.taldavo.sdk.entity.SDKError;

/**
 * A default empty implementation of {@link ResponseCallback}.
 */
public class EmptyResponseCallback implements ResponseCallback<Void, SDKError> {

    /**
     * Both outcomes are discarded, for calls whose result nobody needs.
     */
    @Override
    public void onResponse(Void data, SDKError sdkError) {
        // stub
    }

    @Override
    public void onFailure(Throwable throwable) {
        // stub
    }
}
