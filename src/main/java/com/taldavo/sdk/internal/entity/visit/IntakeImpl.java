/*
 * Holds a visit intake as read from JSON: medications, conditions and allergies as
 * ConsumerHealthItemImpl lists, plus TopicImpl topics, each bound to its JSON key through Gson
 * annotations. Each getter hands back its field list retyped to the public interface, so callers
 * see only interface types.
 */
package com.taldavo.sdk.internal.entity.visit;

import androidx.annotation.NonNull;

import com.taldavo.sdk.entity.health.ConsumerHealthItem;
import com.taldavo.sdk.entity.visit.Intake;
import com.taldavo.sdk.entity.visit.Topic;
import com.taldavo.sdk.internal.entity.AbsParcelableEntity;
import com.taldavo.sdk.internal.entity.health.ConsumerHealthItemImpl;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * SDK Implementation of Intake.
 */
public class IntakeImpl extends AbsParcelableEntity implements Intake {

  public static final AbsParcelableEntity.EntityCreator<IntakeImpl> CREATOR =
      new AbsParcelableEntity.EntityCreator<>(IntakeImpl.class);

  @Expose
  @SerializedName("medications")
  private List<ConsumerHealthItemImpl> medications;

  @Expose
  @SerializedName("conditions")
  private List<ConsumerHealthItemImpl> conditions;

  @Expose
  @SerializedName("allergies")
  private List<ConsumerHealthItemImpl> allergies;

  @Expose
  @SerializedName("topics")
  private List<TopicImpl> topics;

  @NonNull
  @Override
  public List<ConsumerHealthItem> getAllergies() {
    // The detour through the raw List type lets an implementation list be returned as an interface
    // list, which generics would otherwise reject; it is the same list object, so edits through
    // the returned list change this entity.
    return (List<ConsumerHealthItem>) (List) allergies;
  }

  @NonNull
  @Override
  public List<ConsumerHealthItem> getConditions() {
    return (List<ConsumerHealthItem>) (List) conditions;
  }

  @NonNull
  @Override
  public List<ConsumerHealthItem> getMedications() {
    return (List<ConsumerHealthItem>) (List) medications;
  }

  @NonNull
  @Override
  public List<Topic> getTopics() {
    return (List<Topic>) (List) topics;
  }
}
