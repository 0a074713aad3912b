/*
 * Carries the system configuration that Gson reads from JSON: feature switches, limits, attachment
 * rules, password policy, TURN server entries and the visit modalities on offer. Each field maps
 * to one JSON key through its serialized name. Several getters expose a field under a different
 * word than its key: member becomes consumer, whitelist becomes allowed list, blacklist becomes
 * reject list, and engagement becomes visit. The password fields have no getters of their own;
 * getPasswordRules bundles them into one rules object. Keys missing from the JSON leave booleans
 * false, numbers zero and objects null.
 */
package com.taldavo.sdk.internal.entity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taldavo.sdk.entity.SystemConfiguration;
import com.taldavo.sdk.entity.VisitModality;
import com.taldavo.sdk.entity.enrollment.PasswordRules;
import com.taldavo.sdk.internal.entity.enrollment.PasswordRulesImpl;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Set;

/**
 * SystemConfiguration Entity. Represents the configuration of a system.
 */
public class SystemConfigurationImpl extends AbsSDKEntity implements SystemConfiguration {

    public static final AbsParcelableEntity.EntityCreator<SystemConfigurationImpl> CREATOR = new AbsParcelableEntity.EntityCreator<>(SystemConfigurationImpl.class);

    @Expose
    @SerializedName("currencyCode")
    private String currencyCode;

    @Expose
    @SerializedName("maxVideoInvites")
    private int maxVideoInvites;

    @Expose
    @SerializedName("multipleVideoParticipantsEnabled")
    private boolean multipleVideoParticipantsEnabled;

    /**
     * The JSON key says active, but the value is read through isSpeedPassEnabled.
     */
    @Expose
    @SerializedName("speedPassActive")
    private boolean speedPassActive;

    /**
     * Stored and returned as the raw JSON string, with no parsing into choices.
     */
    @Expose
    @SerializedName("consumerMiddleNameHandling")
    private String consumerMiddleNameHandling;

    /**
     * This field and the twelve after it form the password policy, which is reachable only through
     * getPasswordRules.
     */
    @Expose
    @SerializedName("minPasswordLength")
    private int minPasswordLength;

    @Expose
    @SerializedName("maxPasswordLength")
    private int maxPasswordLength;

    @Expose
    @SerializedName("minimumNumberOfSpecialCharactersInPassword")
    private int minimumNumberOfSpecialCharactersInPassword;

    @Expose
    @SerializedName("passwordMustContainLetters")
    private boolean passwordMustContainLetters;

    @Expose
    @SerializedName("passwordMustContainNumbers")
    private boolean passwordMustContainNumbers;

    @Expose
    @SerializedName("specialCharacterSetAllowedInPassword")
    private String specialCharacterSetAllowedInPassword;

    @Expose
    @SerializedName("passwordRegularExpression")
    private String passwordRegularExpression;

    @Expose
    @SerializedName("passwordContainsInvalidCharactersMessage")
    private String passwordContainsInvalidCharactersMessage;

    @Expose
    @SerializedName("passwordRequiresLettersMessage")
    private String passwordRequiresLettersMessage;

    @Expose
    @SerializedName("passwordRequiresNumbersMessage")
    private String passwordRequiresNumbersMessage;

    @Expose
    @SerializedName("passwordRequiresSpecialCharactersMessage")
    private String passwordRequiresSpecialCharactersMessage;

    @Expose
    @SerializedName("passwordTooLongMessage")
    private String passwordTooLongMessage;

    @Expose
    @SerializedName("passwordTooShortMessage")
    private String passwordTooShortMessage;

    @Expose
    @SerializedName("showProviderRating")
    private boolean showProviderRating;

    @Expose
    @SerializedName("optionalCancelAppointmentText")
    private String optionalCancelAppointmentText;

    @Expose
    @SerializedName("endVisitRatingsOptional")
    private boolean endVisitRatingsOptional;

    @Expose
    @SerializedName("appointmentReadinessEnabled")
    private boolean appointmentReadinessEnabled;

    @Expose
    @SerializedName("showOptionToSendVisitSummary")
    private boolean showOptionToSendVisitSummary;

    @Expose
    @SerializedName("secureMessageAttachmentMaxSizeKB")
    private int secureMessageAttachmentMaxSizeKB;

    /**
     * Exposed as getMimeTypeAllowedList, which returns this same list object rather than a copy.
     */
    @Expose
    @SerializedName("mimeTypeWhitelist")
    private List<String> mimeTypeWhitelist;

    /**
     * Exposed as getAttachmentExtensionRejectList, which returns this same list object.
     */
    @Expose
    @SerializedName("extensionBlacklist")
    private List<String> extensionBlacklist;

    /**
     * Exposed as isConsumerHealthInsuranceCollected; as with the other member keys below, the
     * getter says consumer.
     */
    @Expose
    @SerializedName("memberHealthInsuranceCollected")
    private boolean memberHealthInsuranceCollected;

    @Expose
    @SerializedName("supportedLocales")
    private List<String> supportedLocales;

    @Expose
    @SerializedName("memberAddressRequired")
    private boolean memberAddressRequired;

    /**
     * The JSON key itself begins with "is", and isMultiCountry returns the value.
     */
    @Expose
    @SerializedName("isMultiCountry")
    private boolean isMultiCountry;

    @Expose
    @SerializedName("formattedCustomerSupportPhone")
    private String formattedCustomerSupportPhone;

