package com.taldavo.sdk.internal.entity.wrapper;

import androidx.annotation.NonNull;

import com.taldavo.sdk.internal.entity.provider.ProviderImpl;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * <p>Deserialization class to handle the HTTP response to a get past providers request.</p>
 */
public class PastProvidersWrapper extends ValueWrapper<List<ProviderImpl>> {
    /**
     * Same "providers" key as AvailableProvidersWrapper but parsed as a list of ProviderImpl; the
     * two are not interchangeable.
     */
    @SerializedName("providers")
    @Expose
    private List<ProviderImpl> providers;

    @NonNull
    @Override
    public List<ProviderImpl> getValue() {
        return providers;
    }
}
