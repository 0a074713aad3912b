/*
 * Handles the server's reply to accepting a suggested transfer. A success goes on to fetch the
 * transfer context. A 409 conflict with a body is parsed as an updated visit that offers the next
 * transfer provider, and other errors go to the base error handling. Every failure and every
 * non-success reply then re-polls the visit status using the workflow's stored pending intent and
 * start callback.
 */
package com.taldavo.sdk.internal.consumer;

import com.taldavo.sdk.entity.visit.Visit;
import com.taldavo.sdk.internal.network.ErrorHandlingCallback;
import com.taldavo.sdk.internal.entity.SDKErrorImpl;
import com.taldavo.sdk.internal.entity.provider.ProviderImpl;
import com.taldavo.sdk.internal.entity.visit.VisitImpl;
import com.taldavo.sdk.internal.entity.wrapper.VisitWrapper;
import com.taldavo.sdk.internal.util.Logger;

import java.io.IOException;

import javax.net.ssl.HttpsURLConnection;

import app.callback.ResponseCallback;
import app.callback.VisitLoadCallback;
import retrofit2.Call;
import retrofit2.Response;

/**
 * A callback to handle the response of accepting a suggested transfer
 */
class SuggestedTransferResponseHandler extends ErrorHandlingCallback<VisitWrapper, SDKErrorImpl> {
    final VisitWorkflow workflow;
    final Visit visit;
    final VisitLoadCallback callback;
    /**
     * The attempt count is not used here; it is passed on unchanged to retrieveTransferContext.
     */
    final int attempt;

    SuggestedTransferResponseHandler(final VisitWorkflow workflow, final ResponseCallback responseCallback, final Visit visit, final VisitLoadCallback callback, final int attempt) {
        super(responseCallback);
        this.workflow = workflow;
        this.visit = visit;
        this.callback = callback;
        this.attempt = attempt;
    }

    @Override
    public void onFailure(final Call<VisitWrapper> call, final Throwable t) {
        // The base class reports the failure to the response callback before the re-poll starts.
        super.onFailure(call, t);
        Logger.d(VisitWorkflow.LOG_TAG, "Accept suggested transfer failed");
        // always re-poll for visit status after an accept
        workflow.pollVisitStatus((VisitImpl)visit, workflow.pendingIntent, workflow.startCallback);
    }

    @Override
    public void onResponse(final Call<VisitWrapper> call, final Response<VisitWrapper> response) {
        // A successful reply does not re-poll here; only the error branch below reaches the
        // re-poll.
        if (response.isSuccessful()) {
            Logger.d(VisitWorkflow.LOG_TAG, "Suggested transfer successful.");
            workflow.retrieveTransferContext(visit, callback, attempt);
        } else {
            // A 409 without an error body takes the default error path.
            if (response.code() == HttpsURLConnection.HTTP_CONFLICT && response.errorBody() != null) {
                Logger.d(VisitWorkflow.LOG_TAG, "Suggested transfer returned conflict");
                // if a 409 error occurred, there is more information about additional transfer options
                try {
                    // A fresh Gson converter reads the error body as a VisitWrapper; the
                    // annotations and the Retrofit argument are not needed for this conversion.
                    final VisitImpl updated = ((VisitWrapper) retrofit2.converter.gson.GsonConverterFactory.create().responseBodyConverter(VisitWrapper.class, null, null)
                            .convert(response.errorBody())).getWrapped();
                    // The visit cost is set after copyFrom, so the updated visit keeps the
                    // original visit's cost whatever copyFrom carried over.
                    updated.copyFrom((VisitImpl)visit);
                    updated.setVisitCost(visit.getVisitCost());
                    // Transfers are prepared before the providers are read, because the two
                    // lookups below are made on the updated visit.
                    workflow.prepareTransfers(updated);
                    // A manual transfer provider takes precedence, and the suggested provider is
                    // used only when there is none.
                    ProviderImpl transferProvider = updated.getManualTransferProvider();
                    if (transferProvider == null) {
                        Logger.d(VisitWorkflow.LOG_TAG, "Decline and Transfer null. Checking Suggested Transfer");
                        transferProvider = updated.getSuggestedProvider();
                    }
                    if (transferProvider != null) {
                        // we have more suggested providers
                        Logger.d(VisitWorkflow.LOG_TAG, "Returning new transfer");
                        // The workflow's current provider is changed before the caller sees the
                        // updated visit.
                        workflow.currentProvider = transferProvider;
                        callback.onVisitUpdated(updated);
                    } else {
                        // we don't have more suggested providers
                        Logger.d(VisitWorkflow.LOG_TAG, "Transfer failed. No remaining providers");
                        callback.onReady();
                    }
                } catch (final IOException e) {
                    // we couldn't create the wrapper
                    Logger.d(VisitWorkflow.LOG_TAG, e.getMessage());
                    // If the body cannot be parsed, the reply is reported as an ordinary error
                    // response.
                    super.onResponse(call, response); // use the default error handler
                }
            } else {
                super.onResponse(call, response);
            }
            // always re-poll for visit status after an accept
            workflow.pollVisitStatus((VisitImpl)visit, workflow.pendingIntent, workflow.startCallback);
        }
    }
}
