/*
 * Decides how a transfer visit is delivered once the coupon-apply request returns. An SDK error or
 * a failure falls back to onContextLoaded with the original context; only a successful apply, on a
 * visit whose cost is then unchanged by the transfer, delivers the visit itself through
 * onVisitLoaded.
 */
package com.taldavo.sdk.internal.consumer;

import androidx.annotation.NonNull;

import app.callback.ResponseCallback;
import app.callback.VisitLoadCallback;
import com.taldavo.sdk.entity.SDKError;
import com.taldavo.sdk.entity.visit.Visit;
import com.taldavo.sdk.entity.visit.VisitContext;
import com.taldavo.sdk.internal.util.Logger;

class CouponApplyListener implements ResponseCallback<Void, SDKError> {
    final VisitWorkflow visitWorkflow;

    final VisitLoadCallback callback;

    final VisitContext context;

    final Visit visit;

    CouponApplyListener(VisitWorkflow visitWorkflow, VisitLoadCallback callback, VisitContext context, Visit visit) {
        this.visitWorkflow = visitWorkflow;
        this.callback = callback;
        this.context = context;
        this.visit = visit;
    }

    @Override
    public void onResponse(Void response, SDKError sdkError) {
        // Any SDK error means the coupon was not applied, so the transfer cannot finish directly
        // and the context is returned instead.
        if (sdkError != null) {
            Logger.d(VisitWorkflow.LOG_TAG, "error applying coupon code to transfer visit - can't do quick transfer returning visitContext");

            callback.onContextLoaded(context);
        } else if (!visit.getVisitCost().hasCostChangedWithVisitTransfer()) {
            Logger.d(VisitWorkflow.LOG_TAG, "No cost change after applying coupon. Calling onStartNewVisit");

            // If it doesn't change the cost we can send it back
            callback.onVisitLoaded(visit);
        } else {
            Logger.d(VisitWorkflow.LOG_TAG, "Visit cost has changed, even after applying coupon. Returning visitContext");

            callback.onContextLoaded(context);
        }
    }

    /**
     * A transport failure is handled like an SDK error: the context, not the Throwable, is passed
     * on, so callback.onFailure is never reached here.
     */
    @Override
    public void onFailure(@NonNull Throwable t) {
        Logger.d(VisitWorkflow.LOG_TAG, "Apply coupon to transfer visit failed - returning visitContext");

        callback.onContextLoaded(context);
    }
}
