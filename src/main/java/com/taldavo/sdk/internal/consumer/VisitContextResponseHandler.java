/*
 * Fills in a visit context returned by the server before the base handler passes the response on.
 * It sets the consumer and callback number, the coupon code from the appointment, the provider
 * name and the multiple-participant setting from the SDK configuration, and it marks the context
 * as a first-available visit when a specialty was given.
 */
package com.taldavo.sdk.internal.consumer;

import com.taldavo.sdk.entity.practice.OnDemandSpecialty;
import com.taldavo.sdk.entity.provider.ProviderInfo;
import com.taldavo.sdk.entity.visit.Appointment;
import com.taldavo.sdk.internal.network.ErrorHandlingCallback;
import com.taldavo.sdk.internal.entity.SDKErrorImpl;
import com.taldavo.sdk.internal.entity.visit.VisitConsumer;
import com.taldavo.sdk.internal.entity.visit.VisitContextImpl;
import com.taldavo.sdk.internal.entity.wrapper.VisitContextWrapper;

import app.callback.ResponseCallback;
import retrofit2.Call;
import retrofit2.Response;

/**
 * A callback to handle a visit context response
 */
class VisitContextResponseHandler extends ErrorHandlingCallback<VisitContextWrapper, SDKErrorImpl> {
    final VisitWorkflow workflow;
    final VisitConsumer consumer;
    final String callbackNumber;
    final Appointment appointment;
    final ProviderInfo providerInfo;
    final OnDemandSpecialty specialty;

    VisitContextResponseHandler(final VisitWorkflow workflow, final ResponseCallback responseCallback, final VisitConsumer consumer, final String callbackNumber,
            final Appointment appointment, final ProviderInfo providerInfo, final OnDemandSpecialty specialty) {
        super(responseCallback);
        this.workflow = workflow;
        this.consumer = consumer;
        this.callbackNumber = callbackNumber;
        this.appointment = appointment;
        this.providerInfo = providerInfo;
        this.specialty = specialty;
    }

    @Override
    public void onResponse(final Call<VisitContextWrapper> call, final Response<VisitContextWrapper> response) {
        if (response.isSuccessful()) {
            // Only a successful reply is changed; error replies pass through untouched.
            final VisitContextImpl context = response.body().getWrapped();
            context.setVisitConsumer(consumer);
            context.setCallbackNumber(callbackNumber);

            // The coupon code is taken only when an appointment exists, from that appointment's
            // proposed coupon code.
            if (appointment != null) {
                context.setProposedCouponCode(appointment.getCost().getProposedCouponCode());
            }

            if (providerInfo != null) {
                context.setProviderName(providerInfo.getFullName());
            }

            // The setting is read from the SDK configuration each time a reply arrives, not when
            // the handler is created.
            context.setMultipleParticipantsEnabled(workflow.getSdk().getConfiguration().isMultipleVideoParticipantsEnabled());

            // Any non-null specialty marks the visit as first available, and a null specialty
            // clears the flag.
            context.setFirstAvailableVisit(specialty != null);
        }

        // This runs for both success and failure. On success the wrapped context has already been
        // filled in when the base handler sees the response.
        super.onResponse(call, response); // so default callback is used

    }
}
