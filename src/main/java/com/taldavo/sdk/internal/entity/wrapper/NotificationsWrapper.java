/*
 * Deserializes the "notifications" object of a list notifications response into a
 * NotificationsImpl and exposes it as the Notifications interface.
 */
package com.taldavo.sdk.internal.entity.wrapper;

import androidx.annotation.NonNull;

import com.taldavo.sdk.entity.consumer.Notifications;
import com.taldavo.sdk.internal.entity.consumer.NotificationsImpl;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * <p>Deserialization class to handle the JSON response to a list notifications request.</p>
 */
public class NotificationsWrapper extends ValueWrapper<Notifications> {

    /**
     * A single NotificationsImpl, not a list, even though the response lists notifications.
     */
    @SerializedName("notifications")
    @Expose
    private NotificationsImpl notifications;

    @NonNull
    @Override
    public Notifications getValue() {
        return notifications;
    }
}
