package com.taldavo.sdk.internal.visitconsole.apprtc.pexip.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The body of a token request: the name the others see.
 */
public class PexipRequestTokenRequest {

    @Expose
    @SerializedName("display_name")
    private String displayName;

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }
}
