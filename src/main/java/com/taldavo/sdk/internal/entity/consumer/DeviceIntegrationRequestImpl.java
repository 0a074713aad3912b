/*
 * Builds a request that sends exam data entries for a visit. Only visitId and examDataEntries are
 * serialized. The Visit object is kept in a transient field for local use. Both the constructor
 * and setVisit route through updateVisitId, so the serialized id always follows the visit that was
 * set.
 */
package com.taldavo.sdk.internal.entity.consumer;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taldavo.sdk.entity.consumer.DeviceIntegrationRequest;
import com.taldavo.sdk.entity.consumer.ExamDataRequest;
import com.taldavo.sdk.entity.visit.Visit;
import com.taldavo.sdk.internal.entity.AbsParcelableEntity;
import com.taldavo.sdk.internal.entity.visit.VisitImpl;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DeviceIntegrationRequestImpl extends AbsParcelableEntity implements DeviceIntegrationRequest {
    @SuppressWarnings("unused") public static final AbsParcelableEntity.EntityCreator<DeviceIntegrationRequestImpl> CREATOR =
            new AbsParcelableEntity.EntityCreator<>(DeviceIntegrationRequestImpl.class);
    @Expose @SerializedName("visitId") private String visitId;
    @Expose @SerializedName("examDataEntries") private List<ExamDataRequestImpl> examData;
    /**
     * Marked transient, so Gson leaves the whole Visit out of the JSON.
     */
    private transient Visit visit;

    public DeviceIntegrationRequestImpl() {
    }

    public DeviceIntegrationRequestImpl(@Nullable final Visit visit) {
        this.visit = visit;
        updateVisitId(visit);
    }

    private void updateVisitId(@Nullable final Visit visit) {
        // A null visit gives a null visitId. A non-null visit must be a VisitImpl, or the cast
        // throws ClassCastException.
        this.visitId = visit != null ? ((VisitImpl) visit).getId().getEncryptedId() : null;
    }

    public List<ExamDataRequest> getExamData() {
        return (List<ExamDataRequest>) (List) examData;
    }

    public Visit getVisit() {
        return visit;
    }

    public void setExamData(@NonNull final List<ExamDataRequest> examData) {
        // Keeps the caller's list itself, not a copy, retyped through raw List.
        this.examData = (List<ExamDataRequestImpl>) (List) examData;
    }

    public void setVisit(@NonNull final Visit visit) {
        // Sets the visit and its id together so the two never disagree.
        this.visit = visit;
        updateVisitId(visit);
    }
}
