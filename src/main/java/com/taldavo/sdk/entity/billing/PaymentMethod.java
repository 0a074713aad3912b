/*
 * A marker type for a payment method; it adds nothing to SDKEntity.
 */
package com.taldavo.sdk.entity.billing;

import com.taldavo.sdk.entity.SDKEntity;

public interface PaymentMethod extends SDKEntity {

}
