package com.taldavo.sdk.entity.insurance;

import com.taldavo.sdk.entity.NamedSDKEntity;

/**
 * <b>ENTITY</b><br>
 * The relationship of a consumer to a health plan's subscriber.
 */
public interface Relationship extends NamedSDKEntity {

    int getValue();
}
