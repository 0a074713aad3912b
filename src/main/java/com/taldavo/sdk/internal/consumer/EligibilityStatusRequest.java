/*
 * Maps each value from an upstream source to a fresh eligibility-status request for one user. Each
 * request is re-subscribed on failure up to timeout times before the error moves downstream. The
 * user's auth and endpoint come from InsuranceManager.
 */
package com.taldavo.sdk.internal.consumer;

import com.taldavo.sdk.internal.api.ConsumerAPI;
import com.taldavo.sdk.internal.entity.wrapper.EligibilityCheckWrapper;

import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

class EligibilityStatusRequest implements Function<Long, ObservableSource<EligibilityCheckWrapper>> {
    private final InsuranceManager insuranceManager;
    private final ConsumerAPI consumerApi;
    private final String userId;
    private final long timeout;

    EligibilityStatusRequest(InsuranceManager insuranceManager, ConsumerAPI consumerApi, String userId, long timeout) {
        this.insuranceManager = insuranceManager;
        this.consumerApi = consumerApi;
        this.userId = userId;
        this.timeout = timeout;
    }

    @Override
    public ObservableSource<EligibilityCheckWrapper> apply(Long aLong) throws Exception {
        // The Long argument is ignored. Every call sends the same request, retried up to timeout
        // times on failure.
        return consumerApi.checkEligibilityStatus(insuranceManager.getUserAuth(userId),
                insuranceManager.getEndpoint(userId))
                .retry(timeout);
    }
}
