package com.taldavo.sdk.internal.entity.visit;

import androidx.annotation.Nullable;

import com.taldavo.sdk.entity.SDKError;
import com.taldavo.sdk.entity.SDKResponseSuggestion;
import com.taldavo.sdk.entity.visit.VisitCost;
import com.taldavo.sdk.internal.entity.AbsParcelableEntity;
import com.taldavo.sdk.internal.entity.AbsSDKEntity;
import com.taldavo.sdk.internal.entity.SDKErrorImpl;
import com.taldavo.sdk.internal.entity.SDKResponseSuggestionImpl;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * <p>Implementation of {@link VisitCost}.</p>
 */
public class VisitCostImpl extends AbsSDKEntity implements VisitCost {

    /**
     * Parcelable CREATOR
     */
    public static final AbsParcelableEntity.EntityCreator<VisitCostImpl> CREATOR = new AbsParcelableEntity.EntityCreator<>(VisitCostImpl.class);

    @Expose
    @SerializedName("canApplyCouponCode")
    private boolean canApplyCouponCode;

    @Expose
    @SerializedName("couponCode")
    private String couponCode;

    @Expose
    @SerializedName("deferredBillingInEffect")
    private boolean deferredBillingInEffect;

    @Expose
    @SerializedName("deferredBillingText")
    private String deferredBillingText;

    @Expose
    @SerializedName("deferredBillingWrapUpText")
    private String deferredBillingWrapUpText;

    @Expose
    @SerializedName("eligibilityExceptionReason")
    private String eligibilityExceptionReason;

    @Expose
    @SerializedName("eligibilityRequestError")
    private String eligibilityRequestError;

    @Expose
    @SerializedName("eligibilityRequestErrorSuggestion")
    private SDKResponseSuggestionImpl eligibilityRequestErrorSuggestion;

    @Expose
    @SerializedName("eligibilityRequestStatus")
    private String eligibilityRequestStatus;

    /**
     * The JSON key says member, but the public getter calls it the consumer copay.
     */
    @Expose
    @SerializedName("expectedMemberCopayCost")
    private double expectedMemberCopayCost;

    @Expose
    @SerializedName("extensionCost")
    private double extensionCost;

    @Expose
    @SerializedName("hasCostChangedWithVisitTransfer")
    private boolean hasCostChangedWithVisitTransfer;

    @Expose
    @SerializedName("paymentMessage")
    private String paymentMessage;

    /**
     * This is the coupon code as the server returned it, held apart from the one set on the visit
     * context.
     */
    @Expose
    @SerializedName("proposedCouponCode")
    private String proposedCouponCode;

    @Expose
    @SerializedName("costCalculationStatus")
    private String costCalculationStatus;

    /**
     * Backs isFree().
     */
    @Expose
    @SerializedName("zeroCostVisit")
    private boolean zeroCostVisit;

    /** The price's split, once the cost is calculated: the plan's part, the provider's income, the fees, the coupon's discount. */
    @Expose
    @SerializedName("healthPlanContribution")
    private double healthPlanContribution;

    @Expose
    @SerializedName("providerIncome")
    private double providerIncome;

    @Expose
    @SerializedName("merchantFee")
    private double merchantFee;

    @Expose
    @SerializedName("partnerFee")
    private double partnerFee;

    @Expose
    @SerializedName("couponDiscount")
    private double couponDiscount;

    @Override
    public boolean canApplyCouponCode() {
        return canApplyCouponCode;
    }

    @Override
    public String getCouponCode() {
        return couponCode;
    }

    @Nullable
    public String getDeferredBillingText() {
        return deferredBillingText;
    }

    @Nullable
    public String getDeferredBillingWrapUpText() {
        return deferredBillingWrapUpText;
    }

    /**
     * Builds a new error object on each call from the mapped code and the server's suggestion,
     * which may be null. It returns null when the server reported no eligibility error.
     */
    public SDKError getEligibilityError() {
        String eligibilityError = getEligibilityRequestError();
        if (eligibilityError != null) {
            SDKErrorImpl error = new SDKErrorImpl();
            error.setOlcError(eligibilityError);
            error.setResponseSuggestion(eligibilityRequestErrorSuggestion);
            return error;
        }

        return null;
    }

