/*
 * Represents a visit topic with a title and description read from JSON and a local selection flag
 * that the client toggles.
 */
package com.taldavo.sdk.internal.entity.visit;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.taldavo.sdk.entity.visit.Topic;
import com.taldavo.sdk.internal.entity.AbsIdEntity;
import com.taldavo.sdk.internal.entity.AbsParcelableEntity;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * SDK Implementation of Topic.
 */
public class TopicImpl extends AbsIdEntity implements Topic {

  public static final AbsParcelableEntity.EntityCreator<TopicImpl> CREATOR =
      new AbsParcelableEntity.EntityCreator<TopicImpl>(TopicImpl.class);

  /**
   * Title and description are package-private so tests in this package can set them directly;
   * otherwise they come from JSON.
   */
  @Expose
  @SerializedName("title")
  @VisibleForTesting
  String title;

  @Expose
  @SerializedName("description")
  @VisibleForTesting
  String description;

  /**
   * Carries no Gson annotations, starts false, and changes only through setSelected.
   */
  private boolean selected;

  public String getDescription() {
    return description;
  }

  @NonNull
  public String getTitle() {
    return title;
  }

  @Override
  public boolean isSelected() {
    return selected;
  }

  public void setSelected(@NonNull boolean selected) {
    this.selected = selected;
  }

}
