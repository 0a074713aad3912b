/*
 * Extracts the LegalTextBody carried under the key "LegalTextEntity" of a legal text response.
 */
package com.taldavo.sdk.internal.entity.wrapper;

import androidx.annotation.NonNull;

import com.taldavo.sdk.internal.entity.legal.LegalTextBody;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * <p>Deserialization class to handle legal text HTTP responses.</p>
 */
public class LegalTextBodyWrapper extends ValueWrapper<LegalTextBody> {
    /**
     * Gson matches keys case-sensitively, so the capitalised "LegalTextEntity" must appear exactly
     * as written in the JSON.
     */
    @SerializedName("LegalTextEntity")
    @Expose
    private LegalTextBody legalTextEntity;

    @NonNull
    @Override
    public LegalTextBody getValue() {
        return legalTextEntity;
    }
}
