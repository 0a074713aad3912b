package com.taldavo.sdk.internal.visit.listener;

/**
 * Base of the result listeners typed to the entity they follow; declares no members.
 *
 * @param <T> the entity type
 */
public interface EntityResultListener<T> {
}
