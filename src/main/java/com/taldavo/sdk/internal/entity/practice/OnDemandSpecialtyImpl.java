/*
 * Holds boolean switches for an on-demand specialty, parsed by Gson from JSON. One says whether
 * providers are available, and four say whether each intake step (condition, vitals, medications,
 * allergies) is enabled. Each getter returns its field unchanged, and the id comes from
 * AbsIdEntity.
 */
package com.taldavo.sdk.internal.entity.practice;

import com.taldavo.sdk.entity.practice.OnDemandSpecialty;
import com.taldavo.sdk.internal.entity.AbsIdEntity;
import com.taldavo.sdk.internal.entity.AbsParcelableEntity;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Implements {@link OnDemandSpecialty}
 */
@SuppressWarnings("unused")
public class OnDemandSpecialtyImpl extends AbsIdEntity implements OnDemandSpecialty {
    public static final AbsParcelableEntity.EntityCreator<OnDemandSpecialtyImpl> CREATOR = new AbsParcelableEntity.EntityCreator<>(OnDemandSpecialtyImpl.class);

    @Expose(serialize = true, deserialize = true)
    @SerializedName("providersAvailable")
    private boolean providersAvailable;

    @Expose(serialize = true, deserialize = true)
    @SerializedName("intakeConditionEnabled")
    private boolean intakeConditionEnabled;

    @Expose(serialize = true, deserialize = true)
    @SerializedName("intakeVitalsEnabled")
    private boolean intakeVitalsEnabled;

    @Expose(serialize = true, deserialize = true)
    @SerializedName("intakeMedicationsEnabled")
    private boolean intakeMedicationsEnabled;

    @Expose(serialize = true, deserialize = true)
    @SerializedName("intakeAllergiesEnabled")
    private boolean intakeAllergiesEnabled;

    /**
     * Reads false until the JSON sets providersAvailable to true.
     */
    @Override
    public boolean areProvidersAvailable() {
        return providersAvailable;
    }

    @Override
    public boolean isIntakeAllergiesEnabled() {
        return intakeAllergiesEnabled;
    }

    @Override
    public boolean isIntakeConditionEnabled() {
        return intakeConditionEnabled;
    }

    @Override
    public boolean isIntakeMedicationsEnabled() {
        return intakeMedicationsEnabled;
    }

    @Override
    public boolean isIntakeVitalsEnabled() {
        return intakeVitalsEnabled;
    }
}
