/*
 * Holds one visit as parsed from server JSON through Gson's @SerializedName keys. Alongside those
 * sit unannotated client-side fields (topics, triage questions, visit reason, chosen consumer,
 * search times, payment and privacy flags), which copyFrom, copyFromContext, copyFromSpeedPass and
 * the setters fill in. The class serves two interfaces: Visit for SDK callers and EngagementInfo
 * for the member app. The EngagementInfo methods keep no fields of their own and derive their
 * answers from the stored transfer, cost and consumer fields. All transfer questions follow one
 * precedence: a decline-and-transfer comes first, then a manual transfer provider, then the
 * suggested provider.
 */
package com.taldavo.sdk.internal.entity.visit;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.taldavo.android.member.entities.AnalyticsEventData;
import com.taldavo.android.member.entities.vidyoEngagement.EngagementInfo;

import com.taldavo.sdk.entity.VisitModality;
import com.taldavo.sdk.entity.consumer.Consumer;
import com.taldavo.sdk.entity.provider.Provider;
import com.taldavo.sdk.entity.visit.ChatHistory;
import com.taldavo.sdk.entity.visit.ConsumerFeedbackQuestion;
import com.taldavo.sdk.entity.visit.Visit;
import com.taldavo.sdk.entity.visit.VisitCost;
import com.taldavo.sdk.internal.entity.AbsIdEntity;
import com.taldavo.sdk.internal.entity.Id;
import com.taldavo.sdk.internal.entity.AbsParcelableEntity;
import com.taldavo.sdk.internal.entity.VisitModalityImpl;
import com.taldavo.sdk.internal.entity.consumer.ConsumerImpl;
import com.taldavo.sdk.internal.entity.provider.ProviderImpl;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

public class VisitImpl extends AbsIdEntity implements Visit, EngagementInfo {

    /**
     * Parcelable creator, which Android finds by the name CREATOR when it rebuilds a VisitImpl
     * from a Parcel.
     */
    public static final AbsParcelableEntity.EntityCreator<VisitImpl> CREATOR = new AbsParcelableEntity.EntityCreator<>(VisitImpl.class);
    /**
     * Threshold for isEndNear: 60000 ms is one minute.
     */
    private static final long NEAR_END_MILLIS = 60000L;

    /**
     * Remaining time in milliseconds, and the only remaining-time field that isEndNear reads.
     */
    @SerializedName("timeRemainingMilliseconds")
    @Expose
    private long timeRemainingMillis;

    /**
     * Comes from a separate JSON key from timeRemainingMilliseconds; nothing here converts between
     * the two, so read each as sent.
     */
    @SerializedName("timeRemaining")
    @Expose
    private long timeRemaining;

    public String getSuggestedTransferType() {
        return suggestedTransferType;
    }

    public void setEndReason(final String endReason) {
        this.endReason = endReason;
    }

    public long getTimeRemaining() {
        return timeRemaining;
    }

    public void setSuggestedTransferType(final String suggestedTransferType) {
        this.suggestedTransferType = suggestedTransferType;
    }

    public int getVideoInvitesSent() {
        return videoInvitesSent;
    }

    public VisitConsumer getVisitConsumer() {
        return visitConsumer;
    }

    /**
     * Boxed, so an absent key stays null rather than reading as 0.
     */
    @SerializedName("patientsAheadOfYou")
    @Expose
    private Integer patientsAhead;

    @SerializedName("disposition")
    @Expose
    private String disposition;

    public boolean isPrivateVisit() {
        return privateVisit;
    }

    public boolean isProviderConnected() {
        return providerConnected;
    }

    public boolean isPaidExtensionOffered() {
        return paidExtensionOffered;
    }

    public boolean isFirstAvailableTransferAccepted() {
        return firstAvailableTransferAccepted;
    }

    public boolean isManualTransferQuickEligible() {
        return manualTransferQuickEligible;
    }

    @SerializedName("longExtensionEntity")
    @Expose
    private VisitExtension longExtension;

