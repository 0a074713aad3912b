package com.taldavo.android.member.util;

import android.os.Handler;
import android.os.Looper;

import com.taldavo.android.member.entities.vidyoEngagement.EngagementInfo;
import com.taldavo.sdk.entity.visit.VisitCost;
import com.taldavo.sdk.internal.entity.visit.VisitCostImpl;
import com.taldavo.sdk.internal.entity.visit.VisitImpl;

/**
 * Polls a visit's cost while the platform still calculates it (with its eligibility check): the
 * listener asks for the status and hands each answer back. A calculated cost goes on the visit and
 * ends the poll; a failed one ends it as failed; when the tries run out, the listener cancels the
 * check.
 */
public class CostCheckHandler {

    private static final long POLL_INTERVAL_MS = 2000;
    private static final int MAX_TRIES = 15;

    public enum FailureReason {
        COST_CALCULATION_FAILED, NO_COST
    }

    public interface CostCheckListener {
        void onCheckCostSuccess(EngagementInfo engagementInfo);

        void onCheckCostFailed(FailureReason reason);

        void requestCostStatus(EngagementInfo engagementInfo);

        void sendCancelCostCheck(EngagementInfo engagementInfo);
    }

    private final EngagementInfo engagementInfo;
    private final CostCheckListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable request = new Runnable() {
        @Override
        public void run() {
            tries++;
            listener.requestCostStatus(engagementInfo);
        }
    };
    private int tries;
    private boolean polling;

    public CostCheckHandler(EngagementInfo engagementInfo, CostCheckListener listener) {
        this.engagementInfo = engagementInfo;
        this.listener = listener;
    }

    public void startPolling() {
        polling = true;
        tries = 0;
        handler.post(request);
    }

    public void stopPolling() {
        polling = false;
        handler.removeCallbacks(request);
    }

    public void onEngagementCostStatusCheck(VisitCost cost) {
        if (!polling) {
            return;
        }
        final String status = cost == null ? null : ((VisitCostImpl) cost).getCostCalculationStatus();
        if ("FINISHED".equals(status)) {
            stopPolling();
            ((VisitImpl) engagementInfo).setVisitCost(cost);
            listener.onCheckCostSuccess(engagementInfo);
        } else if ("FAILED".equals(status)) {
            stopPolling();
            listener.onCheckCostFailed(FailureReason.COST_CALCULATION_FAILED);
        } else if (cost == null) {
            stopPolling();
            listener.onCheckCostFailed(FailureReason.NO_COST);
        } else if (tries >= MAX_TRIES) {
            stopPolling();
            listener.sendCancelCostCheck(engagementInfo);
        } else {
            handler.postDelayed(request, POLL_INTERVAL_MS);
        }
    }
}
