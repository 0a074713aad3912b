package com.taldavo.sdk.entity.securemessage.mailbox;

import com.taldavo.sdk.entity.securemessage.SecureMessage;

/**
 * <b>ENTITY</b><br>
 * A message as a mailbox lists it.
 */
public interface MailboxMessage extends SecureMessage {
}
