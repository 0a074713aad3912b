package com.taldavo.sdk.internal.entity.visit;

import com.taldavo.sdk.entity.SDKEntity;

/**
 * An invitation of a guest to a video visit.
 */
public interface VideoInvitation extends SDKEntity {
}
