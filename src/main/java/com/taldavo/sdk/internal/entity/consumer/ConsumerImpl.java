package com.taldavo.sdk.internal.entity.consumer;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taldavo.sdk.entity.consumer.Consumer;
import com.taldavo.sdk.entity.insurance.Subscription;
import com.taldavo.sdk.internal.entity.AbsParcelableEntity;
import com.taldavo.sdk.internal.entity.Id;
import com.taldavo.sdk.internal.entity.insurance.SubscriptionImpl;
import com.taldavo.sdk.internal.entity.vidyo.VidyoInfo;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Locale;

public class ConsumerImpl extends ConsumerInfoImpl implements Consumer {

    /**
     * Android looks up a static field named CREATOR by reflection, so it must keep that name even
     * though no code here reads it.
     */
    @SuppressWarnings("unused")
    public static final AbsParcelableEntity.EntityCreator<ConsumerImpl> CREATOR = new AbsParcelableEntity.EntityCreator<>(ConsumerImpl.class);

    @SerializedName("dependentCount")
    @Expose
    private int dependentCount = 0;
    @Expose
    @SerializedName("preferredLocale")
    private Locale preferredLocale;
    @Expose
    @SerializedName("enrolled")
    private boolean enrolled;
    @Expose
    @SerializedName("age")
    private String age;
    @Expose
    @SerializedName("genderEnum")
    private String gender;
    @Expose
    @SerializedName("phone")
    private String phone;
    @Expose
    @SerializedName("formattedPhone")
    private String formattedPhone;
    @Expose
    @Nullable
    @SerializedName("proxies")
    private List<ConsumerImpl> proxies;
    @Expose
    @SerializedName("sdkUserId")
    private String sdkUserId;
    @Expose
    @SerializedName("localizedGenderDisplayName")
    private String localizedGenderName;
    @Expose
    @SerializedName("eligibleForVisit")
    private boolean eligibleForVisit;
    @Expose
    @SerializedName("sourceId")
    private String sourceId;
    @Expose
    @SerializedName("subscription")
    private SubscriptionImpl subscription;
    @Expose
    @SerializedName("vidyoInfo")
    private VidyoInfo vidyoInfo;
    @Expose
    @SerializedName("appointmentReminderTextsEnabled")
    private boolean appointmentReminderTextsEnabled;
    @Expose
    @SerializedName("customConsumerHomepageURL")
    private String customConsumerHomepageURL;
    /**
     * Not part of the payload; set only through setParentId.
     */
    private Id parentId;
    private boolean resolved = false;

    public VidyoInfo getVidyoInfo() {
        return vidyoInfo;
    }

    /**
     * The argument must be a SubscriptionImpl or null. Any other Subscription implementation
     * throws ClassCastException here.
     */
    public void setSubscription(final Subscription subscription) {
        this.subscription = (SubscriptionImpl) subscription;
    }

    /**
     * Updates the parent Id. This will mutate the instance object.
     *
     * @param id Id the Id
     */
    public void setParentId(final Id id) {
        parentId = id;
    }

    /**
     * @return the age
     */
    @NonNull
    public String getAge() {
        return age;
    }

    /**
     * @return the dependentCount
     */
    public int getDependentCount() {
        return dependentCount;
    }

    /**
     * @return the formattedPhone
     */
    public String getFormattedPhone() {
        return formattedPhone;
    }

    /**
     * @return the gender
     */
    @Override
    @NonNull
    public String getGender() {
        return gender;
    }

    /**
     * @return the localizedGenderName
     */
    public String getLocalizedGenderName() {
        return localizedGenderName;
    }

    /**
     * @return The Id object representing this consumer's parent, if it exists.
     */
    public Id getParentId() {
        return parentId;
    }

    /**
     * @return the phone
     */
    @Override
    public String getPhone() {
        return phone;
    }

    /**
     * @return the member's preferred Locale.
     */
    public Locale getPreferredLocale() {
        return preferredLocale;
    }

    /**
     * @return the list of proxies
     */
    public List<Consumer> getProxies() {
        // The raw-type double cast returns the same list object, not a copy. It is null when the
        // payload had no proxies.
        return (List<Consumer>) (List) proxies;
    }

    /**
     * @return the sdkUserId
     */
    public String getSdkUserId() {
        return sdkUserId;
    }

    /**
     * @return the sourceId
     */
    public String getSourceId() {
        return sourceId;
    }

    /**
     * @return the subscription
     */
    public Subscription getSubscription() {
        return subscription;
    }

    /**
     * @return the appointmentReminderTextsEnabled value
     */
    public boolean isAppointmentReminderTextsEnabled() {
        return appointmentReminderTextsEnabled;
    }

    /**
     * @return true if this Consumer has a parent id or any proxies.
     */
    @Override
    public boolean isDependent() {
        // Dependent if a parent Id was set locally or at least one proxy arrived. A null or empty
        // proxy list counts as none, so with no parentId and proxies = [] this returns false.
        return parentId != null || (proxies != null && !proxies.isEmpty());
    }

    @Override
    public String getCustomConsumerHomepageURL() {
        return customConsumerHomepageURL;
    }

    /**
     * @return true if the consumer is eligible for a visit.
     */
    public boolean isEligibleForVisit() {
        return eligibleForVisit;
    }

    /**
     * @return the enrolled
     */
    public boolean isEnrolled() {
        return enrolled;
    }

}
