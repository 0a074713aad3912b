package com.taldavo.sdk.internal.consumer;

import com.taldavo.sdk.internal.api.ConsumerAPI;
import com.taldavo.sdk.internal.entity.wrapper.EligibilityCheckWrapper;

/**
 * Builds one eligibility status request per call, using the auth and endpoint looked up for userId
 * at that moment.
 */
class EligibilityStatusRequest implements c.a.c.f_2<Long, c.a.l<EligibilityCheckWrapper>> {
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
    public c.a.l<EligibilityCheckWrapper> apply(Long aLong) throws Exception {
        // The Long argument is ignored. Every call sends the same request, with timeout passed to
        // a.
        return consumerApi.checkEligibilityStatus(insuranceManager.getUserAuth(userId),
                insuranceManager.getEndpoint(userId))
                .a(timeout);
    }
}
