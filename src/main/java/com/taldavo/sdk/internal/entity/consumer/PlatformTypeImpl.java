/*
 * Platform type read from JSON, holding an internal name and a localized display name.
 */
package com.taldavo.sdk.internal.entity.consumer;

import com.taldavo.sdk.entity.consumer.PlatformType;
import com.taldavo.sdk.internal.entity.AbsParcelableEntity;
import com.taldavo.sdk.internal.entity.AbsSDKEntity;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PlatformTypeImpl extends AbsSDKEntity implements PlatformType {
    @SuppressWarnings("unused") public static final AbsParcelableEntity.EntityCreator<PlatformTypeImpl> CREATOR = new AbsParcelableEntity.EntityCreator<>(PlatformTypeImpl.class);
    @Expose @SerializedName("name") private String name;
    @Expose @SerializedName("localizedDisplayName") private String localizedDisplayName;

    /**
     * Returns the display text from the key "localizedDisplayName"; the name from the key "name"
     * is kept separate.
     */
    public String getLocalizedDisplayName() {
        return localizedDisplayName;
    }

    public String getName() {
        return name;
    }
}
