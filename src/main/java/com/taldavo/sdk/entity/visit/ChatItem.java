package com.taldavo.sdk.entity.visit;

import com.taldavo.sdk.entity.SDKEntity;

/**
 * <b>ENTITY</b><br>
 * A post in a chat feed.
 */
public interface ChatItem extends SDKEntity {
}
