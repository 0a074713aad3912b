package com.taldavo.sdk.internal.visitconsole.apprtc.pexip.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The answer to a token refresh: its status and the new token.
 */
public class PexipRefreshTokenWrapper {

    @Expose
    @SerializedName("status")
    private String status;

    @Expose
    @SerializedName("result")
    private PexipToken result;

    public String getStatus() {
        return status;
    }

    public PexipToken getResult() {
        return result;
    }
}
