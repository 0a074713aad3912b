package com.taldavo.sdk.entity.visit;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taldavo.sdk.entity.SDKEntity;
import com.taldavo.sdk.entity.consumer.Consumer;
import com.taldavo.sdk.entity.provider.Provider;

/**
 * <b>ENTITY</b><br>
 * Secure visit details<br>
 * Provides access to a visit specific details, cost structure, etc.
 */
public interface Visit extends SDKEntity {
    /**
     * Get the visit cost for this visit
     * @return the cost structure
     */
    @Nullable
    VisitCost getVisitCost();

    /**
     * Get the consumer participating in the current visit.
     *
     * @return the consumer
     */
    @NonNull
    Consumer getConsumer();

    /**
     * Get the care provider that was assigned to this visit.
     *
     * @return the assigned care provider
     */
    @NonNull
    Provider getAssignedProvider();

    /**
     * Get the transfer that was suggested to the consumer
     * @return the visit transfer, null if not suggested
     */
    @Nullable
    VisitTransfer getSuggestedTransfer();
    /**
     * Get the visit transfer for a decline and transfer
     * @return the visit transfer, null if there is none
     */
    @Nullable
    VisitTransfer getDeclineAndTransfer();
    /**
     * Get whether the consumer indicated that they wanted to be opted-in to consumer initiated IVR for the visit
     * @return true if the consumer indicated opt-in for consumer initiated IVR
     */
    boolean getHasConsumerInitiatedIVR();
    /**
     * Get the status of the consumer initiated IVR call
     * @return the status, or null if there is none
     */
    @Nullable
    String getConsumerInitiatedIVRStatus();
    /**
     * Get the number of times that IVR has retried the outgoing call.
     * @return the number of retries
     */
    int getIVRRetryCount();
}
