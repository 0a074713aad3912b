package com.taldavo.sdk.internal.visitconsole.apprtc.pexip.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The event that a call of this participant was disconnected, and why.
 */
public class PexipCallDisconnected {

    @Expose
    @SerializedName("call_uuid")
    private String callUuid;

    @Expose
    @SerializedName("reason")
    private String reason;

    public String getReason() {
        return reason;
    }
}
