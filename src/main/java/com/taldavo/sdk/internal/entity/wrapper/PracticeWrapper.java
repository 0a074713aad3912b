package com.taldavo.sdk.internal.entity.wrapper;

import androidx.annotation.NonNull;

import com.taldavo.sdk.entity.practice.Practice;
import com.taldavo.sdk.internal.entity.practice.PracticeImpl;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * <p>Deserialization class to handle the JSON response for a request to get
 * a practice.</p>
 */
public class PracticeWrapper extends ValueWrapper<Practice> {
    /**
     * Gson builds the PracticeImpl from "practice"; getValue returns it through the Practice type
     * the wrapper declares.
     */
    @SerializedName("practice")
    @Expose
    private PracticeImpl practice;

    @NonNull
    @Override
    public Practice getValue() {
        return practice;
    }
}
