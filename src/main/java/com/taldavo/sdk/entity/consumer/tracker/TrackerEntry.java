package com.taldavo.sdk.entity.consumer.tracker;

import com.taldavo.sdk.entity.SDKEntity;

/**
 * <b>ENTITY</b><br>
 * The values of one tracker to send.
 */
public interface TrackerEntry extends SDKEntity {
}
