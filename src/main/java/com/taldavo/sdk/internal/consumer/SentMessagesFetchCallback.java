/*
 * Fetches the sent-messages mailbox. On success, the mailbox in the wrapper body is sorted and
 * then passed to the callback with a null error. An unsuccessful response is handled by the
 * ErrorHandlingCallback base, which was given the resolver.
 */
package com.taldavo.sdk.internal.consumer;

import app.callback.ResponseCallback;
import com.taldavo.sdk.internal.entity.SDKErrorImpl;
import com.taldavo.sdk.internal.entity.securemessage.mailbox.MailboxImpl;
import com.taldavo.sdk.internal.entity.wrapper.SentMessagesWrapper;
import com.taldavo.sdk.internal.network.ErrorHandlingCallback;

import retrofit2.Call;
import retrofit2.Response;

class SentMessagesFetchCallback extends ErrorHandlingCallback<SentMessagesWrapper, SDKErrorImpl> {
    final SecureMessageClient secureMessageClient;
    final ResponseCallback callback;

    SentMessagesFetchCallback(SecureMessageClient secureMessageClient, ResponseCallback resolver,
                              ResponseCallback callback) {
        // Failures and results can go to different listeners: the base class keeps the resolver
        // for errors, while callback only gets the sorted mailbox.
        super(resolver);
        this.secureMessageClient = secureMessageClient;
        this.callback = callback;
    }

    @Override
    public void onResponse(Call<SentMessagesWrapper> call, Response<SentMessagesWrapper> response) {
        if (response.isSuccessful()) {
            MailboxImpl mailbox = response.body().getSentMessages();
            mailbox.sortMessages();
            callback.onResponse(mailbox, null);
        } else {
            super.onResponse(call, response);
        }
    }
}
