package com.taldavo.sdk.internal.visitconsole.apprtc.pexip.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The token given on joining a conference, with the id of the participant it made.
 */
public class PexipRequestToken extends PexipToken {

    @Expose
    @SerializedName("participant_uuid")
    private String participantUuid;

    public String getParticipantUuid() {
        return participantUuid;
    }
}
