package com.taldavo.sdk.entity.securemessage.mailbox;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taldavo.sdk.entity.SDKEntity;

import java.util.List;

/**
 * <b>ENTITY</b><br>
 * Represents a consumer's inbox or outbox.
 * @param <T> the kind of Secure Message this mailbox holds
 */
public interface Mailbox<T extends MailboxMessage> extends SDKEntity {

    /**
     * Get a list of secure messages for viewing
     *
     * @return The list of messages
     */
    @Nullable
    List<T> getMessages();

    /**
     * Get the timestamp of the mailbox
     *
     * @return The timestamp of the mailbox
     */
    @NonNull
    Long getTimestamp();
}
