package com.taldavo.sdk.internal.entity.wrapper;

import androidx.annotation.NonNull;

import com.taldavo.sdk.internal.entity.visit.SpeedPassImpl;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * <p>Deserialization class to handle the JSON response carrying a speed pass.</p>
 */
public class SpeedPassWrapper extends ValueWrapper<SpeedPassImpl> {

    @SerializedName("speedPass")
    @Expose
    private SpeedPassImpl speedPass;

    @NonNull
    @Override
    public SpeedPassImpl getValue() {
        return speedPass;
    }
}
