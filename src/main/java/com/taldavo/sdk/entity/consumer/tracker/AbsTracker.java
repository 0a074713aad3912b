package com.taldavo.sdk.entity.consumer.tracker;

import com.taldavo.sdk.entity.NamedSDKEntity;

/**
 * <b>ENTITY</b><br>
 * Base of the health trackers.
 */
public interface AbsTracker extends NamedSDKEntity {

    String getUUID();
}