    @SerializedName("paidExtensionOffered")
    @Expose
    private boolean paidExtensionOffered;

    /**
     * Quick-transfer flag that isQuickTransfer uses only when a manual transfer provider is set
     * and no decline-and-transfer is.
     */
    @SerializedName("isProviderForManualTransferEligibleForQuickTransfer")
    @Expose
    private boolean manualTransferQuickEligible;

    /**
     * Quick-transfer flag that isQuickTransfer falls back to when neither a decline-and-transfer
     * nor a manual transfer provider is set.
     */
    @SerializedName("isSuggestedProviderEligibleForQuickTransfer")
    @Expose
    private boolean suggestedQuickTransferEligible;

    @SerializedName("endReason")
    @Expose
    private String endReason;

    /**
     * When non-null, hasVisitTransfer returns true and getTransferToProvider prefers this provider
     * over suggestedProvider.
     */
    @SerializedName("providerForManualTransfer")
    @Expose
    private ProviderImpl manualTransferProvider;

    @SerializedName("suggestedProviderForTransfer")
    @Expose
    private ProviderImpl suggestedProvider;

    @SerializedName("hasMemberInitiatedIVR")
    @Expose
    private boolean hasMemberInitiatedIvr;

    @SerializedName("ivrRetryCount")
    @Expose
    private int ivrRetryCount;

    @SerializedName("memberInitiatedIVRStatus")
    @Expose
    private String memberInitiatedIvrStatus;

    @SerializedName("initiatorEngagementOverridePhone")
    @Expose
    private String initiatorOverridePhone;

    @SerializedName("formattedInitiatorEngagementOverridePhone")
    @Expose
    private String formattedInitiatorOverridePhone;

    @SerializedName("multiwayVideoEnabled")
    @Expose
    private boolean multiwayVideoEnabled;

    @SerializedName("videoInvitesSent")
    @Expose
    private int videoInvitesSent;

    /**
     * Has no Gson annotations and is set through setSuggestedTransfer.
     */
    private VisitTransferImpl suggestedTransfer;

    /**
     * Set through setDeclineAndTransfer; when non-null it decides both getTransferToProvider and
     * isQuickTransfer, ahead of the manual and suggested fields.
     */
    private VisitTransferImpl declineAndTransfer;

    @SerializedName("chatReport")
    @Expose
    private ChatReportImpl chatReport;

    @SerializedName("suggestedProviderForAskMeTransfer")
    @Expose
    protected boolean suggestedAskMeTransfer;

    @SerializedName("possibleFirstAvailableTransferAcceptedByMember")
    @Expose
    protected boolean firstAvailableTransferAccepted;

    @SerializedName("suggestedTransferType")
    @Expose
    protected String suggestedTransferType;

    /**
     * Not mapped from JSON; filled by setPrivateVisit, copyFrom or copyFromContext.
     */
    private boolean privateVisit;

    @SerializedName("providerConnected")
    @Expose
    private boolean providerConnected;

    /**
     * Public for tests; requiresPaymentMethod reads it, and isResidencyCheckRequired returns it
     * through isPaymentNeeded.
     */
    @VisibleForTesting
    public boolean paymentNeeded;

    private boolean shareHealthSummary;

    /**
     * The visit's member; getDependent hands it out only when it is a dependent.
     */
    @SerializedName("member")
    @Expose
    private ConsumerImpl consumer;

    private String visitReason;

    @SerializedName("consumerFeedbackQuestion")
    @Expose
    private ConsumerFeedbackQuestionImpl consumerFeedbackQuestion;

    @SerializedName("finished")
    @Expose
    private boolean finished;

    @SerializedName("providerConnectionType")
    @Expose
    private String providerConnectionType;

    @SerializedName("sourceId")
    @Expose
    private String sourceId;

    /**
     * Times of the first-available provider search, kept on the client and carried over by
     * copyFrom and copyFromContext.
     */
    private Date firstAvailableSearchStart, firstAvailableSearchEnd;

