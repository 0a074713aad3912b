/*
 * Finishes creating a visit from a SpeedPass. A non-2xx reply goes to the ErrorHandlingCallback
 * parent. On success, the VisitImpl from the body copies data from the SpeedPassImpl supplied at
 * construction, and VisitWorkflow.pollVisitCost continues with the ValidationCallback.
 */
package com.taldavo.sdk.internal.consumer;

import com.taldavo.sdk.internal.entity.SDKErrorImpl;
import com.taldavo.sdk.internal.entity.visit.SpeedPassImpl;
import com.taldavo.sdk.internal.entity.visit.VisitImpl;
import com.taldavo.sdk.internal.entity.wrapper.VisitWrapper;
import com.taldavo.sdk.internal.network.ErrorHandlingCallback;

import app.callback.ResponseCallback;
import app.callback.ValidationCallback;
import retrofit2.Call;
import retrofit2.Response;

/**
 * Handles the case where we have to initiate a visit from the SpeedPass
 */
class VisitFromSpeedPassCallback extends ErrorHandlingCallback<VisitWrapper, SDKErrorImpl> {

    final VisitWorkflow visitWorkflow;
    final SpeedPassImpl speedPass;
    /**
     * Handed to pollVisitCost, and separate from the response callback given to the parent.
     */
    final ValidationCallback callback;

    VisitFromSpeedPassCallback(VisitWorkflow visitWorkflow, ResponseCallback callback,
                               SpeedPassImpl speedPass, ValidationCallback validationCallback) {
        super(callback);
        this.visitWorkflow = visitWorkflow;
        this.speedPass = speedPass;
        this.callback = validationCallback;
    }

    @Override
    public void onResponse(Call<VisitWrapper> call, Response<VisitWrapper> response) {
        if (!response.isSuccessful()) {
            super.onResponse(call, response);
            // The return keeps failed replies away from the body read below.
            return;
        }
        // populate the visit
        VisitImpl visit = response.body().getWrapped();
        // Must run before pollVisitCost, so polling sees the SpeedPass data on the visit.
        visit.copyFromSpeedPass(speedPass);
        visitWorkflow.pollVisitCost(visit, callback);
    }
}
