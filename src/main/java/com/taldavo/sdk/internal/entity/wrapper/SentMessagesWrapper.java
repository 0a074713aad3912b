package com.taldavo.sdk.internal.entity.wrapper;

import androidx.annotation.NonNull;

import com.taldavo.sdk.internal.entity.securemessage.mailbox.SentMessagesImpl;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * <p>Deserialization class to handle the HTTP response of a get sent messages request.</p>
 */
public class SentMessagesWrapper extends ValueWrapper<SentMessagesImpl> {

    @SerializedName("sentMessages")
    @Expose
    private SentMessagesImpl sentMessages;

    @NonNull
    @Override
    public SentMessagesImpl getValue() {
        return sentMessages;
    }

    public SentMessagesImpl getSentMessages() {
        return sentMessages;
    }
}
