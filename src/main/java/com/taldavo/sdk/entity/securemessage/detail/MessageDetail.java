package com.taldavo.sdk.entity.securemessage.detail;

import com.taldavo.sdk.entity.securemessage.SecureMessage;

/**
 * <b>ENTITY</b><br>
 * A secure message with its body and attachments.
 */
public interface MessageDetail extends SecureMessage {

    boolean canReply();
}
