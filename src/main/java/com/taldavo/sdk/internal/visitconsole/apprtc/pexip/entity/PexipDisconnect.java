package com.taldavo.sdk.internal.visitconsole.apprtc.pexip.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The event that the conference service disconnected this participant, and why.
 */
public class PexipDisconnect {

    @Expose
    @SerializedName("reason")
    private String reason;

    public PexipDisconnect(String reason) {
        this.reason = reason;
    }

    public String getReason() {
        return reason;
    }
}
