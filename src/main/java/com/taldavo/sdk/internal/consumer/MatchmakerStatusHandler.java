/*
 * Consumes each matchmaking status from polling. While the workflow reports that matching is still
 * in progress, it records the latest status and provider on the workflow. It then either assigns
 * an accepting provider, dismisses once the provider list is exhausted, or logs the status and
 * waits for the next poll.
 */
package com.taldavo.sdk.internal.consumer;

import androidx.core.util.Pair;

import com.taldavo.sdk.entity.provider.Provider;
import com.taldavo.sdk.internal.entity.matchmaker.MatchmakingStatus;
import com.taldavo.sdk.internal.entity.wrapper.MatchmakingStatusWrapper;
import com.taldavo.sdk.internal.util.Logger;

import app.callback.ProviderCallback;
import io.reactivex.functions.Consumer;

/**
 * An {@link Consumer} implementation to handle updates from the matchmaking server (as a result of a poll operation)
 */
class MatchmakerStatusHandler implements Consumer<MatchmakingStatusWrapper> {

    final VisitWorkflow workflow;
    final Pair pair;
    final ProviderCallback callback;

    MatchmakerStatusHandler(final VisitWorkflow workflow, final Pair pair, final ProviderCallback callback) {
        this.workflow = workflow;
        this.pair = pair;
        this.callback = callback;
    }

    @Override
    @SuppressWarnings("checkstyle:RequireThis")
    public void accept(final MatchmakingStatusWrapper wrapper) {
        if (wrapper != null) {
            Logger.d(VisitWorkflow.LOG_TAG, "Received updated matchmaking status from poll");
            final MatchmakingStatus status = wrapper.getWrapped();
            final String matchStatus = status.getStatus();
            final Provider provider = status.getProvider();
            // A status the workflow no longer treats as matching is ignored, and the last status
            // and expected provider stay as they were.
            if (workflow.isStillMatching(status)) {
                // These are recorded before the branch, so a status that is logged as unhandled
                // still updates the workflow.
                workflow.lastMatchStatus = matchStatus;
                workflow.expectedProvider = provider;
                // A provider with no status also counts as accepted. A PROVIDER_ACCEPTED status
                // that arrives without a provider goes to the unhandled branch.
                if (provider != null && (matchStatus == null || "PROVIDER_ACCEPTED".equals(matchStatus))) {
                    Logger.d(VisitWorkflow.LOG_TAG, "matchmaker - provider accepted - " + provider.getFullName());
                    // Polling is cancelled before the provider is assigned and the callback runs,
                    // so the callback sees a stopped poll.
                    workflow.cancelMatchmakerPolling();
                    workflow.assignProvider(pair, provider, status.isMatchmaking());
                    callback.onProviderSelected(provider);
                } else if ("PROVIDER_LIST_EXHAUSTED".equals(matchStatus)) {
                    Logger.d(VisitWorkflow.LOG_TAG, "matchmaker - provider list exhausted");
                    workflow.cancelMatchmakerPolling();
                    callback.dismiss();
                } else {
                    Logger.d(VisitWorkflow.LOG_TAG, "unhandled matchmaker status: " + matchStatus);
                }
            }
        } else {
            // A null wrapper is only logged, and the polling state is left unchanged.
            Logger.d(VisitWorkflow.LOG_TAG, "poll - matchmaking status null for some reason");
        }
    }
}
