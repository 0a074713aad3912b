package com.taldavo.sdk.entity.visit;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * <b>ENTITY</b><br>
 * Container for {@link ChatItem} entries
 */
public interface ChatHistory {
    /**
     * Get the last ordinal in the current chat.
     *
     * @return the ordinal
     */
    long getLastOrdinal();

    /**
     * Get a list of chat items in the chat history.
     *
     * @return the chat items, never null
     */
    @NonNull
    List<ChatItem> getChatItems();
}
