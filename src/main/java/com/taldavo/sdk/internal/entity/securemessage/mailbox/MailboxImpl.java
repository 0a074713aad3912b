/*
 * Base for mailboxes that keeps a timestamp and total from JSON and merges a newer copy of the
 * same mailbox into this one. Subclasses own the message list, which the base reaches through four
 * hooks that must all refer to the same list. The list is re-sorted with SecureMessageImpl's
 * timestamp comparators after every merge and every change of sort order.
 */
package com.taldavo.sdk.internal.entity.securemessage.mailbox;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.taldavo.sdk.entity.securemessage.mailbox.Mailbox;
import com.taldavo.sdk.entity.securemessage.mailbox.MailboxMessage;
import com.taldavo.sdk.internal.entity.AbsSDKEntity;
import com.taldavo.sdk.internal.entity.securemessage.SecureMessageImpl;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class MailboxImpl<T extends MailboxMessage, M extends MailboxMessageImpl> extends AbsSDKEntity implements Mailbox<T> {

    @Expose
    @SerializedName("timestamp")
    @VisibleForTesting
    String timestamp;

    @Expose
    @SerializedName("total")
    @VisibleForTesting
    long total;

    /**
     * Set locally and not mapped from JSON; null or "asc" sorts ascending, and any other value,
     * such as "desc", sorts descending.
     */
    private String sortOrder = "asc";

    protected abstract List<M> getMessageList();

    protected abstract void insertMessage(final int position, final M message);

    protected abstract void addMessage(final M message);

    public void sortMessages() {
        final Comparator mailboxComparator =
                sortOrder != null && !"asc".equals(sortOrder) ? new SecureMessageImpl.DescendingTimestampComparator()
                        : new SecureMessageImpl.AscendingTimestampComparator();
        Collections.sort(getMessages(), mailboxComparator);
    }

    protected void copyFrom(final MailboxImpl mergeWith) {
        timestamp = mergeWith.timestamp;
        total = mergeWith.total;
    }

    /**
     * A null argument does nothing. An incoming message that equals one already in the list
     * replaces it at the same position, or only removes it when marked deleted; a new message is
     * appended unless deleted. Example: current [A, B] and incoming [B deleted, C] give [A, C]
     * before the final sort.
     */
    public void mergeFrom(final MailboxImpl<T, M> mergeWith) {
        if (mergeWith != null) {
            copyFrom(mergeWith);

            for (final M message : mergeWith.getMessageList()) {
                if (getMessages().contains(message)) {
                    final int pos = getMessages().indexOf(message);
                    getMessages().remove(pos);

                    if (!message.isDeleted()) {
                        insertMessage(pos, message);
                    }
                } else {
                    if (!message.isDeleted()) {
                        addMessage(message);
                    }
                }
            }

            // The sort runs last, so positions kept by insertMessage last only until the list is
            // reordered here.
            sortMessages();
        }
    }

    @NonNull
    @Override
    public Long getTimestamp() {
        // Throws NumberFormatException when timestamp is null or is not a whole number.
        return Long.parseLong(timestamp);
    }

    public long getTotal() {
        return total;
    }

    public void setSortOrder(final String sortOrder) {
        this.sortOrder = sortOrder;

        sortMessages();
    }
}
