package com.taldavo.sdk.internal.entity.visit;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.taldavo.sdk.entity.VisitModality;
import com.taldavo.sdk.entity.consumer.ConsumerInfo;
import com.taldavo.sdk.entity.consumer.ConsumerDetailsOverride;
import com.taldavo.sdk.entity.legal.LegalText;
import com.taldavo.sdk.entity.practice.PracticeInfo;
import com.taldavo.sdk.entity.visit.ConsumerFeedbackQuestion;
import com.taldavo.sdk.entity.visit.Topic;
import com.taldavo.sdk.entity.visit.VisitContext;
import com.taldavo.sdk.entity.visit.TriageQuestion;
import com.taldavo.sdk.exception.FeatureNotEnabledException;
import com.taldavo.sdk.internal.entity.AbsParcelableEntity;
import com.taldavo.sdk.internal.entity.AbsSDKEntity;
import com.taldavo.sdk.internal.entity.Id;
import com.taldavo.sdk.internal.entity.VisitModalityImpl;
import com.taldavo.sdk.internal.entity.consumer.ConsumerDetailsOverrideImpl;
import com.taldavo.sdk.internal.entity.consumer.ConsumerInfoImpl;
import com.taldavo.sdk.internal.entity.legal.LegalTextImpl;
import com.taldavo.sdk.internal.entity.practice.PracticeInfoImpl;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

/**
 * <p>Implementation of {@link VisitContext}</p>
 */
public class VisitContextImpl extends AbsSDKEntity implements VisitContext {
    /**
     * Parcelable CREATOR
     */
    public static final AbsParcelableEntity.EntityCreator<VisitContextImpl> CREATOR = new AbsParcelableEntity.EntityCreator<>(VisitContextImpl.class);

    /**
     * The JSON key is "callback", not the field name. The value is sent unchanged as the request's
     * callback number.
     */
    @Expose
    @SerializedName("callback")
    protected String callbackNumber;

    @Expose
    @SerializedName("consumerFeedbackQuestion")
    private ConsumerFeedbackQuestionImpl consumerFeedbackQuestion;

    /**
     * Filled from the "member" key. It is handed to the request through getConsumerInfo().
     */
    @Expose
    @SerializedName("member")
    @VisibleForTesting
    ConsumerInfoImpl consumerInfo;

    private final long creationTime = new Date().getTime();

    /**
     * This is set only through setConsumerOverrideDetails and passed unchanged into the request.
     */
    private ConsumerDetailsOverrideImpl consumerDetailsOverride;

    @Expose
    @SerializedName("engagementId")
    private String engagementId;

    @Expose
    @SerializedName("intakeId")
    private Id intakeId;
    /**
     * Neither search bound is exposed to JSON. Both come from setters or copyFrom and may stay
     * null.
     */
    private Date firstAvailableSearchEndTime;
    private Date firstAvailableSearchStartTime;

    /**
     * Defaults to false. Only setFirstAvailableVisit and copyFrom change it.
     */
    private boolean firstAvailableVisit = false;

    private Set<String> guestInvitationEmails;

    @Expose
    @SerializedName("disclaimers")
    List<LegalTextImpl> disclaimers;

    @Expose
    @SerializedName("hasHealthHistory")
    private boolean hasHealthHistory;

    @Expose
    @SerializedName("isQuickConnect")
    private boolean isQuickConnect;

    @Expose
    @SerializedName("modality")
    protected VisitModalityImpl modality;

    /**
     * Gates setGuestInvitationEmails. While false, that setter throws instead of storing.
     */
    private boolean multipleParticipantsEnabled = false;

    @Expose
    @SerializedName("onDemandSpecialtyId")
    private String onDemandSpecialtyId;

    @VisibleForTesting
    public String otherTopic;

    @Expose
    @SerializedName("practice")
    private PracticeInfoImpl practice;

    private String proposedCouponCode;