    @SerializedName("firstAvailableSearchResult")
    @Expose
    private String firstAvailableSearchResult;

    /**
     * Boxed, so an absent count stays null.
     */
    @SerializedName("firstAvailableProviderAskCount")
    @Expose
    private Long firstAvailProvAskCount;

    @NonNull
    @Override
    public Consumer getConsumer() {
        return consumer;
    }

    private VisitConsumer visitConsumer;

    /**
     * Decides getVisitType ("ASK_ME" or "DIRECT") and isMatchmakerConversation; copyFromSpeedPass
     * sets it true when the speed pass has no selected provider.
     */
    private boolean firstAvailableVisit = false;

    @SerializedName("assignedProvider")
    @Expose
    private ProviderImpl assignedProvider;

    /**
     * Starts as an empty list, but setTopics and the copy methods replace it with whatever list
     * they receive, null included.
     */
    private List<TopicImpl> topics = new ArrayList<>();

    @SerializedName("visitCost")
    @Expose
    private VisitCostImpl visitCost;

    private String otherTopic;

    @SerializedName("modality")
    @Expose
    protected VisitModalityImpl modality;

    @SerializedName("invitedGuestEmails")
    @Expose
    private Set<String> guestInvitationEmails;

    /**
     * Unlike topics, this starts as null until something sets it.
     */
    private List<TriageQuestionImpl> triageQuestions;

    @SerializedName("callback")
    @Expose
    protected String callbackNumber;

    @SerializedName("vidyoPortal")
    @Expose
    private String vidyoPortal;

    @SerializedName("hidePatientTimer")
    @Expose
    private boolean hidePatientTimer;

    public Conference getConference() {
        return conference;
    }

    @SerializedName("conference")
    @Expose
    private Conference conference;

    @SerializedName("analyticsData")
    @Expose
    private AnalyticsEventData[] analyticsData;

    public AnalyticsEventData[] getAnalyticsData() {
        return analyticsData;
    }

    public void setAnalyticsData(final AnalyticsEventData[] analyticsData) {
        this.analyticsData = analyticsData;
    }

    public ProviderImpl getSuggestedProvider() {
        return suggestedProvider;
    }

    public void setTopics(final List<TopicImpl> topics) {
        this.topics = topics;
    }

    public void setTriageQuestions(final List<TriageQuestionImpl> triageQuestions) {
        this.triageQuestions = triageQuestions;
    }

    public void setVisitConsumer(VisitConsumer visitConsumer) {
        this.visitConsumer = visitConsumer;
    }

    /**
     * Copies the client-side choices of another visit. Lists, the email set, dates and the
     * VisitConsumer are assigned by reference, so afterwards both visits share those objects and a
     * change through one shows in the other. The casts on cost and feedback question throw
     * ClassCastException if the other visit holds different implementations of those interfaces.
     */
    public void copyFrom(final VisitImpl visit) {
        this.firstAvailableVisit = visit.isFirstAvailableVisit();
        this.privateVisit = visit.isPrivateVisit();
        this.paymentNeeded = visit.isPaymentNeeded();
        this.visitConsumer = visit.getVisitConsumer();
        this.guestInvitationEmails = visit.getGuestInvitationEmails();
        this.topics = visit.getTopics();
        this.otherTopic = visit.getOtherTopic();
        this.callbackNumber = visit.getCallbackNumber();
        this.shareHealthSummary = visit.isShareHealthSummary();
        this.triageQuestions = visit.getTriageQuestions();
        this.visitReason = visit.getVisitReason();
        this.firstAvailableSearchStart = visit.getFirstAvailableSearchStartTime();
        this.firstAvailableSearchEnd = visit.getFirstAvailableSearchEndTime();
        this.visitCost = (VisitCostImpl) visit.getVisitCost();
        this.consumerFeedbackQuestion = (ConsumerFeedbackQuestionImpl) visit.getConsumerFeedbackQuestion();
    }

    public void setPrivateVisit(boolean privateVisit) {
        this.privateVisit = privateVisit;
    }

