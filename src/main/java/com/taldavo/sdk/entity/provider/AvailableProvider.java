package com.taldavo.sdk.entity.provider;

import com.taldavo.sdk.entity.SDKEntity;

import java.util.Date;
import java.util.List;

/**
 * Represents a provider that, at some point in the future, can be available for a visit with a consumer.
 */
public interface AvailableProvider extends SDKEntity {

    ProviderInfo getProviderInfo();

    List<Date> getAvailableAppointmentTimeSlots();
}