    @Expose
    @SerializedName("providerId")
    private String providerId;

    private String providerName;

    @Expose
    @SerializedName("requireAddress")
    private boolean requireAddress;

    @Expose
    @SerializedName("requireResidencyCheck")
    private boolean requireResidencyCheck;

    private String visitReason;

    /**
     * Sent as the transfer-from engagement ID in toVisitRequest.
     */
    private Id sessionId;

    @VisibleForTesting
    public boolean shareHealthSummary;

    @Expose
    @SerializedName("canPrescribe")
    private boolean canPrescribe;

    @Expose
    @SerializedName("showAllergiesQuestion")
    private boolean showAllergiesQuestion;

    @Expose
    @SerializedName("showConditionsQuestion")
    private boolean showConditionsQuestion;

    @Expose
    @SerializedName("showMedicationsQuestion")
    private boolean showMedicationsQuestion;

    @Expose
    @SerializedName("showTriageQuestions")
    private boolean showTriageQuestions;

    @Expose
    @SerializedName("showVitalsQuestion")
    private boolean showVitalsQuestion;

    /**
     * Starts empty because getSelectedTopics iterates it directly and would throw on null.
     */
    @Expose
    @SerializedName("topics")
    List<TopicImpl> topics = new ArrayList<>();

    /**
     * Raw question strings from the server. triageQuestions is derived from this list lazily, not
     * kept in step with it.
     */
    @Expose
    @SerializedName("triageQuestionList")
    List<String> triageQuestionList;

    /**
     * Stays null until getTriageQuestions builds it or copyFrom assigns it. getTriageAnswers reads
     * this field directly.
     */
    @VisibleForTesting
    public List<TriageQuestionImpl> triageQuestions;

    private VisitConsumer visitConsumer;
    private String visitSourceId;

    private boolean visitEnabled = false;
    /**
     * Sent as the request's quick-transfer flag.
     */
    private boolean visitFlag;

    /**
     * Returns a new list holding only topics whose isSelected() is true. With no selection the
     * list is empty, never null.
     */
    private List<Topic> getSelectedTopics() {
        List<Topic> selectedTopics = new ArrayList<>();
        for (Topic topic : topics) {
            if (topic.isSelected()) {
                selectedTopics.add(topic);
            }
        }

        return selectedTopics;
    }

    /**
     * Gets the reason for the visit.
     *
     * @return the reason for the visit.
     */
    public String getVisitReason() {
        return visitReason;
    }

    /**
     * <p>Gets the consumer for this visit context.</p>
     *
     * @return the consumer object for this visit context.
     */

    public VisitConsumer getVisitConsumer() {
        return visitConsumer;
    }

    /**
     * Whether or not the <code>Visit</code> is enabled
     *
     * @return true if <code>Visit</code> enabled, false otherwise
     */
    public boolean isVisitEnabled() {
        return visitEnabled;
    }

    boolean isRequireResidencyCheck() {
        return requireResidencyCheck;
    }

    boolean isShareHealthSummary() {
        return shareHealthSummary;
    }

    /**
     * <p>Sets the proposedCouponCode.</p>
     *
     * @param proposedCouponCode proposedCouponCode
     */
    public void setProposedCouponCode(String proposedCouponCode) {
        this.proposedCouponCode = proposedCouponCode;
    }

    /**
     * Set the provider ID
     *
     * @param providerId the provider ID
     */
    public void setProviderId(String providerId) {
        this.providerId = providerId;
    }

    /**
     * Set the provider name
     *
     * @param providerName the provider name
     */
    public void setProviderName(String providerName) {
        this.providerName = providerName;
    }

