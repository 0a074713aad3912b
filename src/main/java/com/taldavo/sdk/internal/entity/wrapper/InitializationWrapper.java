/*
 * Holds the result of the initialize call: Gson fills the InitializationImpl from the
 * "initialization" key and getValue returns it unchanged.
 */
package com.taldavo.sdk.internal.entity.wrapper;

import androidx.annotation.NonNull;

import com.taldavo.sdk.internal.entity.InitializationImpl;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * <p>Deserialization class to handle the JSON response for the
 * initialize call.</p>
 */
public class InitializationWrapper extends ValueWrapper<InitializationImpl> {
    @SerializedName("initialization")
    @Expose
    private InitializationImpl initialization;

    @NonNull
    @Override
    public InitializationImpl getValue() {
        // Stays null if the response omits the "initialization" key.
        return initialization;
    }
}
