/*
 * Holds the legalText string that Gson fills from the JSON key of the same name and returns
 * unchanged through getLegalText. getHashable gives AbsHashableEntity only that string.
 */
package com.taldavo.sdk.internal.entity.legal;

import com.taldavo.sdk.internal.entity.AbsHashableEntity;
import com.taldavo.sdk.internal.entity.AbsParcelableEntity;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Container for LegalText body
 */
public class LegalTextBody extends AbsHashableEntity {
    public static final AbsParcelableEntity.EntityCreator<LegalTextBody> CREATOR = new AbsParcelableEntity.EntityCreator<>(LegalTextBody.class);

    @Expose
    @SerializedName("legalText")
    private String legalText;

    @Override
    protected Object[] getHashable() {
        // Only legalText goes in, so two bodies with equal text yield equal arrays.
        return new Object[]{legalText};
    }

    /**
     * @return The HTML body for the given Legal Text.
     */
    public String getLegalText() {
        return legalText;
    }
}
