package com.taldavo.sdk.internal.entity.wrapper;

/**
 * A wrapper of a single entity, as the pollers read it.
 *
 * @param <V> the type of the entity
 */
public abstract class EntityWrapper<V> extends ValueWrapper<V> {

    public V getEntity() {
        return getValue();
    }
}
