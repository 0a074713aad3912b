/*
 * Holds a chat event's sender and text, filled by Gson from the "origin" and "payload" fields; the
 * call client only logs the sender.
 */
package com.taldavo.sdk.internal.visitconsole.apprtc.pexip.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A chat message sent in the conference.
 */
public class PexipChatMessage {

    @Expose
    @SerializedName("origin")
    private String origin;

    @Expose
    @SerializedName("payload")
    private String payload;

    public String getOrigin() {
        return origin;
    }

    public String getPayload() {
        return payload;
    }
}
