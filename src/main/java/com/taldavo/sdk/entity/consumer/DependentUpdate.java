package com.taldavo.sdk.entity.consumer;

/**
 * <b>ENTITY</b><br>
 * The changes to a dependent's profile.
 */
public interface DependentUpdate extends BaseConsumerUpdate {
}
