/*
 * Wraps the single appointment that an update request carries.
 */
package com.taldavo.sdk.entity.consumer;

import com.taldavo.sdk.entity.SDKEntity;
import com.taldavo.sdk.entity.visit.Appointment;

public interface AppointmentUpdateRequest extends SDKEntity {

    /**
     * Has no nullability annotation.
     */
    Appointment getAppointment();

}
