package com.taldavo.sdk.internal.entity.visit;

import androidx.annotation.NonNull;

import com.taldavo.sdk.entity.visit.VisitDiagnosis;
import com.taldavo.sdk.internal.entity.AbsHashableEntity;
import com.taldavo.sdk.internal.entity.AbsParcelableEntity;
import com.taldavo.sdk.internal.entity.health.TermImpl;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * <p>Implementation of {@link VisitDiagnosis}.</p>
 */
public class VisitDiagnosisImpl extends AbsHashableEntity implements VisitDiagnosis {

    /**
     * Parcelable CREATOR
     */
    public static final AbsParcelableEntity.EntityCreator<VisitDiagnosisImpl> CREATOR = new AbsParcelableEntity.EntityCreator<>(VisitDiagnosisImpl.class);

    @Expose
    @SerializedName("diagnosis")
    private TermImpl diagnosis;

    /**
     * Stays 0 when the server sends no priority.
     */
    @Expose
    @SerializedName("priority")
    private int priority;

    /**
     * <p>Gets the code for the visit diagnosis.</p>
     *
     * @return code
     */
    @NonNull
    public String getCode() {
        // These getters dereference diagnosis without a check, so each throws NullPointerException
        // when the term is absent.
        return diagnosis.getCode();
    }

    /**
     * Gets the description of the diagnosis
     *
     * @return {@link String} the diagnosis description.
     */
    public String getDescription() {
        return diagnosis.getDescription();
    }

    @Override
    protected Object[] getHashable() {
        // The term and the priority are the values handed to the base class for hashing. The same
        // term at another priority yields different values.
        return new Object[]{diagnosis, priority};
    }

    /**
     * <p>Gets the name for the visit diagnosis.</p>
     */
    @Override
    public String getName() {
        return diagnosis.getName();
    }

    /**
     * <p>Gets the priority of the diagnosis.</p>
     *
     * @return the priority
     */
    public int getPriority() {
        return priority;
    }

}
