/*
 * Extends ProviderInfo with profile details such as experience, ratings, languages, education,
 * licences, legal text and deferred billing.
 */
package com.taldavo.sdk.entity.provider;

import com.taldavo.sdk.entity.Language;
import com.taldavo.sdk.entity.SDKLocalDate;
import com.taldavo.sdk.entity.legal.LegalText;

import java.util.List;

/**
 * A provider with the details of the provider's profile.
 */
public interface Provider extends ProviderInfo {

    /**
     * Returned as a primitive int, so it is never null.
     */
    int getAppointmentDuration();

    boolean isPCP();

    int getYearsExperience();

    int getTotalRatings();

    List<Language> getSpokenLanguages();

    String getTextGreeting();

    String getFellowships();

    String getSchoolName();

    /**
     * Returned as an SDKLocalDate, even though the value is a year.
     */
    SDKLocalDate getGraduatingYear();

    String getResidency();

    List<String> getBoardCertificates();

    String getInternship();

    List<String> getStatesLicensedIn();

    LegalText getLegalText();

    boolean isNTN();

    boolean isDeferredBillingEnabled();

    String getDeferredBillingText();
}
