package com.taldavo.sdk.internal.entity.wrapper;

/**
 * Base of the response wrappers. Each subclass holds its value under its JSON root key; the other
 * getters are the names that callers read it by.
 *
 * @param <T> the type of the value
 */
public abstract class ValueWrapper<T> implements ResponseWrapper<T> {

    public abstract T getValue();

    public T getWrapped() {
        return getValue();
    }

    public T getPayload() {
        return getValue();
    }

    public T getData() {
        return getValue();
    }

    @Override
    public T unwrap() {
        return getValue();
    }
}
