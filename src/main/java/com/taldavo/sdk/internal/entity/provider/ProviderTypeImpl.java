/*
 * Names a provider specialty with a resource key and a display name, and the name is read from the
 * JSON key "value". Gson fills both fields, and the getters return them unchanged.
 */
package com.taldavo.sdk.internal.entity.provider;

import com.taldavo.sdk.entity.provider.ProviderType;
import com.taldavo.sdk.internal.entity.AbsHashableEntity;
import com.taldavo.sdk.internal.entity.AbsParcelableEntity;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Concrete implementation of {@link ProviderType}.
 */
public class ProviderTypeImpl extends AbsHashableEntity implements ProviderType {
    public static final AbsParcelableEntity.EntityCreator<ProviderTypeImpl> CREATOR =
        new AbsParcelableEntity.EntityCreator<>(ProviderTypeImpl.class);

    @Expose
    @SerializedName("resourceKey")
    private String resourceKey;

    @Expose
    @SerializedName("value")
    private String name;

    public String getResourceKey() {
        return resourceKey;
    }

    @Override
    protected Object[] getHashable() {
        // Only resourceKey is listed, so two specialties with the same key but different names
        // give equal arrays.
        return new Object[] {resourceKey};
    }

    @Override
    public String getName() {
        return name;
    }
}
