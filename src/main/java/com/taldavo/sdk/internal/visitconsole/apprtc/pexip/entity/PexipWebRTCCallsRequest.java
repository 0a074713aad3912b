package com.taldavo.sdk.internal.visitconsole.apprtc.pexip.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The body of a call request: a WebRTC call with the local offer.
 */
public class PexipWebRTCCallsRequest {

    @Expose
    @SerializedName("call_type")
    private final String callType = "WEBRTC";

    @Expose
    @SerializedName("sdp")
    private String sdp;

    public void setSdp(String sdp) {
        this.sdp = sdp;
    }
}
