/*
 * Reports the state of matchmaking as read from JSON: a matchmaking flag, a status string and the
 * matched provider, which getProvider returns as a Provider.
 */
package com.taldavo.sdk.internal.entity.matchmaker;

import com.taldavo.sdk.entity.provider.Provider;
import com.taldavo.sdk.internal.entity.AbsHashableEntity;
import com.taldavo.sdk.internal.entity.AbsParcelableEntity;
import com.taldavo.sdk.internal.entity.provider.ProviderImpl;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MatchmakingStatus extends AbsHashableEntity {
    public static final AbsParcelableEntity.EntityCreator<MatchmakingStatus> CREATOR = new AbsParcelableEntity.EntityCreator<>(MatchmakingStatus.class);

    @Expose
    @SerializedName("matchmaking")
    private boolean matchmaking;
    @Expose
    @SerializedName("status")
    private String status;

    @Expose
    @SerializedName("provider")
    private ProviderImpl provider;

    public boolean isMatchmaking() {
        return matchmaking;
    }

    @Override
    protected Object[] getHashable() {
        // The matchmaking flag is left out, so two statuses that differ only in that flag give
        // equal arrays.
        return new Object[]{status, provider};
    }

    /**
     * Returns the parsed ProviderImpl through its Provider interface.
     */
    public Provider getProvider() {
        return provider;
    }

    public String getStatus() {
        return status;
    }
}
