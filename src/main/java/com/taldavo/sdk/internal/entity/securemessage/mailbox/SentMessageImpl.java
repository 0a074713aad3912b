package com.taldavo.sdk.internal.entity.securemessage.mailbox;

import com.taldavo.sdk.entity.securemessage.mailbox.SentMessage;
import com.taldavo.sdk.internal.entity.AbsParcelableEntity;

public class SentMessageImpl extends MailboxMessageImpl implements SentMessage {

    public static final AbsParcelableEntity.EntityCreator<SentMessageImpl> CREATOR = new AbsParcelableEntity.EntityCreator<>(SentMessageImpl.class);

    /**
     * Always "Sent": the mailbox that the server reads the message from.
     */
    @Override
    public String getType() {
        return "Sent";
    }
}
