/*
 * Extends the visit summary with the full report of a past visit, as sent in JSON: chat
 * transcript, accepted disclaimers, where a transfer came from, billing address, payment, ratings,
 * intake, title and coupon. Some getters come in pairs that expose one object in two ways: the
 * Impl getter returns the concrete type, and the interface getter hands back that same result
 * under the public type. Nothing here changes data; each getter returns its field as parsed.
 */
package com.taldavo.sdk.internal.entity.visit;

import androidx.annotation.NonNull;

import com.taldavo.sdk.entity.Address;
import com.taldavo.sdk.entity.provider.ProviderType;
import com.taldavo.sdk.entity.visit.ChatHistory;
import com.taldavo.sdk.entity.visit.Intake;
import com.taldavo.sdk.entity.visit.Topic;
import com.taldavo.sdk.entity.visit.VisitReportDetail;
import com.taldavo.sdk.internal.entity.AbsParcelableEntity;
import com.taldavo.sdk.internal.entity.AddressImpl;
import com.taldavo.sdk.internal.entity.provider.ProviderTypeImpl;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VisitReportDetailImpl extends VisitSummaryImpl implements VisitReportDetail {

    public static final AbsParcelableEntity.EntityCreator<VisitReportDetailImpl> CREATOR = new AbsParcelableEntity.EntityCreator<>(VisitReportDetailImpl.class);

    @NonNull
    public List<String> getAcceptedDisclaimers() {
        return acceptedDisclaimers;
    }

    @NonNull
    public ChatHistory getChatReport() {
        return chatReport;
    }

    public Address getConsumerBillingAddress() {
        // Delegates to getConsumerBillingAddressImpl, so both return the same AddressImpl object.
        return getConsumerBillingAddressImpl();
    }

    @NonNull
    public List<Topic> getConsumerSummaryTopics() {
        // The double cast through raw List returns the same list object typed as List<Topic>,
        // without copying it; Java generics are invariant, so a direct cast would not compile.
        return (List<Topic>) (List) memberSummaryTopics;
    }

    /**
     * The coupon recorded in this report, read from its own couponCode key.
     */
    public String getCouponCode() {
        return couponCode;
    }

    @NonNull
    public Intake getIntake() {
        return intake;
    }

    public double getPaymentAmount() {
        // A primitive double, so a missing paymentAmount reads as 0.0 rather than null.
        return paymentAmount;
    }

    public String getPaymentType() {
        return paymentType;
    }

    @NonNull
    public Integer getProviderRating() {
        // Boxed Integer, so an absent rating stays null.
        return providerRating;
    }

    @NonNull
    public String getTitle() {
        return title;
    }

    public String getTransferNote() {
        return transferNote;
    }

    public String getTransferredFromProviderName() {
        return transferredFromProviderName;
    }

    public ProviderType getTransferredFromSpecialty() {
        // Delegates to getTransferredFromSpecialtyImpl, so both return the same object.
        return getTransferredFromSpecialtyImpl();
    }

    @NonNull
    public Integer getVisitRating() {
        // Boxed Integer, so an absent rating stays null.
        return visitRating;
    }

    public AddressImpl getConsumerBillingAddressImpl() {
        return memberBillingAddress;
    }

    public ProviderTypeImpl getTransferredFromSpecialtyImpl() {
        return transferredFromSpecialty;
    }

    @SerializedName("chatReport")
    @Expose
    private ChatReportImpl chatReport;

    @SerializedName("acceptedDisclaimers")
    @Expose
    private List<String> acceptedDisclaimers;

    @SerializedName("transferredFromProviderName")
    @Expose
    private String transferredFromProviderName;

    @SerializedName("transferredFromSpecialty")
    @Expose
    private ProviderTypeImpl transferredFromSpecialty;

    @SerializedName("transferNote")
    @Expose
    private String transferNote;

    @SerializedName("memberBillingAddress")
    @Expose
    private AddressImpl memberBillingAddress;

    @SerializedName("paymentType")
    @Expose
    private String paymentType;

    @SerializedName("paymentAmount")
    @Expose
    private double paymentAmount;

    @SerializedName("memberSummaryTopics")
    @Expose
    private List<TopicImpl> memberSummaryTopics;

    @SerializedName("visitRating")
    @Expose
    private Integer visitRating;

    @SerializedName("providerRating")
    @Expose
    private Integer providerRating;

    @SerializedName("intake")
    @Expose
    private IntakeImpl intake;

    @SerializedName("title")
    @Expose
    private String title;

    @SerializedName("couponCode")
    @Expose
    private String couponCode;
}
