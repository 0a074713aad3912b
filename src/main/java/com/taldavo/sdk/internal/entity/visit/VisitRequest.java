/*
 * Builds the JSON body sent to request a new visit, written through Gson from the fields marked
 * with Expose under their SerializedName keys. Callers fill it through setters, and several of
 * those setters take SDK entities and keep only the encrypted id strings. setConsumerInfo fills
 * two fields at once from the same Id. The topic and disclaimer setters rebuild their lists on
 * every call. Setters that take an Id skip a null argument and keep the earlier value. The class
 * is also parcelable through the shared EntityCreator.
 */
package com.taldavo.sdk.internal.entity.visit;

import androidx.annotation.NonNull;

import com.taldavo.sdk.entity.consumer.ConsumerInfo;
import com.taldavo.sdk.entity.consumer.ConsumerDetailsOverride;
import com.taldavo.sdk.entity.legal.LegalText;
import com.taldavo.sdk.entity.visit.Topic;
import com.taldavo.sdk.internal.entity.AbsIdEntity;
import com.taldavo.sdk.internal.entity.AbsParcelableEntity;
import com.taldavo.sdk.internal.entity.Id;
import com.taldavo.sdk.internal.entity.consumer.ConsumerDetailsOverrideImpl;
import com.taldavo.sdk.internal.entity.legal.LegalTextImpl;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The VisitRequest class for requesting a new {@link com.taldavo.sdk.entity.visit.Visit}
 */
@SuppressWarnings("PMD.TooManyFields")
public class VisitRequest extends AbsParcelableEntity {

    /**
     * Public static CREATOR field, which Android's Parcelable contract requires, built from the
     * shared EntityCreator for this class.
     */
    @NonNull
    public static final EntityCreator<VisitRequest> CREATOR = new EntityCreator<>(VisitRequest.class);

    @SerializedName("providerId")
    @Expose
    private String providerId;
    @SerializedName("engagementId")
    @Expose
    private String engagementId;
    @SerializedName("onDemandSpecialtyId")
    @Expose
    @SuppressWarnings("PMD.ImmutableField")
    private String onDemandSpecialtyId;
    /**
     * Called persistentId in code but written under the JSON key accountKey. It is set either
     * directly or as a side effect of setConsumerInfo.
     */
    @SerializedName("accountKey")
    @Expose
    private String persistentId;
    /**
     * Filled only by setTopics, which stores encrypted topic ids rather than Topic objects.
     */
    @SerializedName("topicIds")
    @Expose
    private List<String> topicIds;
    /**
     * Filled only by setDisclaimers, with the encrypted ids of the accepted disclaimers that pass
     * its filter.
     */
    @SerializedName("disclaimerIds")
    @Expose
    private List<String> disclaimerIds;
    @SerializedName("triageIntakeId")
    @Expose
    @SuppressWarnings("PMD.ImmutableField")
    private String triageIntakeId;
    @SerializedName("triageIntakeAnswerList")
    @Expose
    private List<String> triageIntakeAnswerList;
    @SerializedName("previousEngagementIdForSpeedPass")
    @Expose
    private String previousEngagementIdForSpeedPass;
    /**
     * Primitive flags default to false, so a flag that was never set is still written to the JSON
     * as false rather than left out.
     */
    @SerializedName("ignorePropagation")
    @Expose
    private boolean ignorePropagation;
    @SerializedName("consumerOverrideDetails")
    @Expose
    private ConsumerDetailsOverrideImpl consumerOverrideDetails;
    /**
     * Set by setConsumerInfo together with accountKey from the same Id: the encrypted id goes here
     * and the persistent id goes there.
     */
    @SerializedName("memberId")
    @Expose
    private String memberId;
    @SerializedName("modality")
    @Expose
    private String modality;
    @SerializedName("isQuickConnect")
    @Expose
    private boolean isQuickConnect;
    @SerializedName("callback")
    @Expose
    private String callback;
    @SerializedName("otherTopic")
    @Expose
    private String otherTopic;
    @SerializedName("shareHealthSummary")
    @Expose
    private boolean shareHealthSummary;
    @SerializedName("sourceId")
    @Expose
    private String sourceId;
    @SerializedName("isQuickTransfer")
    @Expose
    private boolean isQuickTransfer;
    @SuppressWarnings("PMD.LinguisticNaming")
    @SerializedName("transferFromEngagementId")
    @Expose
    private String transferFromEngagementId;

    @NonNull
    public String getPreviousEngagementIdForSpeedPass() {
        return previousEngagementIdForSpeedPass;
    }

    @NonNull
    public List<String> getTriageIntakeAnswerList() {
        return triageIntakeAnswerList;
    }

    public String getTriageIntakeId() {
        return triageIntakeId;
    }