    /**
     * Gets the Eligibility Exception Reason.
     *
     * @return the Eligibility Exception Reason string
     */

    public String getEligibilityExceptionReason() {
        return eligibilityExceptionReason;
    }

    /**
     * Provides the overall error when requesting consumer eligibility
     *
     * @return the eligibility error code, or null if there is none
     */
    public String getEligibilityRequestError() {
        // Folds the server's raw codes into three SDK codes. For example,
        // "INACCURATE_DEPENDENT_SUBSCRIBER_INFO" becomes "VALIDATION_BAD_ELIG_INFO".
        if (eligibilityRequestError == null) {
            return null;
        }
        if ("INACCURATE_PRIMARY_SUBSCRIBER_INFO".equals(
                eligibilityRequestError)
                || "INACCURATE_DEPENDENT_SUBSCRIBER_INFO".equals(
                eligibilityRequestError)) {
            return "VALIDATION_BAD_ELIG_INFO";
        }

        // A timeout keeps its own code so callers can tell it apart from a rejection.
        if ("CONNECTION_TIMEOUT".equals(eligibilityRequestError)) {
            return "CONNECTION_TIMEOUT";
        }

        // Any other non-null value maps here, including an empty string or an unrecognised code.
        return "VALIDATION_ELIG_EXCEPTION";
    }

    /** The platform's own eligibility error code, before getEligibilityRequestError folds it. */
    String getEligibilityRequestErrorCode() {
        return eligibilityRequestError;
    }

    /**
     * Get a suggestion for one or more actions the consumer should take to fix the error
     *
     * @return {@link SDKResponseSuggestion}
     */
    public SDKResponseSuggestion getEligibilityRequestErrorSuggestion() {
        return eligibilityRequestErrorSuggestion;
    }

    /**
     * Gets the status of the eligibility request.
     *
     * @return String indicating the status of the eligibility request.
     */
    public String getEligibilityRequestStatus() {
        return eligibilityRequestStatus;
    }

    /**
     * <p>Gets the expectedMemberCopayCost.
     *
     * @return expectedMemberCopayCost
     */
    public double getExpectedConsumerCopayCost() {
        return expectedMemberCopayCost;
    }

    /**
     * <p>Gets the cost of an extension.
     *
     * @return extension cost
     */
    public double getExtensionCost() {
        return extensionCost;
    }

    /**
     * @return the payment message
     */
    public String getPaymentMessage() {
        return paymentMessage;
    }

    /**
     * <p>Gets the proposedCouponCode.
     *
     * @return proposedCouponCode
     */
    @Override
    public String getProposedCouponCode() {
        return proposedCouponCode;
    }

    /**
     * <p>Gets the hasCostChangedWithVisitTransfer.
     *
     * @return hasCostChangedWithVisitTransfer
     */
    @Override
    public boolean hasCostChangedWithVisitTransfer() {
        return hasCostChangedWithVisitTransfer;
    }

    /**
     * Whether or not deferred billing is in effect for this visit
     *
     * @return True if the deferred billing feature is in effect, false otherwise.
     */
    public boolean isDeferredBillingInEffect() {
        return deferredBillingInEffect;
    }

    /**
     * Check if a free visit
     *
     * @return true if free, false otherwise
     */
    public boolean isFree() {
        return zeroCostVisit;
    }

    /**
     * Get the status of the cost calculation
     *
     * @return the cost calculation status
     */
    public String getCostCalculationStatus() {
        return costCalculationStatus;
    }

    public double getHealthPlanContribution() {
        return healthPlanContribution;
    }

    public double getProviderIncome() {
        return providerIncome;
    }

    public double getMerchantFee() {
        return merchantFee;
    }

    public double getPartnerFee() {
        return partnerFee;
    }

    public double getCouponDiscount() {
        return couponDiscount;
    }
}
