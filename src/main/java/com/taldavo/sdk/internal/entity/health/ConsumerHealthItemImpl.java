/*
 * Holds one consumer health entry, read from the JSON fields termId, displayName and current, and
 * exposes it through the item, condition and allergy interfaces at once. Identity rests on the
 * term id alone, so two entries with the same id but different names or current flags are equal.
 */
package com.taldavo.sdk.internal.entity.health;

import androidx.annotation.NonNull;

import com.taldavo.sdk.entity.health.Allergy;
import com.taldavo.sdk.entity.health.Condition;
import com.taldavo.sdk.entity.health.ConsumerHealthItem;
import com.taldavo.sdk.internal.entity.AbsParcelableEntity;
import com.taldavo.sdk.internal.entity.AbsSDKEntity;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ConsumerHealthItemImpl extends AbsSDKEntity implements ConsumerHealthItem, Condition, Allergy {
    public static final AbsParcelableEntity.EntityCreator<ConsumerHealthItemImpl> CREATOR = new AbsParcelableEntity.EntityCreator<>(ConsumerHealthItemImpl.class);

    @Expose
    @SerializedName("termId")
    private long termId;
    @Expose
    @SerializedName("displayName")
    private String displayName;
    @Expose
    @SerializedName("current")
    private boolean current;

    public long getTermId() {
        return termId;
    }

    /**
     * Compares only termId, in line with hashCode below, so a set keeps one entry per term; null
     * or any other class gives false.
     */
    @Override
    public boolean equals(Object o) {
        return o != null && o instanceof ConsumerHealthItemImpl && ((ConsumerHealthItemImpl) o).getTermId() == termId;
    }

    @NonNull
    @Override
    public String getName() {
        return displayName;
    }

    @Override
    public int hashCode() {
        // Long.hashCode folds the high and low 32 bits together with XOR, so a termId of 5 hashes
        // to 5.
        return Long.valueOf(termId).hashCode();
    }

    @Override
    public boolean isCurrent() {
        return current;
    }

    /**
     * The current flag can change after parsing; equality and the hash ignore it.
     */
    public void setCurrent(@NonNull boolean current) {
        this.current = current;
    }
}
