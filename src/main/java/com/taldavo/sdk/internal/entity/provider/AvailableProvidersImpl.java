/*
 * Groups the providers open for appointments on one date, read by Gson from the keys "date" and
 * "futureAvailableProviders". The date stays text until getDate parses it, and each list element
 * is an AvailableProviderImpl that carries its own time slots.
 */
package com.taldavo.sdk.internal.entity.provider;

import androidx.annotation.NonNull;

import com.taldavo.sdk.entity.provider.AvailableProvider;
import com.taldavo.sdk.entity.provider.AvailableProviders;
import com.taldavo.sdk.internal.entity.AbsParcelableEntity;
import com.taldavo.sdk.internal.entity.AbsSDKEntity;
import com.taldavo.sdk.internal.util.CommonUtils;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;

/**
 * Concrete Implementation
 */
public class AvailableProvidersImpl extends AbsSDKEntity implements AvailableProviders {
    public static final AbsParcelableEntity.EntityCreator<AvailableProvidersImpl> CREATOR =
        new AbsParcelableEntity.EntityCreator<>(AvailableProvidersImpl.class);

    @Expose
    @SerializedName("date")
    private String dateText;
    @Expose
    @SerializedName("futureAvailableProviders")
    private List<AvailableProviderImpl> availableProviders;

    @Override
    @SuppressWarnings("unchecked")
    public List<AvailableProvider> getAvailableProviders() {
        // The unchecked cast through the raw List re-types the field itself rather than a copy, so
        // changes made through the result reach this entity.
        return (List<AvailableProvider>) (List) availableProviders;
    }

    @Override
    @NonNull
    public Date getDate() {
        return CommonUtils.parseDate(dateText);
    }
}
