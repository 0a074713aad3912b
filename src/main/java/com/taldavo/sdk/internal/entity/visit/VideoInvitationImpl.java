/*
 * Represents a video invitation identified by a single email address read from the JSON key email.
 */
package com.taldavo.sdk.internal.entity.visit;

import com.taldavo.sdk.internal.entity.AbsHashableEntity;
import com.taldavo.sdk.internal.entity.AbsParcelableEntity;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * SDK Implementation of Video Invitation.
 */
public class VideoInvitationImpl extends AbsHashableEntity implements VideoInvitation {

  public static final AbsParcelableEntity.EntityCreator<VideoInvitationImpl> CREATOR =
      new AbsParcelableEntity.EntityCreator<VideoInvitationImpl>(VideoInvitationImpl.class);

  @Expose
  @SerializedName(value = "email")
  private String email;

  @Override
  protected Object[] getHashable() {
    // Email is the sole hashable value, so invitations to the same address yield equal hashable
    // arrays.
    return new Object[] {
        email
    };
  }
}