    public void setHasMemberInitiatedIvr(final boolean hasMemberInitiatedIvr) {
        this.hasMemberInitiatedIvr = hasMemberInitiatedIvr;
    }

    public boolean isSuggestedQuickTransferEligible() {
        return suggestedQuickTransferEligible;
    }

    public String getVidyoPortal() {
        return vidyoPortal;
    }

    public boolean isSuggestedAskMeTransfer() {
        return suggestedAskMeTransfer;
    }

    @NonNull
    @Override
    public Provider getAssignedProvider() {
        return assignedProvider;
    }

    public String getCallbackNumber() {
        return callbackNumber;
    }

    public ChatHistory getChatReport() {
        return chatReport;
    }

    public boolean isMultiwayVideoEnabled() {
        return multiwayVideoEnabled;
    }

    public ConsumerFeedbackQuestion getConsumerFeedbackQuestion() {
        return consumerFeedbackQuestion;
    }

    @Override
    public String getConsumerInitiatedIVRStatus() {
        return memberInitiatedIvrStatus;
    }

    public String getDisposition() {
        return disposition;
    }

    public String getEndReason() {
        return endReason;
    }

    public Date getFirstAvailableSearchEndTime() {
        return firstAvailableSearchEnd;
    }

    public Date getFirstAvailableSearchStartTime() {
        return firstAvailableSearchStart;
    }

    public String getFirstAvailableSearchResult() {
        return firstAvailableSearchResult;
    }

    public Long getFirstAvailProvAskCount() {
        return firstAvailProvAskCount;
    }

    @Nullable
    public String getFormattedOverridePhoneNumber() {
        return formattedInitiatorOverridePhone;
    }

    @Override
    public boolean getHasConsumerInitiatedIVR() {
        return hasMemberInitiatedIvr;
    }

    @Override
    public int getIVRRetryCount() {
        return ivrRetryCount;
    }

    @Nullable
    public String getInitiatorOverridePhoneNumber() {
        return initiatorOverridePhone;
    }

    @NonNull
    public VisitModality getModality() {
        return modality;
    }

    @Nullable
    public String getOverridePhoneNumber() {
        return initiatorOverridePhone;
    }

    public Integer getPatientsAheadOfYou() {
        return patientsAhead;
    }

    public String getSourceId() {
        return sourceId;
    }

    public List<TopicImpl> getTopics() {
        return topics;
    }

    public List<TriageQuestionImpl> getTriageQuestions() {
        return triageQuestions;
    }

    @Override
    public VisitCost getVisitCost() {
        return visitCost;
    }

    public boolean hasVisitTransfer() {
        // Only a manual transfer provider counts here; a suggested provider or a
        // decline-and-transfer on its own leaves this false.
        return manualTransferProvider != null;
    }

    public boolean isFinished() {
        return finished;
    }

    public boolean isFirstAvailableVisit() {
        return firstAvailableVisit;
    }

    public long getTimeRemainingMillis() {
        return timeRemainingMillis;
    }

    /**
     * A minute or less is left: the consoles warn that the visit nears its end.
     */
    public boolean isEndNear() {
        // For example, 60000 gives true, 60001 gives false, and 0 or a negative value gives false,
        // so a timer that has run out does not read as near its end.
        return timeRemainingMillis > 0 && timeRemainingMillis <= NEAR_END_MILLIS;
    }

    public boolean isPaymentNeeded() {
        return paymentNeeded;
    }

    public boolean isShareHealthSummary() {
        return shareHealthSummary;
    }

    public boolean isHidePatientTimer() {
        return hidePatientTimer;
    }

    public void setCallbackNumber(final String callbackNumber) {
        this.callbackNumber = callbackNumber;
    }

    public void setGuestInvitationEmails(final Set<String> guestInvitationEmails) {
        this.guestInvitationEmails = guestInvitationEmails;
    }

    public void setOtherTopic(@NonNull final String otherTopic) {
        this.otherTopic = otherTopic;
    }

