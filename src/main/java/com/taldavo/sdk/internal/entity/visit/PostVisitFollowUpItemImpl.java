/*
 * Represents one post-visit follow-up item filled from the JSON keys description, time and type,
 * with the time kept as text until read.
 */
package com.taldavo.sdk.internal.entity.visit;

import androidx.annotation.NonNull;

import com.taldavo.sdk.entity.visit.PostVisitFollowUpItem;
import com.taldavo.sdk.internal.entity.AbsHashableEntity;
import com.taldavo.sdk.internal.entity.AbsParcelableEntity;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * SDK Implementation of {@link PostVisitFollowUpItem}.
 */
public class PostVisitFollowUpItemImpl extends AbsHashableEntity implements PostVisitFollowUpItem {

  public static final AbsParcelableEntity.EntityCreator<PostVisitFollowUpItemImpl> CREATOR =
      new AbsParcelableEntity.EntityCreator<PostVisitFollowUpItemImpl>(PostVisitFollowUpItemImpl.class);

  @Expose
  @SerializedName(value = "description")
  private String description;

  @Expose
  @SerializedName(value = "time")
  private String time;

  @Expose
  @SerializedName(value = "type")
  private String type;

  @NonNull
  @Override
  public String getDescription() {
    return description;
  }

  @Override
  protected Object[] getHashable() {
    // Description, time and type, in that order, are the values handed to AbsHashableEntity, so
    // items differing in any one of them yield different hashable arrays.
    return new Object[] {
        description, time, type
    };
  }

  @Override
  public long getTime() {
    // The time is stored as a string and parsed on each call, so "1500" yields 1500L, while null
    // or non-numeric text throws NumberFormatException.
    return Long.parseLong(time);
  }

  @NonNull
  @Override
  public String getType() {
    return type;
  }

}
