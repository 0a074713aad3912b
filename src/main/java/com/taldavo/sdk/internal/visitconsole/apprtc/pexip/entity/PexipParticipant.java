/*
 * Holds a participant create or update event's "uuid" and "display_name". The call client keys its
 * participant map by the id, so events for the same id replace one another.
 */
package com.taldavo.sdk.internal.visitconsole.apprtc.pexip.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A participant of the conference, as created or updated.
 */
public class PexipParticipant {

    @Expose
    @SerializedName("uuid")
    private String uuid;

    @Expose
    @SerializedName("display_name")
    private String displayName;

    public String getUuid() {
        return uuid;
    }

    public String getDisplayName() {
        return displayName;
    }
}
