/*
 * Declares a Parcelable entity with no fields of its own; CREATOR is the field Android's
 * Parcelable mechanism looks up to rebuild instances.
 */
package com.taldavo.sdk.internal.entity.visit;

import com.taldavo.sdk.internal.entity.AbsParcelableEntity;
import com.taldavo.sdk.internal.entity.AbsSDKEntity;

/**
 * SDK Implementation of Modality Vendor.
 */
public class ModalityVendor extends AbsSDKEntity {

  public static final AbsParcelableEntity.EntityCreator<ModalityVendor> CREATOR =
      new AbsParcelableEntity.EntityCreator<ModalityVendor>(ModalityVendor.class);
}
