/*
 * Read-only follow-up item of a visit agenda, filled from JSON with a description, type, duration,
 * frequency and recurring flag, and returned through getters.
 */
package com.taldavo.sdk.internal.entity.visit;

import androidx.annotation.NonNull;

import com.taldavo.sdk.entity.visit.AgendaItemFollowUp;
import com.taldavo.sdk.internal.entity.AbsIdEntity;
import com.taldavo.sdk.internal.entity.AbsParcelableEntity;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AgendaItemFollowUpImpl extends AbsIdEntity implements AgendaItemFollowUp {

    public static final AbsParcelableEntity.EntityCreator<AgendaItemFollowUpImpl> CREATOR = new AbsParcelableEntity.EntityCreator<>(AgendaItemFollowUpImpl.class);

    @Expose
    @SerializedName("description")
    private String description;

    @Expose
    @SerializedName("type")
    private String type;

    /**
     * Duration and frequency are kept as raw strings; nothing here parses or checks them.
     */
    @Expose
    @SerializedName("duration")
    private String duration;

    @Expose
    @SerializedName("frequency")
    private String frequency;

    /**
     * Read from the JSON key "isRecurring"; false when the key is missing.
     */
    @Expose
    @SerializedName("isRecurring")
    private boolean recurring;

    @NonNull
    public String getDescription() {
        return description;
    }

    public String getDuration() {
        return duration;
    }

    public String getFrequency() {
        return frequency;
    }

    @NonNull
    public String getType() {
        return type;
    }

    public boolean isRecurring() {
        return recurring;
    }
}
