/*
 * Mailbox of received messages with an unread count. MailboxImpl's merge and sort logic reaches
 * messages through getMessageList, getMessages, insertMessage and addMessage, and all four use the
 * one messages field. copyFrom adds the unread count to the timestamp and total that the base
 * class copies.
 */
package com.taldavo.sdk.internal.entity.securemessage.mailbox;

import com.taldavo.sdk.entity.securemessage.mailbox.Inbox;
import com.taldavo.sdk.entity.securemessage.mailbox.InboxMessage;
import com.taldavo.sdk.internal.entity.AbsParcelableEntity;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class InboxImpl extends MailboxImpl<InboxMessage, InboxMessageImpl> implements Inbox {

    public static final AbsParcelableEntity.EntityCreator<InboxImpl> CREATOR = new AbsParcelableEntity.EntityCreator<>(InboxImpl.class);

    @Expose
    @SerializedName("messages")
    private List<InboxMessageImpl> messages;

    @Expose
    @SerializedName("unread")
    private long unread;

    @Override
    protected List<InboxMessageImpl> getMessageList() {
        return messages;
    }

    @Override
    public List<InboxMessage> getMessages() {
        // Widening to a wildcard and then casting returns the same list object rather than a copy,
        // so sorting or removing through getMessages changes messages itself.
        final List<? extends InboxMessage> inbox = messages;
        return (List<InboxMessage>) inbox;
    }

    public long getUnread() {
        return unread;
    }

    @Override
    protected void insertMessage(final int index, final InboxMessageImpl message) {
        messages.add(index, message);
    }

    @Override
    protected void addMessage(final InboxMessageImpl message) {
        messages.add(message);
    }

    @Override
    protected void copyFrom(final MailboxImpl mergeWith) {
        super.copyFrom(mergeWith);

        // mergeWith must be an InboxImpl; any other MailboxImpl makes this cast throw
        // ClassCastException.
        final InboxImpl inboxMerge = (InboxImpl) mergeWith;

        unread = inboxMerge.unread;
    }
}
