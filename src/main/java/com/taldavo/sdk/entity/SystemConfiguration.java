package com.taldavo.sdk.entity;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * This entity contains information specific to the configuration of the back-end system.
 */
public interface SystemConfiguration extends SDKEntity {

    String getCurrencyCode();

    /**
     * Get if the system supports multiple countries
     */
    boolean isMultiCountry();

    /**
     * Get the list of supported locales
     */
    @NonNull
    List<String> getSupportedLocalesAsString();

    /**
     * Get the maximum size of a secure message attachment in KB
     */
    int getSecureMessageAttachmentMaxSizeKB();

    /**
     * Get the allowed MIME types
     */
    @NonNull
    List<String> getMimeTypeAllowedList();

    /**
     * @return the preference for handling a consumer middle name on the system
     */
    String getConsumerMiddleNameHandling();

    /**
     * Get the maximum number of video invites
     */
    int getMaxVideoInvites();

    /**
     * @return whether appointment readiness is enabled.
     */
    boolean isAppointmentReadinessEnabled();

    /**
     * @return whether the consumer address is required.
     */
    boolean isConsumerAddressRequired();

    /**
     * @return whether multiple video participants are enabled.
     */
    boolean isMultipleVideoParticipantsEnabled();
}
