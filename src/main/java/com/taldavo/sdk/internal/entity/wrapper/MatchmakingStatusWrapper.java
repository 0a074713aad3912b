package com.taldavo.sdk.internal.entity.wrapper;

import androidx.annotation.NonNull;

import com.taldavo.sdk.internal.entity.matchmaker.MatchmakingStatus;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * <p>Deserialization class to handle the JSON response from a call to get
 * matchmaking status.</p>
 */
public class MatchmakingStatusWrapper extends ValueWrapper<MatchmakingStatus> {
    /**
     * A broad key like "status" must match exactly; Gson ignores the other top-level keys in the
     * response.
     */
    @SerializedName("status")
    @Expose
    private MatchmakingStatus status;

    @NonNull
    @Override
    public MatchmakingStatus getValue() {
        return status;
    }
}