    public void setProviderId(String providerId) {
        this.providerId = providerId;
    }

    public void setEngagementId(String engagementId) {
        this.engagementId = engagementId;
    }

    /**
     * Package-private, so only code in this package can choose the modality, while the getter is
     * public.
     */
    void setModality(@NonNull String modality) {
        this.modality = modality;
    }

    public void setOnDemandSpecialtyId(String onDemandSpecialtyId) {
        this.onDemandSpecialtyId = onDemandSpecialtyId;
    }

    public void setPersistentId(String persistentId) {
        this.persistentId = persistentId;
    }

    public void setPreviousEngagementIdForSpeedPass(String previousEngagementIdForSpeedPass) {
        this.previousEngagementIdForSpeedPass = previousEngagementIdForSpeedPass;
    }

    /**
     * Set the topic list
     *
     * @param topicList candidate Topics
     */
    public void setTopics(List<Topic> topicList) {
        // The list is replaced on every call, so a second call drops the earlier ids, and a null
        // or empty argument leaves an empty list that is not null.
        topicIds = new ArrayList<>();
        if (topicList != null && !topicList.isEmpty()) {
            for (Topic topic : topicList) {
                // Each Topic must be an AbsIdEntity, or the cast throws ClassCastException. Only
                // the encrypted form of its id is sent.
                topicIds.add(((AbsIdEntity) topic).getId().getEncryptedId());
            }
        }
    }

    public void setTriageIntakeId(Id triageIntakeId) {
        // A null Id is ignored, so any earlier value stays in place instead of being cleared.
        if (triageIntakeId != null) {
            this.triageIntakeId = triageIntakeId.getEncryptedId();
        }
    }

    /**
     * Set the User Consent list
     *
     * @param disclaimerList User Consent list texts
     */
    public void setDisclaimers(List<LegalText> disclaimerList) {
        disclaimerIds = new ArrayList<>();
        if (disclaimerList != null && !disclaimerList.isEmpty()) {
            for (LegalText disclaimer : disclaimerList) {
                LegalText legalText = disclaimer;
                // Each entry must be a LegalTextImpl for the casts to hold. Only accepted texts
                // whose entity type is exactly Disclaimer are kept. Example: an accepted
                // Disclaimer, an unaccepted Disclaimer and an accepted text of another type give a
                // list with one id.
                if ("Disclaimer".equals(((LegalTextImpl) legalText).getEntityType()) && ((LegalTextImpl) legalText).isAccepted()) {
                    disclaimerIds.add(((AbsIdEntity) disclaimer).getId().getEncryptedId());
                }
            }
        }
    }

    public void setQuickTransfer(boolean isQuickTransfer) {
        this.isQuickTransfer = isQuickTransfer;
    }

    public void setTriageIntakeAnswerList(List<String> triageIntakeAnswerList) {
        // Stores the caller's list reference, so later changes to that list show up when the
        // request is serialized.
        this.triageIntakeAnswerList = triageIntakeAnswerList;
    }

    public String getModality() {
        return modality;
    }

    public void setIgnorePropagation(boolean ignorePropagation) {
        this.ignorePropagation = ignorePropagation;
    }

    public void setCallbackNumber(String callback) {
        this.callback = callback;
    }

    public void setIsQuickConnect(boolean isQuickConnect) {
        this.isQuickConnect = isQuickConnect;
    }

    public void setOtherTopic(String otherTopic) {
        this.otherTopic = otherTopic;
    }

    public void setShareHealthSummary(boolean shareHealthSummary) {
        this.shareHealthSummary = shareHealthSummary;
    }

    public void setVisitSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public void setConsumerInfo(ConsumerInfo consumerInfo) {
        // A null consumer leaves both memberId and accountKey unchanged. Otherwise the consumer
        // must be an AbsIdEntity for the cast to succeed.
        if (consumerInfo != null) {
            Id id = ((AbsIdEntity) consumerInfo).getId();
            this.memberId = id.getEncryptedId();
            // Goes through the public setter, so accountKey ends up exactly as a direct
            // setPersistentId call would leave it.
            setPersistentId(id.getPersistentId());
        }
    }

    public void setConsumerOverrideDetails(ConsumerDetailsOverride consumerDetailsOverride) {
        // The override must be a ConsumerDetailsOverrideImpl or the cast throws; null is accepted and
        // clears the override.
        this.consumerOverrideDetails = (ConsumerDetailsOverrideImpl) consumerDetailsOverride;
    }

    public void setTransferFromEngagementId(Id transferFromEngagementId) {
        // Same null rule as setTriageIntakeId: a null Id keeps the previous value.
        if (transferFromEngagementId != null) {
            this.transferFromEngagementId = transferFromEngagementId.getEncryptedId();
        }
    }
}
