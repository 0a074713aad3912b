/*
 * Describes the card and billing-address input for creating a payment; every field is nullable
 * except the expiry month and year, which are plain ints.
 */
package com.taldavo.sdk.entity.billing;

import androidx.annotation.Nullable;

import com.taldavo.sdk.entity.SDKEntity;

public interface CreatePaymentRequest extends SDKEntity {

    @Nullable
    String getAddress1();

    @Nullable
    String getAddress2();

    /**
     * A primitive int, so the month can never be null.
     */
    int getCreditCardMonth();

    @Nullable
    String getCreditCardNumber();

    @Nullable
    String getCreditCardSecCode();

    int getCreditCardYear();

    @Nullable
    String getCreditCardZip();

    @Nullable
    String getNameOnCard();

}
