package com.taldavo.sdk.entity.health;

/**
 * <b>ENTITY</b><br>
 * A condition of the consumer.
 */
public interface Condition extends ConsumerHealthItem {
}
