package com.taldavo.sdk.entity.securemessage.detail;

import com.taldavo.sdk.entity.securemessage.SecureMessage;

/**
 * <b>ENTITY</b><br>
 * A secure message being written.
 */
public interface MessageDraft extends SecureMessage {
}
