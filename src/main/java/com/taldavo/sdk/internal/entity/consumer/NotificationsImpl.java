/*
 * Holds the notification counters for a consumer: the total and unread inbox counts, the count of
 * dependent access requests and the count of appointments. It also holds a flag saying whether it
 * is time for the next appointment.
 */
package com.taldavo.sdk.internal.entity.consumer;

import com.taldavo.sdk.entity.consumer.Notifications;
import com.taldavo.sdk.internal.entity.AbsParcelableEntity;
import com.taldavo.sdk.internal.entity.AbsSDKEntity;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NotificationsImpl extends AbsSDKEntity implements Notifications {
    @SuppressWarnings("unused") public static final AbsParcelableEntity.EntityCreator<NotificationsImpl> CREATOR = new AbsParcelableEntity.EntityCreator<>(NotificationsImpl.class);
    /**
     * The counts stay 0 if their keys are absent from the JSON.
     */
    @Expose @SerializedName("totalInboxCount") private int totalInboxCount;
    @Expose @SerializedName("unreadInboxCount") private int unreadInboxCount;
    @Expose @SerializedName("dependentAccessRequestCount") private int dependentAccessRequestCount;
    @Expose @SerializedName("appointmentCount") private int appointmentCount;
    /**
     * The JSON key keeps its "is" prefix, while the field and its getter name use the plain form.
     */
    @Expose @SerializedName("isTimeForNextAppointment") private boolean timeForNextAppointment;

    public int getAppointmentCount() {
        return appointmentCount;
    }

    public int getDependentAccessRequestCount() {
        return dependentAccessRequestCount;
    }

    public int getTotalInboxCount() {
        return totalInboxCount;
    }

    public int getUnreadInboxCount() {
        return unreadInboxCount;
    }

    public boolean isTimeForNextAppointment() {
        return timeForNextAppointment;
    }
}
