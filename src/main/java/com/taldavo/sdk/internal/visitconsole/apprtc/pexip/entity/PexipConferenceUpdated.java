/*
 * Holds the "locked" flag of a conference update event; a missing field leaves it false. The call
 * client only logs it.
 */
package com.taldavo.sdk.internal.visitconsole.apprtc.pexip.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A change of the conference's settings.
 */
public class PexipConferenceUpdated {

    @Expose
    @SerializedName("locked")
    private boolean locked;

    public boolean isLocked() {
        return locked;
    }
}
