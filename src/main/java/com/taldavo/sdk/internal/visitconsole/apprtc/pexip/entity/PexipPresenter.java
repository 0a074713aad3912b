/*
 * Holds the "presenter_name" of a presentation start event; the call client only logs the name
 * when a presentation starts.
 */
package com.taldavo.sdk.internal.visitconsole.apprtc.pexip.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The participant who started presenting.
 */
public class PexipPresenter {

    @Expose
    @SerializedName("presenter_name")
    private String presenterName;

    public String getPresenterName() {
        return presenterName;
    }
}
