package com.taldavo.sdk.internal.entity.wrapper;

import androidx.annotation.NonNull;

import com.taldavo.sdk.internal.entity.LanguageImpl;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * <p>Deserialization class to handle the JSON response from a call to get
 * languages.</p>
 */
public class LanguagesWrapper extends ValueWrapper<List<LanguageImpl>> {
    /**
     * Each element becomes a LanguageImpl via the generic declaration; an empty array gives an
     * empty list.
     */
    @SerializedName("languages")
    @Expose
    private List<LanguageImpl> languages;

    @NonNull
    @Override
    public List<LanguageImpl> getValue() {
        return languages;
    }
}
