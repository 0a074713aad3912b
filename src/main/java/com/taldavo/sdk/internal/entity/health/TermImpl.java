/*
 * Carries a coded term with a code, a description and a display name, along with the id handling
 * it inherits. It implements both the term and the medication interfaces, so one parsed object can
 * serve either role. getName reads the displayName JSON field.
 */
package com.taldavo.sdk.internal.entity.health;

import androidx.annotation.NonNull;

import com.taldavo.sdk.entity.health.Medication;
import com.taldavo.sdk.entity.health.Term;
import com.taldavo.sdk.internal.entity.AbsIdEntity;
import com.taldavo.sdk.internal.entity.AbsParcelableEntity;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TermImpl extends AbsIdEntity implements Term, Medication {

    public static final AbsParcelableEntity.EntityCreator<TermImpl> CREATOR = new AbsParcelableEntity.EntityCreator<>(TermImpl.class);
    @Expose
    @SerializedName("code")
    private String code;
    @Expose
    @SerializedName("description")
    private String description;
    @Expose
    @SerializedName("displayName")
    private String displayName;

    @NonNull
    public String getCode() {
        return code;
    }

    @NonNull
    public String getDescription() {
        return description;
    }

    @Override
    public String getName() {
        return displayName;
    }
}
