/*
 * Summary of a visit as returned by the API, filled by Gson and exposed read-only through
 * VisitSummary. Most getters hand out the mapped Impl objects typed as their public interfaces,
 * returning the stored references themselves. The one derived result is getTriageQuestions, which
 * pairs the parallel triageQuestions and triageAnswers lists by index into new TriageQuestion
 * objects. It logs a warning when their sizes differ and fills any missing answer with an empty
 * string.
 */
package com.taldavo.sdk.internal.entity.visit;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.taldavo.android.member.entities.AnalyticsEventData;
import com.taldavo.sdk.entity.Address;
import com.taldavo.sdk.entity.State;
import com.taldavo.sdk.entity.VisitModality;
import com.taldavo.sdk.entity.consumer.Consumer;
import com.taldavo.sdk.entity.consumer.ConsumerInfo;
import com.taldavo.sdk.entity.pharmacy.Pharmacy;
import com.taldavo.sdk.entity.provider.ProviderInfo;
import com.taldavo.sdk.entity.visit.ConsumerFeedbackQuestion;
import com.taldavo.sdk.entity.visit.ProviderEntries;
import com.taldavo.sdk.entity.visit.StateFormularyRestriction;
import com.taldavo.sdk.entity.visit.VisitCost;
import com.taldavo.sdk.entity.visit.TriageQuestion;
import com.taldavo.sdk.entity.visit.VisitSchedule;
import com.taldavo.sdk.entity.visit.VisitSummary;
import com.taldavo.sdk.internal.entity.AbsParcelableEntity;
import com.taldavo.sdk.internal.entity.AbsSDKEntity;
import com.taldavo.sdk.internal.entity.AddressImpl;
import com.taldavo.sdk.internal.entity.StateImpl;
import com.taldavo.sdk.internal.entity.VisitModalityImpl;
import com.taldavo.sdk.internal.entity.consumer.ConsumerImpl;
import com.taldavo.sdk.internal.entity.consumer.ConsumerInfoImpl;
import com.taldavo.sdk.internal.entity.pharmacy.PharmacyImpl;
import com.taldavo.sdk.internal.entity.provider.ProviderInfoImpl;
import com.taldavo.sdk.internal.util.Logger;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * The implementation of VisitSummary returned from the API.
 */
@SuppressWarnings({"PMD.TooManyMethods", "PMD.TooManyFields"})
public class VisitSummaryImpl extends AbsSDKEntity implements VisitSummary {

    @NonNull
    public static final AbsParcelableEntity.EntityCreator<VisitSummaryImpl> CREATOR = new AbsParcelableEntity.EntityCreator<>(VisitSummaryImpl.class);
    // Logger tag built from the name of the public VisitSummary interface, not from this class.
    protected static final String LOG_TAG = VisitSummary.class.getName();

    // Plain array returned as it is by getAnalyticsData. It is null when the payload carries no
    // analyticsData.
    @SerializedName("analyticsData")
    @Expose
    private AnalyticsEventData[] analyticsData;

    @SerializedName("schedule")
    @Expose
    private VisitScheduleImpl schedule;

    @SuppressWarnings("PMD.ImmutableField")
    @SerializedName("disposition")
    @Expose
    private String disposition;

    @SuppressWarnings("PMD.ImmutableField")
    @SerializedName("endReason")
    @Expose
    private String endReason;

    @SuppressWarnings("PMD.ImmutableField")
    @SerializedName("providerEntries")
    @Expose
    private ProviderEntriesImpl providerEntries;

    @SuppressWarnings("PMD.ImmutableField")
    @SerializedName("pharmacy")
    @Expose
    private PharmacyImpl pharmacy;

    @SerializedName("shippingAddress")
    @Expose
    private AddressImpl shippingAddress;

    @SuppressWarnings("PMD.ImmutableField")
    @SerializedName("assignedProvider")
    @Expose
    private ProviderInfoImpl assignedProvider;

    @SuppressWarnings("PMD.ImmutableField")
    @SerializedName("providerProxy")
    @Expose
    private ProviderInfoImpl providerProxy;

    @SuppressWarnings("PMD.ImmutableField")
    @SerializedName("memberLocation")
    @Expose
    private StateImpl memberLocation;

    // Protected, unlike the other fields, so subclasses can read or replace the modality.
    @SuppressWarnings("PMD.ImmutableField")
    @SerializedName("modality")
    @Expose
    protected VisitModalityImpl modality;

    @SuppressWarnings("PMD.ImmutableField")
    @SerializedName("member")
    @Expose
    private ConsumerImpl consumer;

    // getInviteEmails returns this same Set, so changes made through it change this summary.
    @SerializedName("videoInviteEmails")
    @Expose
    private Set<String> videoInviteEmails;

