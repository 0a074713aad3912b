package com.taldavo.sdk.internal.entity.wrapper;

import androidx.annotation.NonNull;

import com.taldavo.sdk.internal.entity.consumer.PlatformTypeImpl;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Deserialization class to handle the JSON response to a list platform types request.
 */
public class PlatformTypesWrapper extends ValueWrapper<List<PlatformTypeImpl>> {

    /**
     * Element type comes from the generic declaration; a raw List here would make Gson produce
     * maps instead of PlatformTypeImpl.
     */
    @SerializedName("platformTypes")
    @Expose
    private List<PlatformTypeImpl> platformTypes;

    @NonNull
    @Override
    public List<PlatformTypeImpl> getValue() {
        return platformTypes;
    }
}
