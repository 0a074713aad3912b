/*
 * Applies each polled visit to the visit tracked by the IVR flow: it copies the consumer-initiated
 * IVR flag onto that visit, then passes the IVR status and retry count to VisitWorkflow.
 */
package com.taldavo.sdk.internal.consumer;

import com.taldavo.sdk.entity.visit.Visit;
import com.taldavo.sdk.internal.entity.visit.VisitImpl;
import com.taldavo.sdk.internal.entity.wrapper.VisitWrapper;

import app.callback.FormCallback;
import io.reactivex.functions.Consumer;

class IvrStatusConsumer implements Consumer<VisitWrapper> {

    final VisitWorkflow visitWorkflow;

    final Visit visit;

    final FormCallback callback;

    IvrStatusConsumer(VisitWorkflow visitWorkflow, Visit visit, FormCallback callback) {
        this.visitWorkflow = visitWorkflow;
        this.visit = visit;
        this.callback = callback;
    }

    @Override
    public void accept(VisitWrapper visitWrapper) {
        // A null wrapper or a null wrapped visit is ignored, leaving the tracked visit and
        // callback untouched.
        if (visitWrapper != null) {
            // This local is the freshly polled visit, while this.visit is the caller's instance
            // that gets updated.
            final Visit visit = visitWrapper.getWrapped();
            if (visit != null) {
                ((VisitImpl) this.visit).setHasMemberInitiatedIvr(visit.getHasConsumerInitiatedIVR());

                final String ivrStatus = visit.getConsumerInitiatedIVRStatus();
                final int ivrRetryCount = visit.getIVRRetryCount();

                // VisitWorkflow handles the status first, then the callback is notified with the
                // same status string and the retry count.
                visitWorkflow.handleIvrStatus(ivrStatus);
                visitWorkflow.notifyIvrStatus(callback, ivrStatus, ivrRetryCount);
            }
        }
    }
}
