/*
 * Holds two strings from JSON and one check derived from the inviter.
 */
package com.taldavo.sdk.internal.entity.visit;

import com.taldavo.sdk.internal.entity.AbsParcelableEntity;
import com.taldavo.sdk.internal.entity.AbsSDKEntity;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Guest invite: the guest's email and who invited the guest.
 */
public class GuestInvite extends AbsSDKEntity {

    public static final AbsParcelableEntity.EntityCreator<GuestInvite> CREATOR = new AbsParcelableEntity.EntityCreator<>(GuestInvite.class);

    @Expose
    @SerializedName("inviter")
    private String inviter;

    @Expose
    @SerializedName("email")
    private String email;

    /**
     * True only for the exact string "MEMBER"; null, "member" or any other inviter gives false.
     */
    public boolean isInvitedByMember() {
        return "MEMBER".equals(inviter);
    }

    public String getEmail() {
        return email;
    }

}
