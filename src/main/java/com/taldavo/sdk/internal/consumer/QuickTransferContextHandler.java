/*
 * Finishes loading a visit context during a transfer. It ties the context to the existing visit's
 * id and coupon code. For a quick transfer it also copies the visit's data, sets the visit flag
 * and accepts every legal text, then asks the workflow to retrieve the transfer visit. For any
 * other transfer it hands the context back to the caller.
 */
package com.taldavo.sdk.internal.consumer;

import androidx.annotation.NonNull;

import com.taldavo.sdk.entity.SDKError;
import com.taldavo.sdk.entity.legal.LegalText;
import com.taldavo.sdk.entity.visit.Visit;
import com.taldavo.sdk.entity.visit.VisitContext;
import com.taldavo.sdk.entity.visit.VisitTransfer;
import com.taldavo.sdk.internal.entity.visit.VisitContextImpl;
import com.taldavo.sdk.internal.entity.visit.VisitImpl;
import com.taldavo.sdk.internal.util.Logger;

import app.callback.ResponseCallback;
import app.callback.VisitLoadCallback;

/**
 * A {@link ResponseCallback} implementation to handle a visit context response during a transfer.
 */
class QuickTransferContextHandler implements ResponseCallback<VisitContext, SDKError> {

    final VisitWorkflow workflow;
    final Visit visit;
    final VisitTransfer transfer;
    final VisitLoadCallback callback;

    QuickTransferContextHandler(final VisitWorkflow workflow, final Visit visit, final VisitTransfer transfer,
            final VisitLoadCallback callback) {
        this.workflow = workflow;
        this.visit = visit;
        this.transfer = transfer;
        this.callback = callback;
    }

    @Override
    @SuppressWarnings("checkstyle:RequireThis")
    public void onResponse(final VisitContext context, final SDKError sdkError) {
        if (context != null) {
            // Both casts assume the SDK's own implementation classes and throw ClassCastException
            // for any other implementation.
            final VisitContextImpl impl = (VisitContextImpl)context;
            final VisitImpl visitImpl = (VisitImpl)visit;
            // The new context takes the current visit's id as its session id, which links it to
            // the visit being transferred.
            impl.setSessionId(visitImpl.getId());
            impl.setProposedCouponCode(visitImpl.getVisitCost().getCouponCode());
            // The transfer type alone decides between continuing automatically and letting the
            // caller finish the context.
            if (transfer.isQuick()) {
                Logger.d(VisitWorkflow.LOG_TAG, "Attempting quick transfer");
                impl.copyFrom(visitImpl);
                impl.setVisitFlag(true);
                // Every legal text is marked accepted here, so a quick transfer needs no further
                // input before the visit is requested.
                for (final LegalText legalText : context.getLegalTexts()) {
                    legalText.setAccepted(true);
                }
                workflow.retrieveTransferVisit(context, callback);
            } else {
                Logger.d(VisitWorkflow.LOG_TAG, "Sending new visit context");
                callback.onContextLoaded(context);
            }
        } else {
            Logger.d(VisitWorkflow.LOG_TAG, "Visit context missing");
            // A missing context forwards whatever error came with it; the error may also be null.
            callback.onResponse(null, sdkError);
        }
    }

    @Override
    public void onFailure(@NonNull final Throwable t) {
        Logger.d(VisitWorkflow.LOG_TAG, "Failed to retrieve visit context");
        callback.onFailure(t);
    }
}
