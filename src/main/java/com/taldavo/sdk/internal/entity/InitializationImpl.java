/*
 * Bundle of reference data parsed from one JSON payload: message topics, relationships, system
 * configuration, health plans, languages, platform and provider types, reminder options, states,
 * countries and credit card types. It extends AbsParcelableEntity directly, so writeToParcel turns
 * the whole object, every list included, into one Gson JSON string and CREATOR parses it back.
 * There are no setters; Gson fills each field by its SerializedName key, and a key missing from
 * the JSON leaves that field null, so any getter can return null.
 */
package com.taldavo.sdk.internal.entity;

import com.taldavo.sdk.internal.entity.billing.CreditCardTypeImpl;
import com.taldavo.sdk.internal.entity.consumer.PlatformTypeImpl;
import com.taldavo.sdk.internal.entity.consumer.ReminderOptionImpl;
import com.taldavo.sdk.internal.entity.insurance.HealthPlanImpl;
import com.taldavo.sdk.internal.entity.insurance.RelationshipImpl;
import com.taldavo.sdk.internal.entity.provider.ProviderTypeImpl;
import com.taldavo.sdk.internal.entity.securemessage.TopicTypeImpl;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

@SuppressWarnings({"unused"})
public class InitializationImpl extends AbsParcelableEntity {

    // Pairs with the inherited writeToParcel: reads the single JSON string and parses the full
    // bundle again, rebuilding each nested list.
    public static final AbsParcelableEntity.EntityCreator<InitializationImpl> CREATOR = new AbsParcelableEntity.EntityCreator<>(InitializationImpl.class);

    @SerializedName("messageTopics")
    @Expose
    private List<TopicTypeImpl> messageTopics;

    @SerializedName("relationshipsToSubscriber")
    @Expose
    private List<RelationshipImpl> relationshipsToSubscriber;

    @SerializedName("systemConfiguration")
    @Expose
    private SystemConfigurationImpl systemConfiguration;

    @SerializedName("healthPlans")
    @Expose
    private List<HealthPlanImpl> healthPlans;

    @SerializedName("languages")
    @Expose
    private List<LanguageImpl> languages;

    @SerializedName("platformTypes")
    @Expose
    private List<PlatformTypeImpl> platformTypes;

    @SerializedName("providerTypes")
    @Expose
    private List<ProviderTypeImpl> providerTypes;

    @SerializedName("reminderOptions")
    @Expose
    private List<ReminderOptionImpl> reminderOptions;

    // Kept apart from countries, even though each CountryImpl also carries its own list of states.
    @SerializedName("states")
    @Expose
    private List<StateImpl> states;

    @SerializedName("countries")
    @Expose
    private List<CountryImpl> countries;

    @SerializedName("creditCards")
    @Expose
    private List<CreditCardTypeImpl> creditCards;

    // Getters hand out the stored lists themselves, so a caller's changes are seen by every later
    // reader of this object.
    public List<TopicTypeImpl> getMessageTopics() {
        return messageTopics;
    }

    public List<RelationshipImpl> getRelationshipsToSubscriber() {
        return relationshipsToSubscriber;
    }

    public SystemConfigurationImpl getSystemConfiguration() {
        return systemConfiguration;
    }

    public List<HealthPlanImpl> getHealthPlans() {
        return healthPlans;
    }

    public List<LanguageImpl> getLanguages() {
        return languages;
    }

    public List<PlatformTypeImpl> getPlatformTypes() {
        return platformTypes;
    }

    public List<ProviderTypeImpl> getProviderTypes() {
        return providerTypes;
    }

    public List<ReminderOptionImpl> getReminderOptions() {
        return reminderOptions;
    }

    public List<StateImpl> getStates() {
        return states;
    }

    public List<CountryImpl> getCountries() {
        return countries;
    }

    public List<CreditCardTypeImpl> getCreditCards() {
        return creditCards;
    }

}
