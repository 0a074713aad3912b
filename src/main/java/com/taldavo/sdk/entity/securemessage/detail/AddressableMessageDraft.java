package com.taldavo.sdk.entity.securemessage.detail;

import androidx.annotation.Nullable;

/**
 * <b>ENTITY</b><br>
 * Message draft which has a user provided recipient.
 */
public interface AddressableMessageDraft extends MessageDraft {
    /**
     * Gets the recipient {@link SecureMessageContact} of the draft.
     *
     * @return the recipient contact, or null if there is none
     */
    @Nullable
    SecureMessageContact getRecipientContact();
}
