/*
 * Holds the persistent, encrypted and marketing forms of an entity's id as Gson reads them. Only
 * persistentId feeds getHashable, in line with AbsIdEntity.equals, which compares persistent ids.
 */
package com.taldavo.sdk.internal.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 *
 * Simple persistent id
 */
@SuppressWarnings({"unused", "CanBeVisibleForTesting"})
public class Id extends AbsHashableEntity {

    public static final AbsParcelableEntity.EntityCreator<Id> CREATOR = new AbsParcelableEntity.EntityCreator<>(Id.class);

    @SerializedName(value = "persistentId")
    @Expose
    private String persistentId;

    @SerializedName(value = "encryptedId")
    @Expose
    private String encryptedId;

    @SerializedName(value = "marketingId")
    @Expose
    private String marketingId;

    public String getPersistentId() {
        return persistentId;
    }

    public String getEncryptedId() {
        return encryptedId;
    }

    /**
     * @return the id that the event trackers report the member under, or null when the platform
     * gave none
     */
    public String getMarketingId() {
        return marketingId;
    }

    // The only setter; persistentId and marketingId come solely from JSON.
    public void setEncryptedId(String encryptedId) {
        this.encryptedId = encryptedId;
    }

    @Override
    protected Object[] getHashable() {
        return new Object[] {persistentId};
    }

}
