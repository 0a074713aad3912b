package com.taldavo.sdk.internal.network;

import app.callback.ResponseCallback;

import com.taldavo.sdk.entity.SDKPasswordError;
import com.taldavo.sdk.internal.entity.SDKPasswordErrorImpl;

/**
 *
 * Retrofit response handler that reports errors as {@link SDKPasswordErrorImpl}.
 * @param <T> The type of the object that represents the content of the response body.
 */
public class PasswordErrorCallback<T> extends ErrorHandlingCallback<T, SDKPasswordErrorImpl> {

    public PasswordErrorCallback(ResponseCallback<?, ? extends SDKPasswordError> callback) {
        super(callback);
    }

    /**
     * errorClass sets the class Gson parses error bodies into. newError builds the fallback when
     * parsing fails. Both must give SDKPasswordErrorImpl, since the base casts them to E.
     */
    @Override
    protected Class errorClass() {
        return SDKPasswordErrorImpl.class;
    }

    @Override
    protected SDKPasswordErrorImpl newError() {
        return new SDKPasswordErrorImpl();
    }
}
