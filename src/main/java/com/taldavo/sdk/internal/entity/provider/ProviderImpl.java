/*
 * Extends the provider summary in ProviderInfoImpl with the full profile: experience, rating
 * count, languages, education, licences, legal text, billing flags and appointment length. Gson
 * fills every field from the JSON key named on it, and the inherited fields are filled the same
 * way. Almost every getter returns its field unchanged. Only getGraduatingYear converts its value,
 * and getSpokenLanguages re-types its list.
 */
package com.taldavo.sdk.internal.entity.provider;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.taldavo.sdk.entity.Language;
import com.taldavo.sdk.entity.SDKLocalDate;
import com.taldavo.sdk.entity.legal.LegalText;
import com.taldavo.sdk.entity.provider.Provider;
import com.taldavo.sdk.internal.entity.AbsParcelableEntity;
import com.taldavo.sdk.internal.entity.LanguageImpl;
import com.taldavo.sdk.internal.entity.legal.LegalTextImpl;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Concrete implementation of {@link Provider}
 */
public class ProviderImpl extends ProviderInfoImpl implements Provider {
    public static final AbsParcelableEntity.EntityCreator<ProviderImpl> CREATOR =
        new AbsParcelableEntity.EntityCreator<>(ProviderImpl.class);

    @Expose
    @SerializedName("isPCP")
    private boolean pcp;
    @Expose
    @SerializedName("yearsExperience")
    private int yearsExperience;
    @Expose
    @SerializedName("totalRatings")
    private int totalRatings;
    /**
     * The list holds the concrete LanguageImpl type so that Gson knows which class to build for
     * each element; getSpokenLanguages exposes the elements as Language.
     */
    @Expose
    @SerializedName("spokenLanguages")
    private List<LanguageImpl> spokenLanguages;
    @Expose
    @SerializedName("textGreeting")
    private String textGreeting;
    @Expose
    @SerializedName("fellowships")
    private String fellowships;
    @Expose
    @SerializedName("schoolName")
    private String schoolName;
    /**
     * Kept as text; getGraduatingYear converts it on each call.
     */
    @Expose
    @SerializedName("graduatingYear")
    private String graduatingYear;
    @Expose
    @SerializedName("residency")
    private String residency;
    @Expose
    @SerializedName("boardCertificates")
    private List<String> boardCertificates;
    @Expose
    @SerializedName("internship")
    private String internship;
    @Expose
    @SerializedName("statesLicensedIn")
    private List<String> statesLicensedIn;
    @Expose
    @SerializedName("legalText")
    private LegalTextImpl legalText;
    @Expose
    @SerializedName("isNTN")
    private boolean ntn;
    @Expose
    @SerializedName("vidyoEntityId")
    private String vidyoEntityId;
    @Expose
    @SerializedName("deferredBillingEnabled")
    private boolean deferredBillingEnabled;
    @Expose
    @SerializedName("deferredBillingText")
    private String deferredBillingText;
    @Expose
    @SerializedName("appointmentDuration")
    private int appointmentDuration;

    public String getVidyoEntityId() {
        return vidyoEntityId;
    }

    @Override
    public int getAppointmentDuration() {
        return appointmentDuration;
    }

    @Override
    public boolean isPCP() {
        return pcp;
    }

    @Override
    public int getYearsExperience() {
        return yearsExperience;
    }

    @Override
    public int getTotalRatings() {
        return totalRatings;
    }

    @Override
    @SuppressWarnings("unchecked")
    public List<Language> getSpokenLanguages() {
        // The raw-type cast is unchecked, and it re-types the field itself rather than copying it,
        // so changes made through the result reach this entity.
        return (List<Language>) (List) spokenLanguages;
    }

    @Override
    @NonNull
    public String getTextGreeting() {
        return textGreeting;
    }

    @Override
    public String getFellowships() {
        return fellowships;
    }

    @Override
    @NonNull
    public String getSchoolName() {
        return schoolName;
    }

    @Override
    public SDKLocalDate getGraduatingYear() {
        SDKLocalDate graduatingYearDate = null;
        // TextUtils.isEmpty is true for both null and "", so a missing or blank value yields null
        // rather than a parse error.
        if (!TextUtils.isEmpty(graduatingYear)) {
            // The text is read as a whole number of milliseconds, not as a calendar year. For
            // example, "0" becomes fromMillis(0), and text that is not digits makes Long.valueOf
            // throw NumberFormatException.
            graduatingYearDate = SDKLocalDate.fromMillis(Long.valueOf(graduatingYear));
        }
        return graduatingYearDate;
    }

    @Override
    public String getResidency() {
        return residency;
    }

    @Override
    public List<String> getBoardCertificates() {
        // The list getters return the stored lists directly, so a null left by a missing JSON key
        // passes straight through.
        return boardCertificates;
    }

    @Override
    public String getInternship() {
        return internship;
    }

    @Override
    public List<String> getStatesLicensedIn() {
        return statesLicensedIn;
    }

    @Override
    public LegalText getLegalText() {
        return legalText;
    }

    @Override
    public boolean isNTN() {
        return ntn;
    }

    @Override
    public boolean isDeferredBillingEnabled() {
        return deferredBillingEnabled;
    }

    @Override
    public String getDeferredBillingText() {
        return deferredBillingText;
    }
}
