package com.taldavo.sdk.internal.entity.wrapper;

import androidx.annotation.NonNull;

import com.taldavo.sdk.internal.entity.health.ConsumerHealthItemImpl;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Deserialization class to handle the JSON response to a list allergies request.
 */
public class AllergiesWrapper extends ValueWrapper<List<ConsumerHealthItemImpl>> {

    /**
     * Gson builds each element as ConsumerHealthItemImpl from this field's generic type; a missing
     * "allergies" key leaves the list null.
     */
    @SerializedName("allergies")
    @Expose
    private List<ConsumerHealthItemImpl> allergies;

    @NonNull
    @Override
    public List<ConsumerHealthItemImpl> getValue() {
        return allergies;
    }
}
