/*
 * Holds one label and value pair, read by Gson from the JSON keys "label" and "value", and can be
 * passed through an Android Parcel by way of its CREATOR. Both getters return the stored strings
 * unchanged, with no checks or conversion.
 */
package com.taldavo.sdk.internal.entity.provider;

import androidx.annotation.NonNull;

import com.taldavo.sdk.entity.provider.ProviderSearchType;
import com.taldavo.sdk.internal.entity.AbsParcelableEntity;
import com.taldavo.sdk.internal.entity.AbsSDKEntity;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Concrete implementation.
 */
public class ProviderSearchTypeImpl extends AbsSDKEntity implements ProviderSearchType {
    public static final AbsParcelableEntity.EntityCreator<ProviderSearchTypeImpl> CREATOR =
        new AbsParcelableEntity.EntityCreator<>(ProviderSearchTypeImpl.class);

    @Expose
    @SerializedName("label")
    private String label;
    @Expose
    @SerializedName("value")
    private String value;

    @NonNull
    @Override
    public String getLabel() {
        return label;
    }

    @NonNull
    @Override
    public String getValue() {
        return value;
    }
}
