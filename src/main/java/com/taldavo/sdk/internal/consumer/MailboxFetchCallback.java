/*
 * Fetches a mailbox from one response. On success, the inbox in the wrapper body is sorted and
 * passed to the callback with a null error. An unsuccessful response is left to the
 * ErrorHandlingCallback base, which received the resolver.
 */
package com.taldavo.sdk.internal.consumer;

import app.callback.ResponseCallback;
import com.taldavo.sdk.internal.entity.SDKErrorImpl;
import com.taldavo.sdk.internal.entity.securemessage.mailbox.MailboxImpl;
import com.taldavo.sdk.internal.entity.wrapper.InboxWrapper;
import com.taldavo.sdk.internal.network.ErrorHandlingCallback;

import retrofit2.Call;
import retrofit2.Response;

class MailboxFetchCallback extends ErrorHandlingCallback<InboxWrapper, SDKErrorImpl> {
    final SecureMessageClient secureMessageClient;
    final ResponseCallback callback;

    MailboxFetchCallback(SecureMessageClient secureMessageClient, ResponseCallback resolver,
                         ResponseCallback callback) {
        super(resolver);
        this.secureMessageClient = secureMessageClient;
        this.callback = callback;
    }

    @Override
    public void onResponse(Call<InboxWrapper> call, Response<InboxWrapper> response) {
        if (response.isSuccessful()) {
            MailboxImpl mailbox = response.body().getInbox();
            // Sorting runs before delivery, so the callback only sees messages already ordered by
            // MailboxImpl.sortMessages.
            mailbox.sortMessages();
            callback.onResponse(mailbox, null);
        } else {
            super.onResponse(call, response);
        }
    }
}
