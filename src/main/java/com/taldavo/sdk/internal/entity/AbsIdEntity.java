package com.taldavo.sdk.internal.entity;

import androidx.annotation.VisibleForTesting;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 *
 * Base entity with an {@link Id}
 */
public abstract class AbsIdEntity extends AbsSDKEntity {

    @SuppressWarnings("unused")
    @SerializedName(value = "id")
    @Expose
    private Id id;

    /**
     * Sets the entity's id; public for tests
     *
     * @param id the entity's id
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PROTECTED)
    public void setId(final Id id) {
        this.id = id;
    }

    /**
     * Equal when the other is any AbsIdEntity whose id has the same persistent id, so entities of
     * different subclasses can compare equal.
     */
    @Override
    public boolean equals(final Object other) {
        return other != null &&
                other instanceof AbsIdEntity &&
                ((AbsIdEntity) other).getId().getPersistentId().equals(getId().getPersistentId());
    }

    public Id getId() {
        return id;
    }

    /**
     * Delegates to the Id's own hash.
     */
    @Override
    public int hashCode() {
        return getId().hashCode();
    }
}
