package com.taldavo.sdk.entity.securemessage.mailbox;

/**
 * <b>ENTITY</b><br>
 * A message that the consumer sent.
 */
public interface SentMessage extends MailboxMessage {
}
