package com.taldavo.sdk.entity.securemessage.mailbox;

/**
 * <b>ENTITY</b><br>
 * A message in the inbox.
 */
public interface InboxMessage extends MailboxMessage {
}
