package com.taldavo.sdk.internal.entity.wrapper;

import androidx.annotation.NonNull;

import com.taldavo.sdk.internal.entity.practice.OnDemandSpecialtyImpl;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * <p>Deserialization class to handle the JSON response from a get practice specialties request.</p>
 */
public class PracticeSpecialtiesWrapper extends ValueWrapper<List<OnDemandSpecialtyImpl>> {
    /**
     * The key is the short "specialties"; each element is built as OnDemandSpecialtyImpl from the
     * generic type.
     */
    @SerializedName("specialties")
    @Expose
    private List<OnDemandSpecialtyImpl> specialties;

    @NonNull
    @Override
    public List<OnDemandSpecialtyImpl> getValue() {
        return specialties;
    }
}
