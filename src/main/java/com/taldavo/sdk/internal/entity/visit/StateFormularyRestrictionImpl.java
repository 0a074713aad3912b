/*
 * Holds two state formulary flags read from JSON: whether it is restricted to OTC and whether a
 * state formulary is active.
 */
package com.taldavo.sdk.internal.entity.visit;

import com.taldavo.sdk.entity.visit.StateFormularyRestriction;
import com.taldavo.sdk.internal.entity.AbsParcelableEntity;
import com.taldavo.sdk.internal.entity.AbsSDKEntity;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * SDK implementation of State Formulary Restriction.
 */
public class StateFormularyRestrictionImpl extends AbsSDKEntity implements StateFormularyRestriction {

  public static final AbsParcelableEntity.EntityCreator<StateFormularyRestrictionImpl> CREATOR =
      new AbsParcelableEntity.EntityCreator<StateFormularyRestrictionImpl>(StateFormularyRestrictionImpl.class);

  /**
   * The JSON keys carry an is prefix that the field names lack; a key absent from the JSON leaves
   * its primitive field at false.
   */
  @Expose
  @SerializedName("isRestrictedToOtc")
  private boolean restrictedToOtc;

  @Expose
  @SerializedName("isStateFormularyActive")
  private boolean stateFormularyActive;

  @Override
  public boolean isRestrictedToOtc() {
    return restrictedToOtc;
  }

  @Override
  public boolean isStateFormularyActive() {
    return stateFormularyActive;
  }

}
