package com.taldavo.sdk.internal.entity.wrapper;

import androidx.annotation.NonNull;

import com.taldavo.sdk.internal.entity.visit.VideoParticipantImpl;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * <p>Deserialization class to handle the JSON response carrying a guest's video participant.</p>
 */
public class VideoParticipantWrapper extends EntityWrapper<VideoParticipantImpl> {

    @SerializedName("videoParticipant")
    @Expose
    private VideoParticipantImpl videoParticipant;

    @NonNull
    @Override
    public VideoParticipantImpl getValue() {
        return videoParticipant;
    }
}
