package com.taldavo.sdk.internal.entity.wrapper;

import androidx.annotation.NonNull;

import com.taldavo.sdk.internal.entity.Id;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Deserialization class to handle JSON responses that carry a single ID.
 */
public class IdWrapper extends ValueWrapper<Id> {
    /**
     * Reads the top-level "id" key into the Id type; nothing else in the response is kept.
     */
    @SerializedName("id")
    @Expose
    private Id id;

    @NonNull
    @Override
    public Id getValue() {
        return id;
    }
}
