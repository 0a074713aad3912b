package com.taldavo.sdk.entity.insurance;

import androidx.annotation.NonNull;

import com.taldavo.sdk.entity.SDKEntity;
import com.taldavo.sdk.entity.consumer.Consumer;

public interface SubscriptionUpdateRequest extends SDKEntity {

    @NonNull
    Consumer getConsumer();

    /**
     * Consumer and subscription are both required; neither getter may return null.
     */
    @NonNull
    Subscription getSubscription();

    /**
     * @return whether or not eligibility checks should be ignored
     */
    boolean ignoreEligibilityChecks();

}
