package com.taldavo.sdk.internal.visitconsole.apprtc.pexip.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A token of the conference service and its lifetime in seconds.
 */
public class PexipToken {

    @Expose
    @SerializedName("token")
    private String token;

    @Expose
    @SerializedName("expires")
    private int expires;

    public String getToken() {
        return token;
    }

    public int getExpires() {
        return expires;
    }
}
