/*
 * Refreshes a SentMessages object the caller already holds. On success, the body's sent messages
 * are merged into it and that same object is passed to the callback. Otherwise the response goes
 * to the ErrorHandlingCallback base built from the resolver.
 */
package com.taldavo.sdk.internal.consumer;

import app.callback.ResponseCallback;
import com.taldavo.sdk.entity.securemessage.mailbox.SentMessages;
import com.taldavo.sdk.internal.entity.SDKErrorImpl;
import com.taldavo.sdk.internal.entity.securemessage.mailbox.MailboxImpl;
import com.taldavo.sdk.internal.entity.securemessage.mailbox.SentMessagesImpl;
import com.taldavo.sdk.internal.entity.wrapper.SentMessagesWrapper;
import com.taldavo.sdk.internal.network.ErrorHandlingCallback;

import retrofit2.Call;
import retrofit2.Response;

class SentMessagesUpdateCallback extends ErrorHandlingCallback<SentMessagesWrapper, SDKErrorImpl> {
    final SecureMessageClient secureMessageClient;
    final SentMessages sentMessages;
    final ResponseCallback callback;

    SentMessagesUpdateCallback(SecureMessageClient secureMessageClient, ResponseCallback resolver, SentMessages sentMessages,
                               ResponseCallback callback) {
        super(resolver);
        this.secureMessageClient = secureMessageClient;
        this.sentMessages = sentMessages;
        this.callback = callback;
    }

    @Override
    public void onResponse(Call<SentMessagesWrapper> call, Response<SentMessagesWrapper> response) {
        if (response.isSuccessful()) {
            // The merge casts the held object to MailboxImpl, so callers must pass a SentMessages
            // that is one. The callback then receives the updated original instance rather than
            // the new impl from the body.
            SentMessagesImpl impl = response.body().getSentMessages();
            ((MailboxImpl) sentMessages).mergeFrom(impl);
            callback.onResponse(sentMessages, null);
        } else {
            super.onResponse(call, response);
        }
    }
}
