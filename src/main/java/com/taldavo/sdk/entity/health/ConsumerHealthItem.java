package com.taldavo.sdk.entity.health;

import com.taldavo.sdk.entity.NamedSDKEntity;

/**
 * <b>ENTITY</b><br>
 * An item of the consumer's health history.
 */
public interface ConsumerHealthItem extends NamedSDKEntity {

    boolean isCurrent();
}
