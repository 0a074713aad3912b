/*
 * Handles each visit snapshot delivered by polling and turns its changes into calls on a
 * VisitActionCallback. Each snapshot is first merged with the visit the caller started from, then
 * one of three branches runs. A finished visit reports its end reason and stops polling; a
 * connected provider starts the video or phone flow; otherwise waiting-room, transfer, chat and
 * disposition changes are checked. All mutable state it compares against lives on the shared
 * VisitWorkflow, so callbacks fire only when a value differs from an earlier poll.
 */
package com.taldavo.sdk.internal.consumer;

import android.content.Intent;

import app.callback.VisitActionCallback;
import io.reactivex.functions.Consumer;

import com.taldavo.sdk.entity.visit.VisitCost;
import com.taldavo.sdk.internal.entity.provider.ProviderImpl;
import com.taldavo.sdk.internal.entity.visit.VisitImpl;
import com.taldavo.sdk.internal.entity.visit.VisitTransferImpl;
import com.taldavo.sdk.internal.entity.wrapper.VisitWrapper;
import com.taldavo.sdk.internal.util.Logger;

import java.util.Objects;

class VisitPollHandler implements Consumer<VisitWrapper> {

    final VisitWorkflow workflow;
    final VisitImpl originalVisit;
    final VisitCost visitCost;
    final VisitActionCallback callback;
    final Intent launchIntent;

    VisitPollHandler(final VisitWorkflow vfc, final VisitImpl ocv, final VisitCost vc, final VisitActionCallback cb,
        final Intent launchIntent) {
        this.workflow = vfc;
        this.originalVisit = ocv;
        this.visitCost = vc;
        this.callback = cb;
        this.launchIntent = launchIntent;
    }

