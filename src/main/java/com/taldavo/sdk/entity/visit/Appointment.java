package com.taldavo.sdk.entity.visit;

import androidx.annotation.NonNull;

import com.taldavo.sdk.entity.SDKEntity;
import com.taldavo.sdk.entity.consumer.Consumer;

/**
 * <b>ENTITY</b><br>
 * An appointment for a visit.
 */
public interface Appointment extends SDKEntity {
    /**
     * Get the consumer for this appointment
     *
     * @return the consumer
     */
    @NonNull
    Consumer getConsumer();

    /**
     * Get the cost criteria for this appointment
     * @return the cost structure
     */
    @NonNull
    VisitCost getCost();
}
