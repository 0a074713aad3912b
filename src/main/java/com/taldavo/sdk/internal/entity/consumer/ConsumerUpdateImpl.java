/*
 * Builds the request body for a consumer profile update. The base AbsConsumerUpdateImpl handles
 * the consumer and the chosen field set, and this class adds two serialized flags:
 * ignorePropagation and appointmentReminderTextsEnabled.
 */
package com.taldavo.sdk.internal.entity.consumer;

import com.taldavo.sdk.entity.consumer.Consumer;
import com.taldavo.sdk.entity.consumer.ConsumerUpdate;
import com.taldavo.sdk.internal.AWSDKImpl;
import com.taldavo.sdk.internal.entity.AbsParcelableEntity;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Set;

public class ConsumerUpdateImpl extends AbsConsumerUpdateImpl implements ConsumerUpdate {
    @Expose
    @SerializedName("ignorePropagation")
    private boolean ignorePropagation;
    @Expose
    @SerializedName("appointmentReminderTextsEnabled")
    private boolean appointmentReminderTextsEnabled;
    @SuppressWarnings("unused")
    public static final AbsParcelableEntity.EntityCreator<ConsumerUpdateImpl> CREATOR = new AbsParcelableEntity.EntityCreator<>(ConsumerUpdateImpl.class);

    /**
     * The ignorePropagation flag is copied from the SDK instance at construction, so later changes
     * to the SDK setting do not reach this update.
     */
    public ConsumerUpdateImpl(final Consumer consumer, final Set<String> fields, final AWSDKImpl sdkImpl) {
        super(consumer, fields, sdkImpl);
        ignorePropagation = sdkImpl.getIgnorePropagation();
    }

    /**
     * Leaves both boolean flags at false.
     */
    public ConsumerUpdateImpl() {
        super();
    }

    public boolean isAppointmentReminderTextsEnabled() {
        return appointmentReminderTextsEnabled;
    }

    public void setAppointmentReminderTextsEnabled(final boolean appointmentReminderTextsEnabled) {
        this.appointmentReminderTextsEnabled = appointmentReminderTextsEnabled;
    }
}
