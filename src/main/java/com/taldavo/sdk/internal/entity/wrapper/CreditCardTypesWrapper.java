package com.taldavo.sdk.internal.entity.wrapper;

import androidx.annotation.NonNull;

import com.taldavo.sdk.internal.entity.billing.CreditCardTypeImpl;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Deserialization class to handle the JSON response to a list credit card types request.
 */
public class CreditCardTypesWrapper extends ValueWrapper<List<CreditCardTypeImpl>> {

    /**
     * The key is "creditCards" although the elements are card types; the field name only mirrors
     * the key.
     */
    @SerializedName("creditCards")
    @Expose
    private List<CreditCardTypeImpl> creditCards;

    @NonNull
    @Override
    public List<CreditCardTypeImpl> getValue() {
        return creditCards;
    }
}
