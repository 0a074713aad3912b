/*
 * Builds a SpeedPassImpl from a network reply. A non-2xx reply goes to the ErrorHandlingCallback
 * parent. On success, the specialty and provider supplied at construction are set on the SpeedPass
 * from the body, and the completed SpeedPass goes to a second callback.
 */
package com.taldavo.sdk.internal.consumer;

import com.taldavo.sdk.entity.practice.OnDemandSpecialty;
import com.taldavo.sdk.entity.provider.ProviderInfo;
import com.taldavo.sdk.internal.entity.SDKErrorImpl;
import com.taldavo.sdk.internal.entity.practice.OnDemandSpecialtyImpl;
import com.taldavo.sdk.internal.entity.provider.ProviderImpl;
import com.taldavo.sdk.internal.entity.visit.SpeedPassImpl;
import com.taldavo.sdk.internal.entity.wrapper.SpeedPassWrapper;
import com.taldavo.sdk.internal.network.ErrorHandlingCallback;

import app.callback.ResponseCallback;
import retrofit2.Call;
import retrofit2.Response;

/**
 * Handles inflation of a {@link com.taldavo.sdk.entity.visit.SpeedPass} from the response
 */
class SpeedPassResponseCallback extends ErrorHandlingCallback<SpeedPassWrapper, SDKErrorImpl> {

    final VisitWorkflow visitWorkflow;
    final OnDemandSpecialty specialty;
    final ProviderInfo providerInfo;
    /**
     * Gets the finished SpeedPass. It is separate from the callback given to the parent, which
     * handles the non-2xx replies here.
     */
    final ResponseCallback callback;

    SpeedPassResponseCallback(VisitWorkflow visitWorkflow, ResponseCallback callback,
                              OnDemandSpecialty specialty, ProviderInfo providerInfo, ResponseCallback onCallback) {
        // The first callback argument goes to the parent for errors, while onCallback is stored
        // and receives the result.
        super(callback);
        this.visitWorkflow = visitWorkflow;
        this.specialty = specialty;
        this.providerInfo = providerInfo;
        this.callback = onCallback;
    }

    @Override
    public void onResponse(Call<SpeedPassWrapper> call, Response<SpeedPassWrapper> response) {
        if (!response.isSuccessful()) {
            super.onResponse(call, response);
            return;
        }

        SpeedPassImpl speedPass = response.body().getWrapped();
        // The specialty and provider come from the values held here, not from the reply, and the
        // casts require OnDemandSpecialtyImpl and ProviderImpl.
        speedPass.setOnDemandSpecialty((OnDemandSpecialtyImpl) specialty);
        speedPass.setSelectedProvider((ProviderImpl)providerInfo);
        // The parent is not called on success, so only this callback sees the SpeedPass.
        callback.onResponse(speedPass, null);
    }
}
