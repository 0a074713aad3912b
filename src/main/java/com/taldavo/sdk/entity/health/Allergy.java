package com.taldavo.sdk.entity.health;

/**
 * <b>ENTITY</b><br>
 * An allergy of the consumer.
 */
public interface Allergy extends ConsumerHealthItem {
}
