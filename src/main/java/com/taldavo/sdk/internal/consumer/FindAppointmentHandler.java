/*
 * Callback for the deep-link lookup that has AppointmentManager process a successful appointment
 * body, then lets the ErrorHandlingCallback logic deliver it to the caller.
 */
package com.taldavo.sdk.internal.consumer;

import com.taldavo.sdk.internal.entity.SDKErrorImpl;
import com.taldavo.sdk.internal.entity.wrapper.AppointmentWrapper;
import com.taldavo.sdk.internal.network.ErrorHandlingCallback;

import app.callback.ResponseCallback;
import retrofit2.Call;
import retrofit2.Response;

class FindAppointmentHandler extends ErrorHandlingCallback<AppointmentWrapper, SDKErrorImpl> {

    final AppointmentManager appointmentManager;

    FindAppointmentHandler(AppointmentManager appointmentManager,
                           ResponseCallback responseCallback) {
        super(responseCallback);
        this.appointmentManager = appointmentManager;
    }

    /**
     * The order matters: the body is processed first, then passed on.
     */
    @Override
    public void onResponse(Call<AppointmentWrapper> call, Response<AppointmentWrapper> response) {
        appointmentManager.updateAppointmentFromResponse(response);
        super.onResponse(call, response);
    }

}
