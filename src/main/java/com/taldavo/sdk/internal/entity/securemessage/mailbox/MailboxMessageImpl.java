/*
 * Common fields read from JSON for mailbox entries: preview text, recipients, sender name, and
 * replied and attachment flags. Subclasses supply getType.
 */
package com.taldavo.sdk.internal.entity.securemessage.mailbox;

import androidx.annotation.NonNull;

import com.taldavo.sdk.entity.securemessage.mailbox.MailboxMessage;
import com.taldavo.sdk.internal.entity.securemessage.SecureMessageImpl;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public abstract class MailboxMessageImpl extends SecureMessageImpl implements MailboxMessage {

    @Expose
    @SerializedName("bodyPreview")
    protected String bodyPreview;

    @Expose
    @SerializedName("nonMemberRecipients")
    protected List<String> nonMemberRecipients;

    @Expose
    @SerializedName("senderName")
    protected String senderName;

    /**
     * This flag and the attachment flag below come from the JSON keys "isReplied" and
     * "hasAttachment", and default to false when a key is absent.
     */
    @Expose
    @SerializedName("isReplied")
    protected boolean replied;

    @Expose
    @SerializedName("hasAttachment")
    protected boolean attachment;

    public String getBodyPreview() {
        return bodyPreview;
    }

    /**
     * Returns the nonMemberRecipients list itself, not a copy.
     */
    @NonNull
    public List<String> getRecipients() {
        return nonMemberRecipients;
    }

    /**
     * Joins the recipients in list order with ", " between them and none after the last: ["a",
     * "b", "c"] gives "a, b, c", a single entry gives just that entry, and an empty list gives "".
     */
    @NonNull
    public String getRecipientsNames() {
        final StringBuilder sb = new StringBuilder();

        final List<String> recipients = getRecipients();
        for (int i = 0; i < recipients.size(); i++) {
            sb.append(recipients.get(i));
            if (i < recipients.size() - 1) {
                sb.append(", ");
            }
        }

        return sb.toString();
    }

    @NonNull
    public String getSenderName() {
        return senderName;
    }

    public boolean hasAttachment() {
        return attachment;
    }

    public boolean isReplied() {
        return replied;
    }

    public abstract String getType();
}
