package com.taldavo.sdk.internal.entity.wrapper;

import androidx.annotation.NonNull;

import com.taldavo.sdk.internal.entity.securemessage.mailbox.InboxImpl;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * <p>Deserialization class to handle the HTTP response of a get inbox request.</p>
 */
public class InboxWrapper extends ValueWrapper<InboxImpl> {

    /**
     * The key is "mailbox" although the type is InboxImpl; annotation order has no effect on Gson.
     */
    @Expose
    @SerializedName("mailbox")
    private InboxImpl mailbox;

    @NonNull
    @Override
    public InboxImpl getValue() {
        return mailbox;
    }

    public InboxImpl getInbox() {
        return mailbox;
    }
}
