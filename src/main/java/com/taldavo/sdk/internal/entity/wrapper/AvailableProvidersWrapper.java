package com.taldavo.sdk.internal.entity.wrapper;

import androidx.annotation.NonNull;

import com.taldavo.sdk.internal.entity.provider.AvailableProvidersImpl;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Deserialization class to handle the HTTP response to a provider search request.
 */
public class AvailableProvidersWrapper extends ValueWrapper<AvailableProvidersImpl>{
    /**
     * Here "providers" holds a single AvailableProvidersImpl object, unlike the list read under
     * the same key in PastProvidersWrapper.
     */
    @SerializedName("providers")
    @Expose
    private AvailableProvidersImpl providers;

    @NonNull
    @Override
    public AvailableProvidersImpl getValue() {
        return providers;
    }
}
