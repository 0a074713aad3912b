package com.taldavo.sdk.entity.consumer;

/**
 * <b>ENTITY</b><br>
 * The changes to a consumer's profile.
 */
public interface ConsumerUpdate extends AbsConsumerUpdate {
}
