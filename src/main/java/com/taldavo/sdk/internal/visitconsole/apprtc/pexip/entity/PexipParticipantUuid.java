/*
 * Holds the id from a participant delete event, which the call client uses to remove that
 * participant from its map.
 */
package com.taldavo.sdk.internal.visitconsole.apprtc.pexip.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The participant that left the conference.
 */
public class PexipParticipantUuid {

    @Expose
    @SerializedName("uuid")
    private String uuid;

    public String getUuid() {
        return uuid;
    }
}