    public void setShareHealthSummary(@NonNull final boolean shareHealthSummary) {
        this.shareHealthSummary = shareHealthSummary;
    }

    public void setAssignedProvider(final ProviderImpl assignedProvider) {
        this.assignedProvider = assignedProvider;
    }

    public Set<String> getGuestInvitationEmails() {
        return guestInvitationEmails;
    }

    public VisitExtension getLongExtension() {
        return longExtension;
    }

    public String getVisitReason() {
        return visitReason;
    }

    public String getOtherTopic() {
        return otherTopic;
    }

    public String getProviderConnectionType() {
        return providerConnectionType;
    }

    public ProviderImpl getManualTransferProvider() {
        return manualTransferProvider;
    }

    public String getVisitType() {
        // A first-available visit reports "ASK_ME"; one with a chosen provider reports "DIRECT".
        return isFirstAvailableVisit() ? "ASK_ME" : "DIRECT";
    }

    public void setVisitCost(VisitCost cost) {
        // The cast throws ClassCastException when cost is another implementation of VisitCost.
        this.visitCost = (VisitCostImpl) cost;
    }

    /**
     * Works like copyFrom but reads a VisitContextImpl, and leaves visitCost untouched.
     * paymentNeeded takes the context's residency-check flag, which isResidencyCheckRequired later
     * reports back. visitReason takes the on-demand specialty id.
     */
    public void copyFromContext(final VisitContextImpl visitContext) {
        this.firstAvailableVisit = visitContext.isFirstAvailableVisit();
        this.privateVisit = visitContext.isVisitEnabled();
        this.paymentNeeded = visitContext.isRequireResidencyCheck();
        this.visitConsumer = visitContext.getVisitConsumer();
        this.guestInvitationEmails = visitContext.getGuestInvitationEmails();
        // The double cast through raw List reuses the context's list as List<TopicImpl>, without
        // copying or checking its elements; Java generics are invariant, so a direct cast would
        // not compile.
        this.topics = (List<TopicImpl>) (List) visitContext.getTopics();
        this.otherTopic = visitContext.getOtherTopic();
        this.callbackNumber = visitContext.getCallbackNumber();
        this.shareHealthSummary = visitContext.isShareHealthSummary();
        // Same unchecked reuse of the context's list as for topics.
        this.triageQuestions = (List<TriageQuestionImpl>) (List) visitContext.getTriageQuestions();
        this.visitReason = visitContext.getOnDemandSpecialtyId();
        this.firstAvailableSearchStart = visitContext.getFirstAvailableSearchStartTime();
        this.firstAvailableSearchEnd = visitContext.getFirstAvailableSearchEndTime();
        this.consumerFeedbackQuestion = (ConsumerFeedbackQuestionImpl) visitContext.getConsumerFeedbackQuestion();
    }

    public void setSuggestedTransfer(final VisitTransferImpl suggestedTransfer) {
        this.suggestedTransfer = suggestedTransfer;
    }

    @Override
    public VisitTransferImpl getDeclineAndTransfer() {
        return declineAndTransfer;
    }

    @Override
    public VisitTransferImpl getSuggestedTransfer() {
        return suggestedTransfer;
    }

    public void setFirstAvailableSearchStart(final Date firstAvailableSearchStart) {
        this.firstAvailableSearchStart = firstAvailableSearchStart;
    }

    public boolean requiresPaymentMethod() {
        // A payment method is needed when paymentNeeded is set or the cost is not free. visitCost
        // is read here without a null check, so it is expected to be set first.
        return paymentNeeded || !visitCost.isFree();
    }

    /**
     * Wraps the speed pass's consumer in a new VisitConsumer; the casts assume the speed pass
     * holds ConsumerImpl and ProviderImpl instances.
     */
    public void copyFromSpeedPass(final SpeedPassImpl speedPass) {
        // copy the matching elements of the speed pass into this visit
        this.visitConsumer = new VisitConsumer((ConsumerImpl) speedPass.getConsumer());
        this.visitReason = speedPass.getVisitReason();
        this.assignedProvider = (ProviderImpl) speedPass.getSelectedProvider();
        // A speed pass with no selected provider becomes a first-available visit, and
        // assignedProvider is then null as well.
        this.firstAvailableVisit = speedPass.getSelectedProvider() == null;
    }

