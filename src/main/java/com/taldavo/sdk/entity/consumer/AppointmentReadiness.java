package com.taldavo.sdk.entity.consumer;

import com.taldavo.sdk.entity.SDKEntity;

/**
 * Defines the contract for a service representing a visit readiness.
 */
public interface AppointmentReadiness extends SDKEntity {

}
