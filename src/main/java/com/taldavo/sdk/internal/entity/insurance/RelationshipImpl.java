/*
 * Represents a relationship to the subscriber through a display name, a localized display name and
 * an integer code. The code alone decides identity, and the two checks at the end of the class
 * rely on it.
 */
package com.taldavo.sdk.internal.entity.insurance;

import com.taldavo.sdk.entity.insurance.Relationship;
import com.taldavo.sdk.internal.entity.AbsParcelableEntity;
import com.taldavo.sdk.internal.entity.AbsSDKEntity;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RelationshipImpl extends AbsSDKEntity implements Relationship {
    public static final AbsParcelableEntity.EntityCreator<RelationshipImpl> CREATOR = new AbsParcelableEntity.EntityCreator<>(RelationshipImpl.class);

    @Expose
    @SerializedName("displayName")
    private String name;

    @Expose
    @SerializedName("warehouseValue")
    private int value;

    @Expose
    @SerializedName("localizedDisplayName")
    private String localizedDisplayName;

    @Override
    public boolean equals(Object o) {
        // Accepts any Relationship implementation and compares only getValue, so this object
        // equals an object of another type that has the same code; hashCode returns that same
        // integer to stay consistent.
        return o != null && o instanceof Relationship && ((Relationship) o).getValue() == getValue();
    }

    public String getLocalizedDisplayName() {
        return localizedDisplayName;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public int getValue() {
        return value;
    }

    @Override
    public int hashCode() {
        return value;
    }

    public boolean isPrimarySubscriber() {
        return value == 1;
    }

    public boolean isValidForMinor() {
        // True only for codes 1, 4, 5 and 6; code 1 is also the only code isPrimarySubscriber
        // accepts, so a code of 2 fails both checks.
        return value == 1 || value == 4 || value == 5 || value == 6;
    }
}
