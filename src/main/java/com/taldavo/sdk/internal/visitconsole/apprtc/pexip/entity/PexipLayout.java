/*
 * Holds the "view" value of a layout event, which the call client only logs; it stays null when
 * the field is absent.
 */
package com.taldavo.sdk.internal.visitconsole.apprtc.pexip.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A change of the conference's layout.
 */
public class PexipLayout {

    @Expose
    @SerializedName("view")
    private String view;

    public String getView() {
        return view;
    }
}