    @SuppressWarnings("NullableProblems")
    @NonNull
    @SerializedName("practiceName")
    @Expose
    private String practiceName;

    // Package-visible for tests. It is paired with triageAnswers by list position, and only
    // getTriageQuestions combines the two.
    @VisibleForTesting
    @SerializedName("triageQuestions")
    @Expose
    List<String> triageQuestions;

    // Expected to line up index by index with triageQuestions, but its size is not enforced.
    @VisibleForTesting
    @SerializedName("triageAnswers")
    @Expose
    List<String> triageAnswers;

    @SuppressWarnings("NullableProblems")
    @NonNull
    @SerializedName("hipaaNoticeText")
    @Expose
    private String hipaaNoticeText;

    @SuppressWarnings("NullableProblems")
    @NonNull
    @SerializedName("additionalHipaaNoticeText")
    @Expose
    private String additionalHipaaNoticeText;

    // Exposed through getConsumerProxy typed as the ConsumerInfo interface.
    @SuppressWarnings("PMD.ImmutableField")
    @SerializedName("memberProxy")
    @Expose
    private ConsumerInfoImpl memberProxy;

    @SuppressWarnings("NullableProblems")
    @NonNull
    @SerializedName("cost")
    @Expose
    private VisitCostImpl cost;

    @SerializedName("formularyRestriction")
    @Expose
    private StateFormularyRestrictionImpl formularyRestriction;

    @NonNull
    @SuppressWarnings("NullableProblems")
    @SerializedName("consumerFeedbackQuestion")
    @Expose
    private ConsumerFeedbackQuestionImpl consumerFeedbackQuestion;

    @NonNull
    public String getAdditionalHipaaNoticeText() {
        return additionalHipaaNoticeText;
    }

    @NonNull
    public ProviderInfo getAssignedProviderInfo() {
        return assignedProvider;
    }

    @NonNull
    public Consumer getConsumer() {
        return consumer;
    }

    @NonNull
    public ConsumerFeedbackQuestion getConsumerFeedbackQuestion() { return consumerFeedbackQuestion; }

    public State getConsumerLocation() {
        // The JSON key is memberLocation, exposed here as the consumer's State.
        return memberLocation;
    }

    public ConsumerInfo getConsumerProxy() {
        return memberProxy;
    }

    public String getDisposition() {
        return disposition;
    }

    public String getEndReason() {
        return endReason;
    }

    @NonNull
    public StateFormularyRestriction getFormularyRestriction() {
        return formularyRestriction;
    }

    /**
     * @return hipaaNoticeText
     */
    @NonNull
    public String getHipaaNoticeText() {
        return hipaaNoticeText;
    }

    @NonNull
    public Set<String> getInviteEmails() {
        return videoInviteEmails;
    }

    @Nullable
    public VisitModality getModality() {
        return modality;
    }

    public Pharmacy getPharmacy() {
        return pharmacy;
    }

    @NonNull
    public String getPracticeName() {
        return practiceName;
    }

    @NonNull
    public ProviderEntries getProviderEntries() {
        return providerEntries;
    }

    public ProviderInfo getProviderProxy() {
        return providerProxy;
    }

    public VisitSchedule getSchedule() {
        return schedule;
    }

    public Address getShippingAddress() {
        return shippingAddress;
    }

    @NonNull
    public List<TriageQuestion> getTriageQuestions() {
        // A new list is built on every call, so callers can change it without touching the stored
        // lists.
        List<TriageQuestion> response = new ArrayList<>();
        // Returns an empty list unless both questions and answers came back.
        if (triageQuestions != null && triageAnswers != null) {
            // A size mismatch is only logged, and the pairing still goes ahead.
            if (triageQuestions.size() != triageAnswers.size()) {
                Logger.w(LOG_TAG, "Triage questions not equal to triage answers.");
            }
            // The loop runs over the questions, so extra answers are dropped. Example: 3 questions
            // and 2 answers log a warning and give 3 entries, the third with an empty answer. 2
            // questions and 3 answers give 2 entries, and the third answer is ignored.
            for (int index = 0; index < triageQuestions.size(); index++) {
                String question = triageQuestions.get(index);
                TriageQuestionImpl triageQuestion = new TriageQuestionImpl();
                triageQuestion.setQuestion(question);
                // A missing answer becomes an empty string rather than null.
                String answer = (index < triageAnswers.size()) ? triageAnswers.get(index) : "";
                triageQuestion.setAnswer(answer);
                response.add(triageQuestion);
            }
        }
        return response;
    }

    public VisitCost getVisitCost() {
        return cost;
    }

    /** @return the events that the platform asks the app to report for the visit's wrap-up */
    public AnalyticsEventData[] getAnalyticsData() {
        return analyticsData;
    }
}
