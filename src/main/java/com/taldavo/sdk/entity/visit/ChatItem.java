package com.taldavo.sdk.entity.visit;

import com.taldavo.sdk.entity.SDKEntity;

/**
 * <b>ENTITY</b><br>
 * A post in a chat feed.
 */
public interface ChatItem extends SDKEntity {

    String getMessageType();

    long getOrdinal();

    boolean isSelf();

    String getUserType();

    String getDecodedMessage();

    String getFullName();
}
