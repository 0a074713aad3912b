/*
 * Mailbox of sent messages with no fields beyond its message list. MailboxImpl's merge and sort
 * logic uses that list through the four hooks, so the inherited copyFrom copies only timestamp and
 * total.
 */
package com.taldavo.sdk.internal.entity.securemessage.mailbox;

import com.taldavo.sdk.entity.securemessage.mailbox.SentMessage;
import com.taldavo.sdk.entity.securemessage.mailbox.SentMessages;
import com.taldavo.sdk.internal.entity.AbsParcelableEntity;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SentMessagesImpl extends MailboxImpl<SentMessage, SentMessageImpl> implements SentMessages {

    public static final AbsParcelableEntity.EntityCreator<SentMessagesImpl> CREATOR = new AbsParcelableEntity.EntityCreator<>(SentMessagesImpl.class);

    @Expose
    @SerializedName("messages")
    private List<SentMessageImpl> messages;

    @Override
    protected List<SentMessageImpl> getMessageList() {
        return messages;
    }

    @Override
    public List<SentMessage> getMessages() {
        // The cast after widening to a wildcard returns the same list object, so sorts and
        // removals made through getMessages act directly on messages.
        final List<? extends SentMessage> sentMsgs = messages;
        return (List<SentMessage>) sentMsgs;
    }

    @Override
    protected void insertMessage(final int index, final SentMessageImpl message) {
        messages.add(index, message);
    }

    @Override
    protected void addMessage(final SentMessageImpl message) {
        messages.add(message);
    }
}
