package com.taldavo.sdk.entity.consumer;

import com.taldavo.sdk.entity.NamedSDKEntity;

/**
 * <b>ENTITY</b><br>
 * A health document that the consumer uploaded.
 */
public interface DocumentRecord extends NamedSDKEntity {
}