    @Expose
    @SerializedName("serviceKeyCollected")
    private boolean serviceKeyCollected;

    @Expose
    @SerializedName("memberMiddleInitialCollected")
    private boolean memberMiddleInitialCollected;

    @Expose
    @SerializedName("protectedFieldNames")
    private List<String> protectedFieldNames;

    @Expose
    @SerializedName("electronicFaxEnabled")
    private boolean electronicFaxEnabled;

    @Expose
    @SerializedName("dependentLinkingEnabled")
    private boolean dependentLinkingEnabled;

    @Expose
    @SerializedName("otherTopicEnabled")
    private boolean otherTopicEnabled;

    @Expose
    @SerializedName("cancelAppointmentEnabled")
    private boolean cancelAppointmentEnabled;

    /**
     * Each JSON array element becomes one TurnServerConfiguration holding URLs, a username and a
     * credential; the list stays null if the key is absent.
     */
    @Expose
    @SerializedName("turnServerConfiguration")
    private List<TurnServerConfiguration> turnServerConfiguration;

    /**
     * Exposed as getScheduledVisitMarginMs. As an int it can hold at most 2147483647 milliseconds,
     * about 24.8 days.
     */
    @Expose
    @SerializedName("scheduledEngagementMarginMs")
    private int scheduledEngagementMarginMs;

    /**
     * Stored with the concrete element type so that Gson can build each element;
     * getAvailableModalities widens the set to the interface type.
     */
    @Expose
    @SerializedName("availableModalities")
    private Set<VisitModalityImpl> availableModalities;

    public boolean endVisitRatingsOptional() {
        return endVisitRatingsOptional;
    }

    @NonNull
    public List<String> getAttachmentExtensionRejectList() {
        return extensionBlacklist;
    }

    public Set<VisitModality> getAvailableModalities() {
        // The double cast through the raw Set returns this same set object, not a copy. It
        // compiles because the raw step drops the element type, and reads are sound because every
        // element is a VisitModalityImpl, which implements VisitModality.
        return (Set<VisitModality>) (Set) availableModalities;
    }

    @Override
    public String getConsumerMiddleNameHandling() {
        return consumerMiddleNameHandling;
    }

    @NonNull
    public String getCurrencyCode() {
        return currencyCode;
    }

    public String getFormattedCustomerSupportPhoneNumber() {
        return formattedCustomerSupportPhone;
    }

    @Override
    public int getMaxVideoInvites() {
        return maxVideoInvites;
    }

    @NonNull
    @Override
    public List<String> getMimeTypeAllowedList() {
        return mimeTypeWhitelist;
    }

    public List<String> getProtectedFieldNames() {
        return protectedFieldNames;
    }

    public String getOptionalCancelAppointmentText() {
        return optionalCancelAppointmentText;
    }

    /**
     * Builds a new PasswordRulesImpl on every call from the thirteen password fields. The maximum
     * length comes before the minimum in the argument list, so any reordering of that
     * constructor's parameters must be mirrored here.
     */
    public PasswordRules getPasswordRules() {
        return new PasswordRulesImpl(maxPasswordLength, minPasswordLength, minimumNumberOfSpecialCharactersInPassword,
            passwordMustContainLetters, passwordMustContainNumbers, specialCharacterSetAllowedInPassword, passwordRegularExpression,
            passwordContainsInvalidCharactersMessage, passwordRequiresLettersMessage, passwordRequiresNumbersMessage,
            passwordRequiresSpecialCharactersMessage, passwordTooLongMessage, passwordTooShortMessage);
    }

    public int getScheduledVisitMarginMs() {
        return scheduledEngagementMarginMs;
    }

    @Override
    public int getSecureMessageAttachmentMaxSizeKB() {
        return secureMessageAttachmentMaxSizeKB;
    }

    @NonNull
    @Override
    public List<String> getSupportedLocalesAsString() {
        return supportedLocales;
    }

    @Nullable
    public List<TurnServerConfiguration> getTurnServerConfigurations() {
        // Returns null when the JSON had no turnServerConfiguration key.
        return turnServerConfiguration;
    }

    @Override
    public boolean isAppointmentReadinessEnabled() {
        return appointmentReadinessEnabled;
    }

    public boolean isCancelAppointmentEnabled() {
        return cancelAppointmentEnabled;
    }

    @Override
    public boolean isConsumerAddressRequired() {
        // Backed by the memberAddressRequired key.
        return memberAddressRequired;
    }

    public boolean isConsumerHealthInsuranceCollected() {
        return memberHealthInsuranceCollected;
    }

    public boolean isConsumerMiddleInitialCollected() {
        return memberMiddleInitialCollected;
    }

    public boolean isDependentLinkingEnabled() {
        return dependentLinkingEnabled;
    }

    public boolean isElectronicFaxEnabled() {
        return electronicFaxEnabled;
    }

    @Override
    public boolean isMultiCountry() {
        return isMultiCountry;
    }

    @Override
    public boolean isMultipleVideoParticipantsEnabled() {
        return multipleVideoParticipantsEnabled;
    }

    public boolean isServiceKeyCollected() {
        return serviceKeyCollected;
    }

    public boolean isSpeedPassEnabled() {
        return speedPassActive;
    }

    public boolean otherTopicEnabled() {
        return otherTopicEnabled;
    }

    public boolean showOptionToSendVisitSummary() {
        return showOptionToSendVisitSummary;
    }

    public boolean showProviderRating() {
        return showProviderRating;
    }

}
