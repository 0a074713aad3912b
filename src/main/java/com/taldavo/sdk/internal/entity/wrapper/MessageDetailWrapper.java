/*
 * Reads a secure message detail from the "message" key into a MessageDetailImpl and returns it
 * typed as the public MessageDetail interface.
 */
package com.taldavo.sdk.internal.entity.wrapper;

import androidx.annotation.NonNull;

import com.taldavo.sdk.entity.securemessage.detail.MessageDetail;
import com.taldavo.sdk.internal.entity.securemessage.detail.MessageDetailImpl;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * <p>Deserialization class to handle get secure message detail responses.</p>
 */
public class MessageDetailWrapper extends ValueWrapper<MessageDetail> {
    @SerializedName("message")
    @Expose
    private MessageDetailImpl message;

    @NonNull
    @Override
    public MessageDetail getValue() {
        // Widening to MessageDetail needs no cast because MessageDetailImpl is assignable to it.
        return message;
    }
}
