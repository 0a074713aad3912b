/*
 * Holds one procedure line of a visit as read from JSON. Code, description and name all come from
 * the nested procedure term, while billable, priority and modifiers are fields of its own.
 * getHashable lists the term together with those three fields.
 */
package com.taldavo.sdk.internal.entity.visit;

import androidx.annotation.NonNull;

import com.taldavo.sdk.entity.visit.VisitProcedure;
import com.taldavo.sdk.internal.entity.AbsHashableEntity;
import com.taldavo.sdk.internal.entity.AbsParcelableEntity;
import com.taldavo.sdk.internal.entity.health.TermImpl;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VisitProcedureImpl extends AbsHashableEntity implements VisitProcedure {

    public static final AbsParcelableEntity.EntityCreator<VisitProcedureImpl> CREATOR = new AbsParcelableEntity.EntityCreator<>(VisitProcedureImpl.class);

    /**
     * Source of getCode, getDescription and getName, so those getters need the term to be present.
     */
    @SerializedName("procedure")
    @Expose
    private TermImpl procedureTerm;

    @NonNull
    public String getCode() {
        return procedureTerm.getCode();
    }

    public String getDescription() {
        return procedureTerm.getDescription();
    }

    @Override
    protected Object[] getHashable() {
        // The term comes first in the array, followed by the billable flag, priority and
        // modifiers.
        return new Object[]{procedureTerm, billable, priority, modifiers};
    }

    public String getModifiers() {
        return modifiers;
    }

    @Override
    public String getName() {
        return procedureTerm.getName();
    }

    public int getPriority() {
        return priority;
    }

    public boolean isBillable() {
        return billable;
    }

    @SerializedName("billable")
    @Expose
    private boolean billable;

    @SerializedName("modifiers")
    @Expose
    private String modifiers;

    @SerializedName("priority")
    @Expose
    private int priority;
}
