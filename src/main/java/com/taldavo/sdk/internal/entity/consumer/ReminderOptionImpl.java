/*
 * One reminder choice read from JSON, holding a number of minutes, a label to show and a value
 * string.
 */
package com.taldavo.sdk.internal.entity.consumer;

import androidx.annotation.NonNull;

import com.taldavo.sdk.entity.consumer.ReminderOption;
import com.taldavo.sdk.internal.entity.AbsParcelableEntity;
import com.taldavo.sdk.internal.entity.AbsSDKEntity;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A reminder option
 */
public class ReminderOptionImpl extends AbsSDKEntity implements ReminderOption {
    @SuppressWarnings("unused")
    public static final AbsParcelableEntity.EntityCreator<ReminderOptionImpl> CREATOR = new AbsParcelableEntity.EntityCreator<>(ReminderOptionImpl.class);
    /**
     * Stays 0 if "minutes" is missing from the JSON.
     */
    @Expose
    @SerializedName("minutes")
    private int minutes;
    @Expose
    @SerializedName("label")
    private String label;
    /**
     * Kept apart from label, so the text shown and the value returned by getValue can differ.
     */
    @Expose
    @SerializedName("value")
    private String value;

    /**
     * @return the label
     */
    @NonNull
    public String getLabel() {
        return label;
    }

    /**
     * @return the minutes
     */
    public int getMinutes() {
        return minutes;
    }

    /**
     * @return the value
     */
    @Override
    @NonNull
    public String getValue() {
        return value;
    }

}
