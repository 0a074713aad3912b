/*
 * Handles one eligibility-status result from the polling stream. Results that are null, empty or
 * not yet completed are ignored, so nothing reaches the caller. A completed result first cancels
 * polling through InsuranceManager. It then either reports the eligibility error to the callback
 * or asks InsuranceManager to apply the subscription with the original eligibility response,
 * consumer and subscription.
 */
package com.taldavo.sdk.internal.consumer;

import com.taldavo.sdk.entity.consumer.Consumer;
import com.taldavo.sdk.entity.insurance.Subscription;
import com.taldavo.sdk.internal.entity.SDKErrorImpl;
import com.taldavo.sdk.internal.entity.insurance.EligibilityCheck;
import com.taldavo.sdk.internal.entity.insurance.EligibilityResponse;
import com.taldavo.sdk.internal.entity.wrapper.EligibilityCheckWrapper;
import com.taldavo.sdk.internal.util.Logger;

import app.callback.ResponseCallback;

class EligibilityCheckHandler implements io.reactivex.functions.Consumer<EligibilityCheckWrapper> {

    private final InsuranceManager insuranceManager;
    private final ResponseCallback callback;
    private final EligibilityResponse eligibilityResponse;
    private final Consumer consumer;
    private final Subscription subscription;


    EligibilityCheckHandler(InsuranceManager manager, ResponseCallback callback, EligibilityResponse eligibilityResponse,
                            Consumer consumer, Subscription subscription) {
        this.insuranceManager = manager;
        this.callback = callback;
        this.eligibilityResponse = eligibilityResponse;
        this.consumer = consumer;
        this.subscription = subscription;
    }

    @Override
    public void accept(EligibilityCheckWrapper eligibilityCheckWrapper) {
        // A null wrapper or wrapped check falls through silently, the same as an incomplete check.
        if (eligibilityCheckWrapper != null) {
            EligibilityCheck eligibilityCheck = eligibilityCheckWrapper.getWrapped();
            if (eligibilityCheck != null) {
                Logger.d(InsuranceManager.LOG_TAG, "eligibility check response received");
                if (eligibilityCheck.isEligibilityCheckCompleted()) {
                    Logger.d(InsuranceManager.LOG_TAG, "eligibility check completed");
                    // Polling is cancelled before any outcome is reported, so no later result can
                    // lead to a second report.
                    insuranceManager.cancelEligibilityPolling();
                    //check eligibility error
                    // if no eligibility error, then update the subscription
                    // if there is eligibility error, then relay that to caller
                    if (eligibilityCheck.getEligibilityError() != null) {
                        // The error and its suggested response go into an SDKErrorImpl, which is
                        // passed as the callback's second argument with a null result.
                        SDKErrorImpl sdkError = new SDKErrorImpl();
                        sdkError.setOlcError(eligibilityCheck.getEligibilityError());
                        sdkError.setResponseSuggestion(eligibilityCheck.getEligibilityErrorSuggestion());
                        Logger.e(InsuranceManager.LOG_TAG, String.format("eligibility check error: %s", eligibilityCheck.getEligibilityError()));
                        callback.onResponse(null, sdkError);
                    } else {
                        Logger.d(InsuranceManager.LOG_TAG, "eligibility check - updating subscription");
                        insuranceManager.updateSubscriptionPostEligibility(eligibilityResponse, consumer, subscription, callback);
                    }
                }
            }
        }
    }
}
