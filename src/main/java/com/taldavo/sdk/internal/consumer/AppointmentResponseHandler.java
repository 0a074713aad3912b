/*
 * Callback for getAppointment that lets AppointmentManager process a successful appointment body,
 * then hands the response to the ErrorHandlingCallback logic built around the caller's
 * ResponseCallback.
 */
package com.taldavo.sdk.internal.consumer;

import com.taldavo.sdk.internal.entity.SDKErrorImpl;
import com.taldavo.sdk.internal.entity.wrapper.AppointmentWrapper;
import com.taldavo.sdk.internal.network.ErrorHandlingCallback;

import app.callback.ResponseCallback;
import retrofit2.Call;
import retrofit2.Response;

class AppointmentResponseHandler extends ErrorHandlingCallback<AppointmentWrapper, SDKErrorImpl> {

    final AppointmentManager appointmentManager;

    AppointmentResponseHandler(AppointmentManager appointmentManager,
                               ResponseCallback responseCallback) {
        super(responseCallback);
        this.appointmentManager = appointmentManager;
    }

    /**
     * Processing comes first so the caller never gets the appointment before removeMemberProxy has
     * run on it.
     */
    @Override
    public void onResponse(Call<AppointmentWrapper> call, Response<AppointmentWrapper> response) {
        appointmentManager.updateAppointmentFromResponse(response);
        super.onResponse(call, response);
    }

}
