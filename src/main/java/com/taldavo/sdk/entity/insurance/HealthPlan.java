/*
 * A named health plan with non-null payer details and three boolean flags: card image, feed
 * control and suffix use.
 */
package com.taldavo.sdk.entity.insurance;

import androidx.annotation.NonNull;

import com.taldavo.sdk.entity.NamedSDKEntity;

public interface HealthPlan extends NamedSDKEntity {

    @NonNull
    PayerInfo getPayerInfo();

    boolean hasCardImage();

    boolean isFeedControlled();

    boolean isUsesSuffix();

}
