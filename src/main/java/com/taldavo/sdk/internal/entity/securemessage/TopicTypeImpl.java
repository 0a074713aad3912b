/*
 * Describes a message topic with a display name and a key; Gson fills it, and CREATOR rebuilds it
 * from a parcel.
 */
package com.taldavo.sdk.internal.entity.securemessage;

import androidx.annotation.VisibleForTesting;

import com.taldavo.sdk.entity.securemessage.TopicType;
import com.taldavo.sdk.internal.entity.AbsHashableEntity;
import com.taldavo.sdk.internal.entity.AbsParcelableEntity;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Implementation of {@link com.taldavo.sdk.entity.securemessage.TopicType}.
 */
public class TopicTypeImpl extends AbsHashableEntity implements TopicType {

  public static final AbsParcelableEntity.EntityCreator<TopicTypeImpl> CREATOR = new AbsParcelableEntity.EntityCreator<>(TopicTypeImpl.class);

  @SerializedName("name")
  @Expose
  @VisibleForTesting
  String name;

  @SerializedName("key")
  @Expose
  @VisibleForTesting
  String key;

  /**
   * Only the key feeds the hashing and equality of the base class, so two topics with the same key
   * and different names count as equal.
   */
  @Override
  protected Object[] getHashable() {
    return new Object[]{key};
  }

  public String getKey() {
    return key;
  }

  @Override
  public String getName() {
    return name;
  }

}
