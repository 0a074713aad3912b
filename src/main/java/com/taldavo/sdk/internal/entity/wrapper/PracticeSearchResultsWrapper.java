/*
 * Turns the "practiceSearchResults" array of a practice search response into a list of
 * PracticeInfoImpl returned through getValue.
 */
package com.taldavo.sdk.internal.entity.wrapper;

import androidx.annotation.NonNull;

import com.taldavo.sdk.internal.entity.practice.PracticeInfoImpl;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * <p>Deserialization class to handle the JSON response for a practice search.</p>
 */
public class PracticeSearchResultsWrapper extends ValueWrapper<List<PracticeInfoImpl>> {
    @SerializedName("practiceSearchResults")
    @Expose
    private List<PracticeInfoImpl> practiceSearchResults;

    @NonNull
    @Override
    public List<PracticeInfoImpl> getValue() {
        // An empty JSON array gives an empty list, while a missing key leaves this null.
        return practiceSearchResults;
    }
}
