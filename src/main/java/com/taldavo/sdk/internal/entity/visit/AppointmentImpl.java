/*
 * Appointment entity read from JSON. It holds identifiers and check-in status, the practice and
 * specialty, the member and an optional proxy, the assigned provider, cost, schedule, modality and
 * topics. It also keeps a note, a disposition and an optional override phone in raw and formatted
 * form. Getters return the stored objects directly, handing out implementation types as their
 * public interfaces. The one mutator, removeMemberProxy, writes into the nested consumer rather
 * than into this object's own fields.
 */
package com.taldavo.sdk.internal.entity.visit;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taldavo.sdk.entity.VisitModality;
import com.taldavo.sdk.entity.consumer.Consumer;
import com.taldavo.sdk.entity.consumer.ConsumerInfo;
import com.taldavo.sdk.entity.provider.Provider;
import com.taldavo.sdk.entity.provider.ProviderType;
import com.taldavo.sdk.entity.visit.Appointment;
import com.taldavo.sdk.entity.visit.Topic;
import com.taldavo.sdk.entity.visit.VisitCost;
import com.taldavo.sdk.entity.visit.VisitSchedule;
import com.taldavo.sdk.internal.entity.AbsIdEntity;
import com.taldavo.sdk.internal.entity.AbsParcelableEntity;
import com.taldavo.sdk.internal.entity.VisitModalityImpl;
import com.taldavo.sdk.internal.entity.consumer.ConsumerImpl;
import com.taldavo.sdk.internal.entity.consumer.ConsumerInfoImpl;
import com.taldavo.sdk.internal.entity.provider.ProviderImpl;
import com.taldavo.sdk.internal.entity.provider.ProviderTypeImpl;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AppointmentImpl extends AbsIdEntity implements Appointment {

    public static final AbsParcelableEntity.EntityCreator<AppointmentImpl> CREATOR = new AbsParcelableEntity.EntityCreator<>(AppointmentImpl.class);

    @Expose
    @SerializedName("sourceId")
    private String sourceId;

    @Expose
    @SerializedName("checkInStatus")
    private String checkInStatus;

    @Expose
    @SerializedName("practiceName")
    private String practiceName;

    @Expose
    @SerializedName("specialty")
    private ProviderTypeImpl specialty;

    /**
     * The JSON key "member" fills the field named consumer, which getConsumer returns.
     */
    @Expose
    @SerializedName("member")
    private ConsumerImpl consumer;

    /**
     * Proxy for the member, returned by getConsumerProxy; when this is absent, removeMemberProxy
     * does nothing.
     */
    @Expose
    @SerializedName("memberProxy")
    private ConsumerInfoImpl memberProxy;

    @Expose
    @SerializedName("assignedProvider")
    private ProviderImpl assignedProvider;

    @Expose
    @SerializedName("cost")
    private VisitCostImpl cost;

    @Expose
    @SerializedName("schedule")
    private VisitScheduleImpl schedule;

    @Expose
    @SerializedName("modality")
    private VisitModalityImpl modality;

    @Expose
    @SerializedName("topics")
    private List<TopicImpl> topics;

    @Expose
    @SerializedName("noteToPatient")
    private String noteToPatient;

    @Expose
    @SerializedName("disposition")
    private String disposition;

    @Expose
    @SerializedName("initiatorEngagementOverridePhone")
    private String initiatorOverridePhone;

    @Expose
    @SerializedName("formattedInitiatorEngagementOverridePhone")
    private String formattedInitiatorOverridePhone;

    public Provider getAssignedProvider() {
        return assignedProvider;
    }

    @NonNull
    public String getCheckInStatus() {
        return checkInStatus;
    }

    @NonNull
    @Override
    public Consumer getConsumer() {
        return consumer;
    }

    /**
     * Returns null when no memberProxy came in the JSON.
     */
    public ConsumerInfo getConsumerProxy() {
        return memberProxy;
    }

    @NonNull
    @Override
    public VisitCost getCost() {
        return cost;
    }

    @NonNull
    public String getDisposition() {
        return disposition;
    }

    @Nullable
    public String getFormattedInitiatorOverridePhoneNumber() {
        return formattedInitiatorOverridePhone;
    }

    @Nullable
    public String getInitiatorOverridePhoneNumber() {
        return initiatorOverridePhone;
    }

    @Nullable
    public VisitModality getModality() {
        return modality;
    }

    public String getNoteToPatient() {
        return noteToPatient;
    }

    @NonNull
    public String getPracticeName() {
        return practiceName;
    }

    public VisitSchedule getSchedule() {
        return schedule;
    }

    @NonNull
    public String getSourceId() {
        return sourceId;
    }

    @NonNull
    public ProviderType getSpecialty() {
        return specialty;
    }

    @NonNull
    public List<Topic> getTopics() {
        // Casting through List<?> views the List<TopicImpl> as List<Topic> without copying, so
        // changes made through the returned list reach topics.
        return (List<Topic>) (List<?>) topics;
    }

    /**
     * Hands the member proxy's id to the consumer, if a member proxy is set.
     */
    public void removeMemberProxy() {
        // consumer must be non-null whenever memberProxy is set, because setParentId is called on
        // it without a check; memberProxy itself is left in place.
        if (memberProxy != null) {
            consumer.setParentId(memberProxy.getId());
        }
    }
}
