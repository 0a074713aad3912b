/*
 * Received-message entity that adds the viewer's own recipient entry and a read flag to the common
 * mailbox fields, and reports its type as "Inbox".
 */
package com.taldavo.sdk.internal.entity.securemessage.mailbox;

import com.taldavo.sdk.entity.securemessage.mailbox.InboxMessage;
import com.taldavo.sdk.internal.entity.AbsParcelableEntity;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class InboxMessageImpl extends MailboxMessageImpl implements InboxMessage {

    public static final AbsParcelableEntity.EntityCreator<InboxMessageImpl> CREATOR = new AbsParcelableEntity.EntityCreator<>(InboxMessageImpl.class);

    @Expose
    @SerializedName("selfRecipient")
    private String selfRecipient;

    /**
     * Read from the JSON key "isUnread"; if the key is absent, the field keeps the default false.
     */
    @Expose
    @SerializedName("isUnread")
    private boolean unread;

    public String getSelfRecipient() {
        return selfRecipient;
    }

    public boolean isUnread() {
        return unread;
    }

    @Override
    public String getType() {
        return "Inbox";
    }

}
