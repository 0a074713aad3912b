package com.taldavo.sdk.entity.consumer.tracker;

import com.taldavo.sdk.entity.SDKEntity;

/**
 * <b>ENTITY</b><br>
 * Tracker entries to send, with the time they were measured at.
 */
public interface TrackersRequest extends SDKEntity {
}
