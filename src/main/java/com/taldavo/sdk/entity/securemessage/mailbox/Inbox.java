package com.taldavo.sdk.entity.securemessage.mailbox;

/**
 * <b>ENTITY</b><br>
 * The consumer's inbox.
 */
public interface Inbox extends Mailbox<InboxMessage> {
}
