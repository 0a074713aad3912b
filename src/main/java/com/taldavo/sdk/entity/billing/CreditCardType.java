package com.taldavo.sdk.entity.billing;

import com.taldavo.sdk.entity.NamedSDKEntity;

/**
 * <b>ENTITY</b><br>
 * A credit card brand, with the pattern of its numbers and the length of its security code.
 */
public interface CreditCardType extends NamedSDKEntity {

    String getType();

    String getRegex();

    int getCvvLength();
}
