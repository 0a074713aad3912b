/*
 * Gathers card details, a billing address and an optional visit id into a request whose annotated
 * fields Gson maps to JSON keys, together with a "payment" link for sending it. One of the two
 * constructors fixes the link, taking it from the visit's consumer or from a consumer passed
 * directly. Callers then fill the rest through setters. setAddress copies an Address into the flat
 * fields and setVisit records the visit's encrypted id. The card setters store their values
 * directly, except the month, which is kept zero-based.
 */
package com.taldavo.sdk.internal.entity.billing;

import androidx.annotation.NonNull;

import com.taldavo.sdk.entity.Address;
import com.taldavo.sdk.entity.billing.CreatePaymentRequest;
import com.taldavo.sdk.entity.consumer.Consumer;
import com.taldavo.sdk.entity.visit.Visit;
import com.taldavo.sdk.internal.entity.AbsIdEntity;
import com.taldavo.sdk.internal.entity.AbsParcelableEntity;
import com.taldavo.sdk.internal.entity.RestLink;
import com.taldavo.sdk.internal.entity.consumer.ConsumerImpl;
import com.taldavo.sdk.internal.entity.visit.VisitImpl;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Default implementation of {@link CreatePaymentRequest}
 */
public class CreatePaymentRequestImpl extends AbsParcelableEntity implements CreatePaymentRequest {

    public static final AbsParcelableEntity.EntityCreator<CreatePaymentRequestImpl> CREATOR = new AbsParcelableEntity.EntityCreator<>(CreatePaymentRequestImpl.class);

    @Expose
    @SerializedName("creditCardNumber")
    private String creditCardNumber;

    @Expose
    @SerializedName("creditCardSecCode")
    private String creditCardSecCode;

    /**
     * The year is stored as given, with no shift, unlike the month.
     */
    @Expose
    @SerializedName("creditCardYear")
    private int creditCardYear;

    @Expose
    @SerializedName("creditCardMonth")
    private int creditCardMonth;

    @Expose
    @SerializedName("nameOnCard")
    private String nameOnCard;

    @Expose
    @SerializedName("creditCardZip")
    private String creditCardZip;

    @Expose
    @SerializedName("engagementId")
    private String engagementId;

    @Expose
    @SerializedName("country")
    private String country;

    @Expose
    @SerializedName("state")
    private String state;

    @Expose
    @SerializedName("address1")
    private String address1;

    @Expose
    @SerializedName("address2")
    private String address2;

    @Expose
    @SerializedName("city")
    private String city;

    /**
     * The link for sending this request, fixed by whichever constructor ran.
     */
    private final RestLink paymentLink;

    /**
     * Casts the visit to VisitImpl to reach its consumer, so any other Visit implementation fails
     * with ClassCastException. The visit's encrypted id is then recorded as the engagement id.
     */
    public CreatePaymentRequestImpl(Visit sdkVisit) {
        this.paymentLink = ((VisitImpl) sdkVisit).getVisitConsumer().getLink("payment");
        setVisit(sdkVisit);
    }

    /**
     * No visit is involved, so engagementId stays null unless setVisit is called later.
     */
    public CreatePaymentRequestImpl(Consumer sdkConsumer) {
        this.paymentLink = ((ConsumerImpl) sdkConsumer).getLink("payment");
    }

    public RestLink getPaymentLink() {
        return paymentLink;
    }

    @Override
    public String getAddress1() {
        return address1;
    }

    @Override
    public String getAddress2() {
        return address2;
    }

    public String getCity() {
        return city;
    }

    public String getCountryCode() {
        return country;
    }

    // The month is stored zero-based
    @Override
    public int getCreditCardMonth() {
        // Undoes the shift made in setCreditCardMonth: a stored 2 comes back as 3, which is the
        // month the caller passed in.
        return creditCardMonth + 1;
    }

    @Override
    public String getCreditCardNumber() {
        return creditCardNumber;
    }

    @Override
    public String getCreditCardSecCode() {
        return creditCardSecCode;
    }

    @Override
    public int getCreditCardYear() {
        return creditCardYear;
    }

    @Override
    public String getCreditCardZip() {
        return creditCardZip;
    }

    @Override
    public String getNameOnCard() {
        return nameOnCard;
    }

    public String getState() {
        return state;
    }

    /**
     * State and country are reduced to their codes, and a null state or country leaves the earlier
     * value of that field in place. The address's zip code overwrites any zip set through
     * setCreditCardZip, so whichever setter runs last wins.
     */
    public void setAddress(@NonNull final Address sdkAddress) {
        this.address1 = sdkAddress.getAddress1();
        this.address2 = sdkAddress.getAddress2();
        this.city = sdkAddress.getCity();
        if (sdkAddress.getState() != null) {
            this.state = sdkAddress.getState().getCode();
        }
        if (sdkAddress.getCountry() != null) {
            this.country = sdkAddress.getCountry().getCode();
        }
        this.creditCardZip = sdkAddress.getZipCode();
    }

    public void setCreditCardMonth(final int expirationMonth) {
        // Stores the month one lower, so passing 3 keeps 2 and the JSON creditCardMonth carries
        // that zero-based value.
        this.creditCardMonth = expirationMonth - 1;
    }

    public void setCreditCardNumber(@NonNull final String cardNumber) {
        this.creditCardNumber = cardNumber;
    }

    public void setCreditCardSecCode(@NonNull final String securityCode) {
        this.creditCardSecCode = securityCode;
    }

    public void setCreditCardYear(final int expirationYear) {
        this.creditCardYear = expirationYear;
    }

    public void setCreditCardZip(@NonNull final String creditCardZip) {
        this.creditCardZip = creditCardZip;
    }

    public void setNameOnCard(@NonNull final String nameOnCard) {
        this.nameOnCard = nameOnCard;
    }

    /**
     * A null visit leaves engagementId unchanged. Any other visit must be an AbsIdEntity, and its
     * encrypted id becomes the engagement id.
     */
    public void setVisit(final Visit sdkVisit) {
        if (sdkVisit != null) {
            this.engagementId = ((AbsIdEntity) sdkVisit).getId().getEncryptedId();
        }
    }

}
