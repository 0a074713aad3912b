/*
 * Holds one provider search result together with the appointment times still open for that
 * provider, as read by Gson through the JSON keys named on its fields. The times arrive as strings
 * and become dates only when asked for, through CommonUtils.parseDate. The CREATOR lets the entity
 * be written to and read from an Android Parcel.
 */
package com.taldavo.sdk.internal.entity.provider;

import androidx.annotation.NonNull;

import com.taldavo.sdk.entity.provider.AvailableProvider;
import com.taldavo.sdk.entity.provider.ProviderInfo;
import com.taldavo.sdk.internal.entity.AbsParcelableEntity;
import com.taldavo.sdk.internal.entity.AbsSDKEntity;
import com.taldavo.sdk.internal.util.CommonUtils;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Concrete implementation.
 */
public class AvailableProviderImpl extends AbsSDKEntity implements AvailableProvider {
    public static final AbsParcelableEntity.EntityCreator<AvailableProviderImpl> CREATOR =
        new AbsParcelableEntity.EntityCreator<>(AvailableProviderImpl.class);

    @Expose
    @SerializedName("providerSearchResult")
    private ProviderInfoImpl providerInfo;
    @Expose
    @SerializedName("availableAppointmentTimeSlots")
    private List<String> timeSlots;

    @Override
    @NonNull
    public List<Date> getAvailableAppointmentTimeSlots() {
        // A new list is built on every call, with one Date per stored string in the same order, so
        // the raw strings stay inside the entity.
        final List<Date> slots = new ArrayList<>();
        for (String timeSlot : timeSlots) {
            slots.add(CommonUtils.parseDate(timeSlot));
        }
        return slots;
    }

    @Override
    @NonNull
    public ProviderInfo getProviderInfo() {
        return providerInfo;
    }
}
