/*
 * An empty marker interface; unlike its neighbours, it does not extend SDKEntity.
 */
package com.taldavo.sdk.entity.consumer;

public interface ConsumerDetailsOverride {

}
