/*
 * Receives the result of creating a transfer visit and decides what the VisitLoadCallback gets. An
 * unchanged cost delivers the visit; a changed cost either hands off to VisitWorkflow to apply the
 * context's proposed coupon or returns the context. A missing visit, a failure or validation
 * errors are forwarded to the callback as they came.
 */
package com.taldavo.sdk.internal.consumer;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.callback.ValidationCallback;
import app.callback.VisitLoadCallback;
import com.taldavo.sdk.entity.SDKError;
import com.taldavo.sdk.entity.visit.Visit;
import com.taldavo.sdk.entity.visit.VisitContext;
import com.taldavo.sdk.internal.entity.visit.VisitContextImpl;
import com.taldavo.sdk.internal.entity.visit.VisitImpl;
import com.taldavo.sdk.internal.util.Logger;

import java.util.Map;

class TransferVisitListener implements ValidationCallback<Visit, SDKError> {

    final VisitWorkflow visitWorkflow;
    final VisitContext context;
    final VisitLoadCallback callback;

    TransferVisitListener(VisitWorkflow visitWorkflow, VisitContext context, VisitLoadCallback callback) {
        this.visitWorkflow = visitWorkflow;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void onResponse(Visit visit, SDKError sdkError) {
        // The suggested transfer type is set from the context's visit reason before any branch, so
        // both the delivered visit and the coupon path carry it.
        if (visit != null) {
            ((VisitImpl) visit).setSuggestedTransferType(((VisitContextImpl) context).getVisitReason());

            if (!visit.getVisitCost().hasCostChangedWithVisitTransfer()) {
                Logger.d(VisitWorkflow.LOG_TAG, "No cost change. Calling onStartNewVisit");

                callback.onVisitLoaded(visit);
            } else {
                // The coupon path needs a cost that accepts coupons and a non-empty proposed code;
                // TextUtils.isEmpty counts a null code as empty too, and either miss returns the
                // context.
                if (visit.getVisitCost().canApplyCouponCode() && !TextUtils.isEmpty(context.getProposedCouponCode())) {
                    visitWorkflow.applyCouponFromVisit(context, visit, callback);
                } else {
                    Logger.d(VisitWorkflow.LOG_TAG, "Visit cost has changed. Returning visitContext");

                    callback.onContextLoaded(context);
                }
            }
        } else { //if visit was null, something went wrong with the transfer visit creation
            // With no visit, the callback's generic response path gets null together with whatever
            // SDK error came with it.
            Logger.d(VisitWorkflow.LOG_TAG, "No transfer visit returned");
            callback.onResponse(null, sdkError);
        }
    }

    /**
     * Failures and field validation errors go straight through, with no fallback to the context.
     */
    @Override
    public void onFailure(@NonNull Throwable t) {
        Logger.d(VisitWorkflow.LOG_TAG, "Transfer visit failed");

        callback.onFailure(t);
    }

    @Override
    public void onValidationFailure(@NonNull Map<String, String> fieldErrorMap) {
        Logger.d(VisitWorkflow.LOG_TAG, "Transfer visit failed due to validation");

        // forward validation failures
        callback.onValidationFailure(fieldErrorMap);
    }

}