    /**
     * <p>Builds a <code>VisitRequest</code> from this visit context.</p>
     *
     * @return <code>VisitRequest</code>.
     */
    public VisitRequest toVisitRequest() {
        // Only selected topics are sent. Triage answers are included only if triageQuestions was
        // already built, by getTriageQuestions or copyFrom; otherwise the answer list is empty.
        VisitRequest visitRequest = new VisitRequest();
        visitRequest.setShareHealthSummary(shareHealthSummary);
        visitRequest.setOtherTopic(otherTopic);
        visitRequest.setTopics(getSelectedTopics());
        visitRequest.setCallbackNumber(callbackNumber);
        visitRequest.setTriageIntakeAnswerList(getTriageAnswers());
        visitRequest.setConsumerInfo(getConsumerInfo());
        visitRequest.setProviderId(getProviderId());
        visitRequest.setEngagementId(getEngagementId());
        visitRequest.setTriageIntakeId(getIntakeId());
        visitRequest.setDisclaimers(getLegalTexts());
        visitRequest.setTransferFromEngagementId(getSessionId());
        visitRequest.setOnDemandSpecialtyId(getOnDemandSpecialtyId());
        visitRequest.setConsumerOverrideDetails(consumerDetailsOverride);
        visitRequest.setVisitSourceId(visitSourceId);
        visitRequest.setIsQuickConnect(isQuickConnect);
        // Null-guarded, so a context without a modality sends a null modality type instead of
        // throwing.
        visitRequest.setModality(modality != null ? modality.getModalityType() : null);
        visitRequest.setQuickTransfer(visitFlag);
        return visitRequest;
    }

    /**
     * <p>Sets whether the visit is enabled.</p>
     *
     * @param visitEnabled whether visit is enabled
     */
    public void setVisitEnabled(boolean visitEnabled) {
        this.visitEnabled = visitEnabled;
    }

    /**
     * Set firstAvailableSearchEndTime
     *
     * @param firstAvailableSearchEndTime date
     */
    public void setFirstAvailableSearchEndTime(Date firstAvailableSearchEndTime) {
        this.firstAvailableSearchEndTime = firstAvailableSearchEndTime;
    }

    /**
     * Set firstAvailableSearchStartTime
     *
     * @param firstAvailableSearchStartTime date
     */
    public void setFirstAvailableSearchStartTime(Date firstAvailableSearchStartTime) {
        this.firstAvailableSearchStartTime = firstAvailableSearchStartTime;
    }

