/*
 * Holds a consumer's insurance subscription: the plan, subscriber id and suffix, relationship, the
 * primary subscriber's name and birth date, start and end dates, and an eligibility response.
 * Dates are kept as strings of epoch milliseconds, in the form they take in JSON, and become
 * SDKLocalDate values only in the getters. The birth-date setter converts in the other direction.
 * Setters exist for the fields a caller edits, but start and end dates have none.
 */
package com.taldavo.sdk.internal.entity.insurance;

import androidx.annotation.NonNull;

import com.taldavo.sdk.entity.SDKLocalDate;
import com.taldavo.sdk.entity.insurance.HealthPlan;
import com.taldavo.sdk.entity.insurance.Relationship;
import com.taldavo.sdk.entity.insurance.Subscription;
import com.taldavo.sdk.internal.entity.AbsHashableEntity;
import com.taldavo.sdk.internal.entity.AbsParcelableEntity;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SubscriptionImpl extends AbsHashableEntity implements Subscription {
    public static final AbsParcelableEntity.EntityCreator<SubscriptionImpl> CREATOR = new AbsParcelableEntity.EntityCreator<>(SubscriptionImpl.class);
    @Expose
    @SerializedName("healthPlan")
    private HealthPlanImpl healthPlan;

    @Expose
    @SerializedName("subscriberId")
    private String subscriberId;

    @Expose
    @SerializedName("subscriberSuffix")
    private String subscriberSuffix;

    @Expose
    @SerializedName("startDate")
    private String startDate;

    @Expose
    @SerializedName("endDate")
    private String endDate;

    @Expose
    @SerializedName("relationshipToSubscriberCode")
    private RelationshipImpl relationship;

    @Expose
    @SerializedName("primarySubscriberFirstName")
    private String primarySubscriberFirstName;

    @Expose
    @SerializedName("primarySubscriberLastName")
    private String primarySubscriberLastName;

    @Expose
    @SerializedName("primarySubscriberDateOfBirth")
    private String primarySubscriberDateOfBirth;
    @Expose
    @SerializedName("eligibilityResponse")
    private EligibilityResponse eligibilityResponse;

    public EligibilityResponse getEligibilityResponse() {
        return eligibilityResponse;
    }

    public SDKLocalDate getEndDate() {
        // Null or empty text gives null; otherwise the string is parsed as milliseconds, so
        // "86400000" is passed on as 86400000L, and non-numeric text throws NumberFormatException.
        return endDate == null || endDate.isEmpty() ? null : SDKLocalDate.fromMillis(Long.valueOf(endDate));
    }

    @Override
    protected Object[] getHashable() {
        // Nine fields feed the inherited hashing. eligibilityResponse is not among them, so
        // changing only that response leaves this list unchanged.
        return new Object[]{healthPlan, subscriberId, subscriberSuffix, startDate, endDate, relationship,
                primarySubscriberDateOfBirth, primarySubscriberFirstName, primarySubscriberLastName};
    }

    @Override
    public HealthPlan getHealthPlan() {
        return healthPlan;
    }

    @Override
    public SDKLocalDate getPrimarySubscriberDateOfBirth() {
        // Uses the same parsing rule as the other dates and calls fromMillis without the time zone
        // argument that HealthSummaryRecordImpl passes.
        return primarySubscriberDateOfBirth == null || primarySubscriberDateOfBirth.isEmpty() ? null :
                SDKLocalDate.fromMillis(Long.valueOf(primarySubscriberDateOfBirth));
    }

    @Override
    public String getPrimarySubscriberFirstName() {
        return primarySubscriberFirstName;
    }

    @Override
    public String getPrimarySubscriberLastName() {
        return primarySubscriberLastName;
    }

    @Override
    public Relationship getRelationship() {
        return relationship;
    }

    public SDKLocalDate getStartDate() {
        return startDate == null || startDate.isEmpty() ? null : SDKLocalDate.fromMillis(Long.valueOf(startDate));
    }

    @Override
    public String getSubscriberId() {
        return subscriberId;
    }

    @Override
    public String getSubscriberSuffix() {
        return subscriberSuffix;
    }

    @Override
    public boolean isClear() {
        // True only when all seven editable fields are null. Start date, end date and the
        // eligibility response are not checked, and an empty string counts as set.
        return healthPlan == null
                && subscriberId == null
                && subscriberSuffix == null
                && relationship == null
                && primarySubscriberFirstName == null
                && primarySubscriberLastName == null
                && primarySubscriberDateOfBirth == null;
    }

    public void setHealthPlan(@NonNull HealthPlan healthPlan) {
        // Casts to HealthPlanImpl, so a HealthPlan from any other implementation throws
        // ClassCastException; setRelationship casts the same way.
        this.healthPlan = (HealthPlanImpl) healthPlan;
    }

    public void setPrimarySubscriberDateOfBirth(@NonNull SDKLocalDate primarySubscriberDateOfBirth) {
        // Stores the date as its millisecond value in text, which is the form the getter parses
        // back; a date whose toDate() gives 1000 ms is stored as "1000".
        this.primarySubscriberDateOfBirth = Long.toString(primarySubscriberDateOfBirth.toDate().getTime());
    }

    public void setPrimarySubscriberFirstName(@NonNull String primarySubscriberFirstName) {
        this.primarySubscriberFirstName = primarySubscriberFirstName;
    }

    public void setPrimarySubscriberLastName(@NonNull String primarySubscriberLastName) {
        this.primarySubscriberLastName = primarySubscriberLastName;
    }

    public void setRelationship(@NonNull Relationship relationship) {
        this.relationship = (RelationshipImpl) relationship;
    }

    public void setSubscriberId(@NonNull String subscriberId) {
        this.subscriberId = subscriberId;
    }

    public void setSubscriberSuffix(@NonNull String subscriberSuffix) {
        this.subscriberSuffix = subscriberSuffix;
    }

}
