package com.taldavo.sdk.entity.consumer.tracker;

import com.taldavo.sdk.entity.SDKEntity;

/**
 * <b>ENTITY</b><br>
 * One value of a tracker entry to send.
 */
public interface TrackerDataPointEntry extends SDKEntity {
}