    /**
     * Set sessionId
     *
     * @param sessionId session id
     */
    public void setSessionId(Id sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * Set first available visit
     *
     * @param firstAvailableVisit first available visit
     */
    public void setFirstAvailableVisit(boolean firstAvailableVisit) {
        this.firstAvailableVisit = firstAvailableVisit;
    }

    /**
     * Set visit flag
     *
     * @param visitFlag visit flag
     */
    public void setVisitFlag(boolean visitFlag) {
        this.visitFlag = visitFlag;
    }

    /**
     * Copy session state
     *
     * @param parent {@code VisitImpl}
     */
    public void copyFrom(VisitImpl parent) {
        // Fields not assigned below keep their current values. These include provider, engagement,
        // intake, disclaimers, practice, guest gating, quick connect and visit source.
        firstAvailableVisit = parent.isFirstAvailableVisit();
        requireResidencyCheck = parent.isPaymentNeeded();
        visitConsumer = parent.getVisitConsumer();
        guestInvitationEmails = parent.getGuestInvitationEmails();
        topics = parent.getTopics();
        otherTopic = parent.getOtherTopic();
        callbackNumber = parent.getCallbackNumber();
        shareHealthSummary = parent.isShareHealthSummary();
        triageQuestions = parent.getTriageQuestions();
        onDemandSpecialtyId = parent.getVisitReason();
        firstAvailableSearchStartTime = parent.getFirstAvailableSearchStartTime();
        firstAvailableSearchEndTime = parent.getFirstAvailableSearchEndTime();
        visitReason = parent.getSuggestedTransferType();
        modality = parent.modality;
        // The cast throws ClassCastException if the parent holds a different
        // ConsumerFeedbackQuestion implementation. A null value passes through.
        consumerFeedbackQuestion = (ConsumerFeedbackQuestionImpl) parent.getConsumerFeedbackQuestion();
    }

    /**
     * Enable multiple participants feature
     *
     * @param multipleParticipants boolean true if enabled or false otherwise
     */
    public void setMultipleParticipantsEnabled(boolean multipleParticipants) {
        this.multipleParticipantsEnabled = multipleParticipants;
    }

    /**
     * <p>Gets the callback number.</p>
     *
     * @return the callback number
     */
    public String getCallbackNumber() {
        return callbackNumber;
    }

    /**
     * <p>Gets the consumer feedback question</p>
     *
     * @return the consumer feedback question
     */
    public ConsumerFeedbackQuestion getConsumerFeedbackQuestion() {
        return consumerFeedbackQuestion;
    }

    /**
     * <p>Gets the {@link ConsumerInfo}.</p>
     *
     * @return a <code>ConsumerInfo</code> object if one exists, null otherwise.
     */
    public ConsumerInfo getConsumerInfo() {
        return consumerInfo;
    }

    /**
     * <p>Gets first available search end time.</p>
     *
     * @return a <code>Date</code> object if one exists, null otherwise.
     */
    public Date getFirstAvailableSearchEndTime() {
        return firstAvailableSearchEndTime;
    }

    /**
     * <p>Gets first available search start time.</p>
     *
     * @return a <code>Date</code> object if one exists, null otherwise.
     */
    public Date getFirstAvailableSearchStartTime() {
        return firstAvailableSearchStartTime;
    }

    /**
     * Gets guest invitation emails.
     *
     * @return the guest invitation emails
     */
    public Set<String> getGuestInvitationEmails() {
        return guestInvitationEmails;
    }

    /**
     * Gets the legal texts.
     *
     * @return the legal texts
     */
    @Override
    @NonNull
    public List<LegalText> getLegalTexts() {
        // Unchecked reinterpretation of the same list, not a copy. Changes made through either
        // view show in both.
        return (List<LegalText>) (List) disclaimers;
    }

    /**
     * <p>Gets modality.</p>
     *
     * @return modality
     */
    public VisitModality getModality() {
        return modality;
    }

    /**
     * <p>Gets the practice.</p>
     *
     * @return the practice
     */
    public PracticeInfo getPractice() {
        return practice;
    }

    /**
     * The proposed coupon code, if one has been set.
     *
     * @return the value of the proposed coupon that has been previously set, or null if none was set.
     */
    @Override
    public String getProposedCouponCode() {
        return proposedCouponCode;
    }

    /**
     * Gets the provider ID
     *
     * @return the provider ID
     */
    public String getProviderId() {
        return providerId;
    }

    /**
     * Gets the provider name
     *
     * @return the provider name
     */
    public String getProviderName() {
        return providerName;
    }

    /**
     * Gets the topics for the visit context.
     *
     * @return the list of {@link Topic}s
     */
    @NonNull
    public List<Topic> getTopics() {
        // Returns the backing topic list itself, so selection changes on these topics affect
        // getSelectedTopics.
        return (List<Topic>) (List) topics;
    }

    /**
     * <p>Gets the triage questions, built once from the triage question list.</p>
     *
     * @return List of TriageQuestion objects, empty if there is no triage question list
     */
    public List<TriageQuestion> getTriageQuestions() {
        // With no source list, a fresh empty list is returned on every call and nothing is cached.
        // Answers set on it are lost.
        if (triageQuestionList == null) {
            return new ArrayList<>();
        }
        // Built once and then cached. Later changes to triageQuestionList are not reflected. Each
        // string, duplicates included, becomes its own question.
        if (triageQuestions == null) {
            triageQuestions = new ArrayList<>();
            for (String question : triageQuestionList) {
                TriageQuestionImpl tq = new TriageQuestionImpl();
                tq.setQuestion(question);
                triageQuestions.add(tq);
            }
        }
        return (List<TriageQuestion>) (List) triageQuestions;
    }

    /**
     * Whether or not the <code>VisitContext</code> has an engagement ID
     *
     * @return True if the engagement ID is not empty, false otherwise
     */
    @Override
    public boolean hasAppointment() {
        // TextUtils.isEmpty treats null and "" alike, so an empty engagement ID means no
        // appointment.
        return !TextUtils.isEmpty(engagementId);
    }

    /**
     * <p>Determine whether the value for the optional {@code onDemandSpecialtyId} parameter exists
     * on this object.</p>
     *
     * @return <tt>true</tt> if a value has been set for this parameter, <br/>
     * <tt>false</tt> if a value has not been set on this object.
     */
    public boolean hasOnDemandSpecialty() {
        return !TextUtils.isEmpty(onDemandSpecialtyId);
    }

    /**
     * If this <code>VisitContext</code> has a provider
     *
     * @return True if this context has a provider set, false otherwise
     */
    public boolean hasProvider() {
        return !TextUtils.isEmpty(providerId);
    }

    /**
     * @return whether the provider can prescribe
     */
    public boolean isCanPrescribe() {
        return canPrescribe;
    }

    /**
     * Whether this visit is for the first available provider
     *
     * @return True if this context is for a visit with first available provider, false otherwise
     */
    public boolean isFirstAvailableVisit() {
        return firstAvailableVisit;
    }

    /**
     * True if a health history exists
     *
     * @return True if health history exists and false otherwise.
     */
    public boolean isHasHealthHistory() {
        return hasHealthHistory;
    }

    /**
     * <p>Indicates whether the Visit requires an address.</p>
     *
     * @return whether this visit requires an address.
     */
    public boolean isRequireAddress() {
        return requireAddress;
    }

    /**
     * Return the engagement ID that this <code>VisitContext</code> is generated from, if any.
     *
     * @return The String representation of the engagement ID, or <code>null</code> if none is set
     */
    public String getEngagementId() {
        return engagementId;
    }

    /**
     * <p>Gets the OnDemandSpecialty ID, if provided. Note you can use <code>hasOnDemandSpecialty()</code> to determine if a value has been set.</p>
     *
     * @return the provided value, of this parameter, if any on this object
     */
    public String getOnDemandSpecialtyId() {
        return onDemandSpecialtyId;
    }

    /**
     * Returns the sessionId
     *
     * @return the sessionId
     */
    Id getSessionId() {
        return sessionId;
    }

    /**
     * Returns the otherTopic
     *
     * @return the otherTopic
     */
    String getOtherTopic() {
        return otherTopic;
    }

    /**
     * Returns List of answers of Triage Questions from the Visit Context
     *
     * @return List of answers of Triage Questions
     */
    List<String> getTriageAnswers() {
        // One answer per built question, in the same order, with no filtering. The result is empty
        // while triageQuestions is null.
        List<String> triageAnswers = new ArrayList<String>();
        if (triageQuestions != null) {
            for (TriageQuestionImpl triageQuestion : triageQuestions) {
                triageAnswers.add(triageQuestion.getAnswer());
            }
        }
        return triageAnswers;
    }

    /**
     * <p>Return time stamp for this {@link VisitContext}.</p>
     *
     * @return A time stamp marking the time at which this {@link VisitContext} was created.
     */
    public long getCreationTime() {
        return creationTime;
    }

    /**
     * Whether or not this <code>VisitContext</code> has an intake which includes a conditions question
     *
     * @return True if there's a conditions question on the visit intake, false otherwise
     */
    public boolean showConditionsQuestion() {
        return showConditionsQuestion;
    }

    /**
     * Whether or not this <code>VisitContext</code> has an intake which includes an allergies question
     *
     * @return True if there's an allergies question on the visit intake, false otherwise
     */
    public boolean showAllergiesQuestion() {
        return showAllergiesQuestion;
    }

    /**
     * Whether or not this <code>VisitContext</code> has an intake which includes a vitals question
     *
     * @return True if there's a vitals question on the visit intake, false otherwise
     */
    public boolean showVitalsQuestion() {
        return showVitalsQuestion;
    }

    /**
     * Whether or not this <code>VisitContext</code> has an intake which includes a medications question
     *
     * @return True if there's a medications question on the visit intake, false otherwise
     */
    public boolean showMedicationsQuestion() {
        return showMedicationsQuestion;
    }

    /**
     * Whether or not this <code>VisitContext</code> has an intake which includes triage questions
     *
     * @return True if there are triage questions on the visit intake, false otherwise
     */
    public boolean showTriageQuestions() {
        return showTriageQuestions;
    }

    /**
     * Gets the intake ID of this <code>VisitContext</code>
     *
     * @return The intake ID of the visit intake, or null if none is defined
     */
    public Id getIntakeId() {
        return intakeId;
    }

    /**
     * <p>Sets the callback number.</p>
     *
     * @param callbackNumber the callback number to set
     */
    public void setCallbackNumber(@NonNull String callbackNumber) {
        this.callbackNumber = callbackNumber;
    }

    /**
     * <p>Sets the consumer override details for the {@link VisitContext}.</p>
     *
     * @param consumerDetailsOverride a {@code ConsumerDetailsOverrideImpl}
     */
    public void setConsumerOverrideDetails(@NonNull ConsumerDetailsOverride consumerDetailsOverride) {
        // Only ConsumerDetailsOverrideImpl instances are accepted. Any other ConsumerDetailsOverride throws
        // ClassCastException.
        this.consumerDetailsOverride = (ConsumerDetailsOverrideImpl)consumerDetailsOverride;
    }

    /**
     * Invite other participants beside the consumer for this session
     *
     * @param guestInvitationEmails emails address of the guests invited to this session
     * @throws FeatureNotEnabledException if the multiple participants feature is not enabled
     */
    public void setGuestInvitationEmails(@NonNull Set<String> guestInvitationEmails) throws FeatureNotEnabledException {
        // On rejection the previously stored emails stay unchanged.
        if (multipleParticipantsEnabled) {
            this.guestInvitationEmails = guestInvitationEmails;
        } else {
            throw new FeatureNotEnabledException("multiple video participants feature not enabled");
        }
    }

    /**
     * Set if the visit should be a quick connect
     *
     * @param isQuickConnect boolean
     */
    public void setIsQuickConnect(boolean isQuickConnect) {
        this.isQuickConnect = isQuickConnect;
    }

    /**
     * Set the modality for this visit
     *
     * @param modality the desired modality, as specified by a {@link VisitModality} instance
     */
    public void setModality(VisitModality modality) {
        // Any VisitModality other than VisitModalityImpl throws ClassCastException. Null is stored
        // as is.
        this.modality = (VisitModalityImpl) modality;
    }

    /**
     * <p>Sets the other topic.</p>
     *
     * @param otherTopic the other topic to set
     */
    public void setOtherTopic(@NonNull String otherTopic) {
        this.otherTopic = otherTopic;
    }

    /**
     * <p>Sets whether to share the health summary with the provider.</p>
     *
     * @param shareHealthSummary the boolean indicating whether to share the health summary
     */
    public void setShareHealthSummary(@NonNull boolean shareHealthSummary) {
        this.shareHealthSummary = shareHealthSummary;
    }

    /**
     * <p>Set the visitSourceId.</p>
     *
     * @param visitSourceId the visit source id
     */
    public void setVisitSourceId(@NonNull String visitSourceId) {
        this.visitSourceId = visitSourceId;
    }

    /**
     * Set the consumer that is requesting the visit context
     *
     * @param visitConsumer VisitConsumer
     */
    public void setVisitConsumer(VisitConsumer visitConsumer) {
        this.visitConsumer = visitConsumer;
    }

}
