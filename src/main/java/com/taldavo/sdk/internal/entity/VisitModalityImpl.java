/*
 * Describes one visit modality read from JSON, with a type string and a localized display name,
 * and rebuilt from a Parcel through CREATOR.
 */
package com.taldavo.sdk.internal.entity;

import androidx.annotation.NonNull;

import com.taldavo.sdk.entity.VisitModality;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Default implementation of {@link VisitModality}.
 */
public class VisitModalityImpl extends AbsParcelableEntity implements VisitModality {

    public static final AbsParcelableEntity.EntityCreator<VisitModalityImpl> CREATOR = new AbsParcelableEntity.EntityCreator<>(VisitModalityImpl.class);

    /**
     * The JSON key is "name", but the value is stored and exposed as the modality type.
     */
    @Expose
    @SerializedName("name")
    private String modalityType;

    @Expose
    @SerializedName("localizedDisplayName")
    private String localizedDisplayName;

    public String getLocalizedDisplayName() {
        return localizedDisplayName;
    }

    @NonNull
    @Override
    public String getModalityType() {
        return modalityType;
    }

}
