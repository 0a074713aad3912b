/*
 * Bundles a consumer with a subscription to update, an optional visit context, and a flag that
 * says whether eligibility checks are skipped. The subscription is created on first read, so
 * callers get an empty SubscriptionImpl to fill in and receive that same object on later reads.
 */
package com.taldavo.sdk.internal.entity.insurance;

import androidx.annotation.NonNull;

import com.taldavo.sdk.entity.consumer.Consumer;
import com.taldavo.sdk.entity.insurance.Subscription;
import com.taldavo.sdk.entity.insurance.SubscriptionUpdateRequest;
import com.taldavo.sdk.entity.visit.VisitContext;
import com.taldavo.sdk.internal.entity.AbsParcelableEntity;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SubscriptionUpdateRequestImpl extends AbsParcelableEntity implements SubscriptionUpdateRequest {
    public static final AbsParcelableEntity.EntityCreator<SubscriptionUpdateRequestImpl> CREATOR = new AbsParcelableEntity.EntityCreator<>(SubscriptionUpdateRequestImpl.class);
    @Expose
    @SerializedName("consumer")
    private final Consumer consumer;
    @Expose
    @SerializedName("subscription")
    private Subscription subscription;
    private boolean ignoreEligibilityChecks = false;
    @Expose
    @SerializedName("visitContext")
    private VisitContext visitContext;

    /**
     * A request built with a visit context starts with eligibility checks skipped, until
     * setIgnoreEligibilityChecks changes that.
     */
    public SubscriptionUpdateRequestImpl(Consumer consumer, VisitContext context) {
        this.consumer = consumer;
        this.visitContext = context;
        this.ignoreEligibilityChecks = true;
    }

    /**
     * Leaves visitContext null, so getVisitContext returns null for requests built this way.
     */
    public SubscriptionUpdateRequestImpl(Consumer consumer, boolean ignoreEligibilityChecks) {
        this.consumer = consumer;
        this.ignoreEligibilityChecks = ignoreEligibilityChecks;
    }

    @NonNull
    @Override
    public Consumer getConsumer() {
        return consumer;
    }

    @NonNull
    @Override
    public Subscription getSubscription() {
        // Caches the new object, so edits made to it stay part of this request.
        if (subscription == null) {
            subscription = new SubscriptionImpl();
        }
        return subscription;
    }

    public VisitContext getVisitContext() {
        return visitContext;
    }

    @Override
    public boolean ignoreEligibilityChecks() {
        return ignoreEligibilityChecks;
    }

    public void setIgnoreEligibilityChecks(boolean ignoreEligibilityChecks) {
        this.ignoreEligibilityChecks = ignoreEligibilityChecks;
    }

}
