/*
 * Represents a saved payment method read from JSON: card type, last digits, expiration month and
 * year, an expired flag, and a billing name and address. The id handling comes from the
 * AbsIdEntity base. This class adds only getters, so its values come from deserialization or from
 * a Parcel through CREATOR.
 */
package com.taldavo.sdk.internal.entity.billing;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.taldavo.sdk.entity.Address;
import com.taldavo.sdk.entity.billing.PaymentMethod;
import com.taldavo.sdk.internal.entity.AbsIdEntity;
import com.taldavo.sdk.internal.entity.AbsParcelableEntity;
import com.taldavo.sdk.internal.entity.AddressImpl;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Default implementation of {@link PaymentMethod}
 */
public class PaymentMethodImpl extends AbsIdEntity implements PaymentMethod {

    public static final AbsParcelableEntity.EntityCreator<PaymentMethodImpl> CREATOR = new AbsParcelableEntity.EntityCreator<>(PaymentMethodImpl.class);

    @Expose
    @SerializedName("type")
    @VisibleForTesting
    String type;

    @Expose
    @SerializedName("lastDigits")
    private String lastDigits;

    /**
     * Unlike in CreatePaymentRequestImpl, the month is stored and returned exactly as in the JSON,
     * with no zero-based shift.
     */
    @Expose
    @SerializedName("expirationMonth")
    private int expirationMonth;

    @Expose
    @SerializedName("expirationYear")
    private int expirationYear;

    /**
     * Taken as sent in the JSON; isExpired does not check the expiration month and year against
     * the current date.
     */
    @Expose
    @SerializedName("expired")
    private boolean expired;

    @Expose
    @SerializedName("billingName")
    private String billingName;

    @Expose
    @SerializedName("billingAddress")
    private AddressImpl billingAddress;

    @NonNull
    public Address getBillingAddress() {
        // Returns the parsed AddressImpl through the Address interface.
        return billingAddress;
    }

    @NonNull
    public String getBillingName() {
        return billingName;
    }

    @NonNull
    public int getExpirationMonth() {
        return expirationMonth;
    }

    @NonNull
    public int getExpirationYear() {
        return expirationYear;
    }

    @NonNull
    public String getLastDigits() {
        return lastDigits;
    }

    @NonNull
    public String getType() {
        return type;
    }

    public boolean isExpired() {
        return expired;
    }

}
