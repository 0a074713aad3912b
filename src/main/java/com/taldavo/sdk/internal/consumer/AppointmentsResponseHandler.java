/*
 * Callback for getAppointments that has AppointmentManager process every appointment in a
 * successful list, then passes the response to the ErrorHandlingCallback logic wrapping the
 * caller's callback.
 */
package com.taldavo.sdk.internal.consumer;

import app.callback.ResponseCallback;
import com.taldavo.sdk.internal.entity.SDKErrorImpl;
import com.taldavo.sdk.internal.entity.wrapper.AppointmentsWrapper;
import com.taldavo.sdk.internal.network.ErrorHandlingCallback;

import retrofit2.Call;
import retrofit2.Response;

class AppointmentsResponseHandler extends ErrorHandlingCallback<AppointmentsWrapper, SDKErrorImpl> {

    final AppointmentManager appointmentManager;

    AppointmentsResponseHandler(AppointmentManager appointmentManager,
                                ResponseCallback responseCallback) {
        super(responseCallback);
        this.appointmentManager = appointmentManager;
    }

    /**
     * The list is processed before super runs, so the caller only receives appointments already
     * handled.
     */
    @Override
    public void onResponse(Call<AppointmentsWrapper> call, Response<AppointmentsWrapper> response) {
        appointmentManager.updateAppointmentsFromResponse(response);
        super.onResponse(call, response);
    }

}
