package com.taldavo.sdk.internal.visitconsole.apprtc.pexip.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The envelope of the conference service's answers: a status ("success" when it worked) and the
 * result.
 */
public class PexipResponse<T> {

    @Expose
    @SerializedName("status")
    private String status;

    @Expose
    @SerializedName("result")
    private T result;

    public String getStatus() {
        return status;
    }

    public T getResult() {
        return result;
    }
}
