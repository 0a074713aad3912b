package com.taldavo.sdk.internal.entity.wrapper;

/**
 * A response body that holds the value the caller asked for under a JSON root key.
 *
 * @param <T> the type of the value
 */
public interface ResponseWrapper<T> {

    T unwrap();
}
