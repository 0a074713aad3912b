/*
 * Holds the room id, username and password read from JSON and returns them through plain getters,
 * with no setters and no checks.
 */
package com.taldavo.sdk.internal.entity.vidyo;

import com.taldavo.sdk.internal.entity.AbsParcelableEntity;
import com.taldavo.sdk.internal.entity.AbsSDKEntity;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Vidyo connection info.
 */
public class VidyoInfo extends AbsSDKEntity {

    public static final AbsParcelableEntity.EntityCreator<VidyoInfo> CREATOR = new AbsParcelableEntity.EntityCreator<>(VidyoInfo.class);

    /**
     * Each of these fields stays null when its JSON key is absent.
     */
    @Expose
    @SerializedName("password")
    private String password;

    @Expose
    @SerializedName("roomId")
    private String roomId;

    @Expose
    @SerializedName("username")
    private String username;

    public String getRoomId() {
        return roomId;
    }

    public String getPassword() {
        return password;
    }

    public String getUsername() {
        return username;
    }
}
