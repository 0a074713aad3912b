/*
 * Holds an insurance subscription: the plan, the primary subscriber's name and birth date, the
 * relationship, the subscriber ID and the suffix, each of which may be null.
 */
package com.taldavo.sdk.entity.insurance;

import androidx.annotation.Nullable;

import com.taldavo.sdk.entity.SDKEntity;
import com.taldavo.sdk.entity.SDKLocalDate;

public interface Subscription extends SDKEntity {

    @Nullable
    HealthPlan getHealthPlan();

    @Nullable
    SDKLocalDate getPrimarySubscriberDateOfBirth();

    @Nullable
    String getPrimarySubscriberFirstName();

    @Nullable
    String getPrimarySubscriberLastName();

    @Nullable
    Relationship getRelationship();

    @Nullable
    String getSubscriberId();

    @Nullable
    String getSubscriberSuffix();

    /**
     * The only member that cannot be null, since it returns a primitive boolean.
     */
    boolean isClear();

}