    @Override
    public void accept(final VisitWrapper vw) {

        if (vw != null) {
            Logger.d(VisitWorkflow.LOG_TAG, "Received updated visit from poll");
            final VisitImpl visit = vw.getVisit();
            visit.copyFrom(originalVisit);
            // The cost captured when the handler was built is reattached to every snapshot after
            // the merge.
            visit.setVisitCost(visitCost);
            // The started visit's analytics events, as the platform computes them now.
            originalVisit.setAnalyticsData(visit.getAnalyticsData());

            if (visit.isFinished()) {

                Logger.d(VisitWorkflow.LOG_TAG, String.format("disposition resolved - calling back - end reason = %s", visit.getEndReason()));

                final ProviderImpl provider = visit.getManualTransferProvider();
                // A manual transfer is recorded only when its provider differs from
                // workflow.currentProvider; a repeat of that provider is just logged. The callback
                // and launch intent are kept on the workflow along with the transfer.
                if (provider != null && !provider.equals(workflow.currentProvider)) {
                    final VisitTransferImpl transfer = new VisitTransferImpl();
                    transfer.setProvider(provider);
                    transfer.setQuick(visit.isManualTransferQuickEligible());
                    originalVisit.setDeclineAndTransfer(transfer);
                    workflow.startCallback = callback;
                    workflow.pendingIntent = launchIntent;
                    Logger.d(VisitWorkflow.LOG_TAG, "Found manual transfer to provider - " + provider.getFullName());
                } else if (provider != null) {
                    Logger.d(VisitWorkflow.LOG_TAG, "Manual transfer to provider is equal to last transfer - " + provider.getFullName());
                }

                // The end reason is shown and polling is cancelled whether or not a transfer was
                // recorded.
                callback.showMessage(visit.getEndReason());
                workflow.cancelVisitPolling();
            } else if (visit.isProviderConnected()) {
                // is it video?
                if ("VIDEO".equals(visit.getModality().getModalityType())) {
                    Logger.d(VisitWorkflow.LOG_TAG, "provider connected - video visit");
                    // Video: the SDK builds the visit intent from the snapshot and the launch
                    // intent, the pending start state is cleared, and polling stops.
                    final Intent intent = workflow.getSdk().makeConsumerVideoVisitIntent(visit, launchIntent);

                    workflow.startCallback = null;
                    workflow.pendingIntent = null;

                    callback.startIntent(intent);
                    workflow.cancelVisitPolling();
                } else if ("PHONE".equals(visit.getModality().getModalityType()) && !workflow.awaitingCallback) {
                    // Phone: the launch intent is started only once, because awaitingCallback then
                    // blocks repeats, and polling keeps running. Any other modality does nothing
                    // in this branch.
                    Logger.d(VisitWorkflow.LOG_TAG, "provider connected - phone visit");

                    workflow.startCallback = null;
                    workflow.pendingIntent = null;
                    callback.startIntent(launchIntent);
                    workflow.awaitingCallback = true;
                }

            } else {
                // is waiting room count is different than last time.
                final Integer patientsAheadOfYou = visit.getPatientsAheadOfYou();
                // Progress is reported on the first poll and whenever the count changes: counts 3,
                // 3, 2 give two showProgress calls. While the stored count is null, every poll
                // reports.
                if (workflow.pendingIndex == null || !Objects.equals(workflow.pendingIndex, patientsAheadOfYou)) {
                    Logger.d(VisitWorkflow.LOG_TAG, "waiting room count changed to " + patientsAheadOfYou + " - calling back");
                    callback.showProgress(patientsAheadOfYou);
                    workflow.pendingIndex = patientsAheadOfYou;
                }
                // check accept
                final boolean acceptedByMember = visit.isFirstAvailableTransferAccepted();
                // check suggested
                final boolean isSuggested = visit.isSuggestedAskMeTransfer();
                Logger.d(VisitWorkflow.LOG_TAG,
                    "FFA - accepted by Member:" + acceptedByMember + " isSuggested: " + isSuggested + " Suggest Cache: " +
                        workflow.matchmakingPending);

                // The pending flag survives only while the server still suggests an ask-me
                // transfer. Pending true with isSuggested false becomes false, so a later
                // suggestion can fire onStart again.
                workflow.matchmakingPending = workflow.matchmakingPending && isSuggested;
                final ProviderImpl provider = visit.getSuggestedProvider();
                if (provider != null) {
                    // A suggestion for the provider already recorded is skipped. A new provider
                    // becomes currentProvider, is stored as the suggested transfer with its quick
                    // flag, and ends with onEnd.
                    if (workflow.currentProvider != null && workflow.currentProvider.equals(provider)) {
                        Logger.d(VisitWorkflow.LOG_TAG, "Suggested transfer to provider is equal to last transfer- " + provider.getFullName());
                    } else {
                        workflow.currentProvider = provider;

                        final VisitTransferImpl transfer = new VisitTransferImpl();
                        transfer.setProvider(provider);
                        transfer.setQuick(visit.isSuggestedQuickTransferEligible());
                        originalVisit.setSuggestedTransfer(transfer);
                        workflow.startCallback = callback;
                        workflow.pendingIntent = launchIntent;
                        Logger.d(VisitWorkflow.LOG_TAG, "Found suggested transfer to provider - " + provider.getFullName());
                        callback.onEnd();
                    }

                } else if (visit.isSuggestedAskMeTransfer() && !workflow.matchmakingPending && !visit.isFirstAvailableTransferAccepted()) {
                    // An ask-me suggestion with no named provider fires onStart once, guarded by
                    // matchmakingPending. It does not fire if the member already accepted a
                    // first-available transfer.
                    Logger.d(VisitWorkflow.LOG_TAG, "FFA - suggestion triggered.");
                    workflow.matchmakingPending = true;
                    originalVisit.setSuggestedTransferType(visit.getSuggestedTransferType());
                    callback.onStart();
                } else if (workflow.currentProvider != null) {
                    workflow.currentProvider = null;
                    Logger.d(VisitWorkflow.LOG_TAG, "Resetting last polled Provider");
                }

                // check for chat messages
                if (visit.getChatReport() != null && !visit.getChatReport().getChatItems().isEmpty()) {
                    // A chat report is passed on only when its last ordinal differs from the
                    // stored one, so the same report is not sent twice.
                    if (!(workflow.chatId != null && workflow.chatId.equals(visit.getChatReport().getLastOrdinal()))) {
                        workflow.chatId = visit.getChatReport().getLastOrdinal();
                        Logger.d(VisitWorkflow.LOG_TAG, "found chat report.  last ordinal =  " + workflow.chatId);
                        callback.onVisitAction(visit.getChatReport());
                    }
                }

                final String disposition = visit.getDisposition();
                // The disposition is tracked in workflow.visitUrl; a change is logged and stored
                // but triggers no callback.
                if (!(workflow.visitUrl != null && workflow.visitUrl.equals(disposition))) {
                    Logger.d(VisitWorkflow.LOG_TAG, "disposition changed to " + disposition);
                    workflow.visitUrl = disposition;
                }

            }

        } else {
            // A null snapshot is logged and otherwise ignored, leaving all workflow state as it
            // was.
            Logger.d(VisitWorkflow.LOG_TAG, "poll - visit null for some reason");
        }

    }
}