    public void setFirstAvailableSearchEnd(final Date firstAvailableSearchEnd) {
        this.firstAvailableSearchEnd = firstAvailableSearchEnd;
    }

    public void setDeclineAndTransfer(final VisitTransferImpl declineAndTransfer) {
        this.declineAndTransfer = declineAndTransfer;
    }

    // The member app's names of this visit (EngagementInfo).

    @Override
    public Id getEngagementId() {
        // The engagement id is the entity's own Id.
        return getId();
    }

    /** The provider of the decline and transfer that the visit's poll found, of a manual transfer, else the suggested one. */
    @Override
    public ProviderImpl getTransferToProvider() {
        // Returns null when none of the three sources supplies a provider; getPracticeId depends
        // on that null.
        return declineAndTransfer != null ? (ProviderImpl) declineAndTransfer.getProvider()
                : manualTransferProvider != null ? manualTransferProvider : suggestedProvider;
    }

    @Override
    public Consumer getDependent() {
        // Returns null both when there is no member and when the member is not a dependent, so a
        // non-null result always marks a dependent's visit.
        return consumer != null && consumer.isDependent() ? consumer : null;
    }

    @Override
    public boolean isQuickTransfer() {
        // Uses the same precedence as getTransferToProvider, so the quick flag belongs to the
        // provider that method returns.
        return declineAndTransfer != null ? declineAndTransfer.isQuick()
                : manualTransferProvider != null ? manualTransferQuickEligible : suggestedQuickTransferEligible;
    }

    @Override
    public boolean isMatchmakerConversation() {
        // A matchmaker conversation is exactly a first-available visit.
        return isFirstAvailableVisit();
    }

    @Override
    public String getCostCalculationStatus() {
        // Null when no cost has been set.
        return visitCost == null ? null : visitCost.getCostCalculationStatus();
    }

    @Override
    public String getEligRequestError() {
        // Null when no cost has been set.
        return visitCost == null ? null : visitCost.getEligibilityRequestErrorCode();
    }

    /** The encrypted id of the practice of the provider transferred to. */
    @Override
    public String getPracticeId() {
        // Gives null when there is no transfer target or the target has no practice info. The cast
        // assumes the practice info is an AbsIdEntity.
        final ProviderImpl provider = getTransferToProvider();
        return provider == null || provider.getPracticeInfo() == null ? null
                : ((AbsIdEntity) provider.getPracticeInfo()).getId().getEncryptedId();
    }

    /** The coupon applied, else the one proposed (a transferred visit's earlier coupon). */
    @Override
    public String getCouponCode() {
        // For example, applied "A" and proposed "B" give "A"; no applied code with proposed "B"
        // gives "B"; no visitCost at all gives null.
        return visitCost == null ? null : visitCost.getCouponCode() != null ? visitCost.getCouponCode() : visitCost.getProposedCouponCode();
    }

    @Override
    public boolean isZeroCostEngagement() {
        // False when no cost has been set.
        return visitCost != null && visitCost.isFree();
    }

    /** The platform sends no waiver of its own: a transferred visit's cost is waived when it is free. */
    @Override
    public boolean isTransferCostWaived() {
        return isZeroCostEngagement();
    }

    @Override
    public boolean isTransferCostChanged() {
        // False when no cost has been set.
        return visitCost != null && visitCost.hasCostChangedWithVisitTransfer();
    }

    @Override
    public boolean isResidencyCheckRequired() {
        // paymentNeeded doubles as the residency-check flag; copyFromContext fills it from the
        // context's residency-check setting.
        return isPaymentNeeded();
    }

    @Override
    public ProviderImpl getProvider() {
        // Returns the assigned provider, not the transfer target that getTransferToProvider picks.
        return assignedProvider;
    }
}
