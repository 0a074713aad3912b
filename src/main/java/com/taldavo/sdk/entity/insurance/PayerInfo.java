/*
 * Gives payer details; the only one is a subscriber ID pattern that may be null.
 */
package com.taldavo.sdk.entity.insurance;

import androidx.annotation.Nullable;

import com.taldavo.sdk.entity.SDKEntity;

public interface PayerInfo extends SDKEntity {

    @Nullable
    String getSubscriberIdPattern();

}
