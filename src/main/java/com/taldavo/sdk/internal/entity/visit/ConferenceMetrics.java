/*
 * Declares no fields or methods of its own; it only adds a CREATOR built from its class to
 * AbsSDKEntity.
 */
package com.taldavo.sdk.internal.entity.visit;

import com.taldavo.sdk.internal.entity.AbsParcelableEntity;
import com.taldavo.sdk.internal.entity.AbsSDKEntity;

public class ConferenceMetrics extends AbsSDKEntity {

    public static final AbsParcelableEntity.EntityCreator<ConferenceMetrics> CREATOR = new AbsParcelableEntity.EntityCreator<>(ConferenceMetrics.class);

}
