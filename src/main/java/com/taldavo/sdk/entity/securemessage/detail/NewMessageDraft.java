package com.taldavo.sdk.entity.securemessage.detail;

/**
 * <b>ENTITY</b><br>
 * A draft of a new message.
 */
public interface NewMessageDraft extends AddressableMessageDraft {
}
