/*
 * Reacts to the bodyless reply from starting a visit. A non-2xx reply goes to the
 * ErrorHandlingCallback parent with errorCallback. A success starts status polling through
 * VisitWorkflow with the visit, intent and VisitActionCallback, then sends a remote log entry.
 */
package com.taldavo.sdk.internal.consumer;

import android.content.Intent;

import com.taldavo.sdk.internal.entity.SDKErrorImpl;
import com.taldavo.sdk.internal.entity.visit.VisitImpl;
import com.taldavo.sdk.internal.network.ErrorHandlingCallback;
import com.taldavo.sdk.internal.util.Logger;

import app.callback.ResponseCallback;
import app.callback.VisitActionCallback;
import retrofit2.Call;
import retrofit2.Response;

/**
 * Handles receiving a response from visit start
 */
class VisitStartCallback extends ErrorHandlingCallback<Void, SDKErrorImpl> {

    final VisitWorkflow visitWorkflow;
    final VisitImpl visit;
    final Intent intent;
    final VisitActionCallback callback;

    VisitStartCallback(VisitWorkflow visitWorkflow, ResponseCallback errorCallback,
                                  VisitImpl visit, Intent intent, VisitActionCallback callback) {
        super(errorCallback);
        this.visitWorkflow = visitWorkflow;
        this.visit = visit;
        this.intent = intent;
        this.callback = callback;
    }

    @Override
    public void onResponse(Call<Void> call, Response<Void> response) {
        if (!response.isSuccessful()) {
            // A failed start goes only to the parent, and no polling begins.
            super.onResponse(call, response);
        } else {
            Logger.d(VisitWorkflow.LOG_TAG, "startVisit success, starting polling");
            // callback is handed to polling and is not called here, and polling starts before the
            // log entry is sent.
            visitWorkflow.pollVisitStatus(visit, intent, callback);
            // Tags the log with the visit's encrypted id under the engagement category.
            visitWorkflow.getSdk().remoteLog("starting video visit", visit.getId().getEncryptedId(), "engagement");
        }
    }
}
