/*
 * Describes one kind of credit card read from JSON: its type key, display name, a regular
 * expression as a string, and the security-code length. Identity rests on the type alone: equals
 * and hashCode both use the type string, so the two agree.
 */
package com.taldavo.sdk.internal.entity.billing;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.taldavo.sdk.entity.billing.CreditCardType;
import com.taldavo.sdk.internal.entity.AbsParcelableEntity;
import com.taldavo.sdk.internal.entity.AbsSDKEntity;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Default implementation of CreditCardType
 */
public class CreditCardTypeImpl extends AbsSDKEntity implements CreditCardType {

    public static final AbsParcelableEntity.EntityCreator<CreditCardTypeImpl> CREATOR = new AbsParcelableEntity.EntityCreator<>(CreditCardTypeImpl.class);

    @Expose
    @SerializedName("type")
    @VisibleForTesting
    String type;

    @Expose
    @SerializedName("name")
    @VisibleForTesting
    String name;

    @Expose
    @SerializedName("regex")
    @VisibleForTesting
    String regex;

    @Expose
    @SerializedName("cvvLength")
    @VisibleForTesting
    int cvvLength;

    @Override
    public boolean equals(final Object other) {
        // Accepts any CreditCardType implementation, not just this class, whose type equals this
        // one. It throws NullPointerException if the other object's type is null.
        return other != null && other instanceof CreditCardType && ((CreditCardType) other).getType().equals(this.getType());
    }

    @Override
    public int getCvvLength() {
        return cvvLength;
    }

    @Override
    public String getName() {
        return name;
    }

    @NonNull
    @Override
    public String getRegex() {
        return regex;
    }

    @NonNull
    @Override
    public String getType() {
        return type;
    }

    @Override
    public int hashCode() {
        // Uses only type, matching equals, so equal card types always share a hash code. It throws
        // NullPointerException if type is null.
        return type.hashCode();
    }

}
