package com.taldavo.sdk.entity.securemessage.mailbox;

/**
 * <b>ENTITY</b><br>
 * The messages that the consumer sent.
 */
public interface SentMessages extends Mailbox<SentMessage> {
}
