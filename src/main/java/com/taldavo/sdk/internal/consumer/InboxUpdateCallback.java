/*
 * Refreshes an Inbox the caller already holds. A successful response's inbox is merged into that
 * same object, and the object is then handed to the result callback. Any unsuccessful response
 * goes to the ErrorHandlingCallback base, which was built from the resolver.
 */
package com.taldavo.sdk.internal.consumer;

import app.callback.ResponseCallback;
import com.taldavo.sdk.entity.securemessage.mailbox.Inbox;
import com.taldavo.sdk.internal.entity.SDKErrorImpl;
import com.taldavo.sdk.internal.entity.securemessage.mailbox.InboxImpl;
import com.taldavo.sdk.internal.entity.wrapper.InboxWrapper;
import com.taldavo.sdk.internal.network.ErrorHandlingCallback;

import retrofit2.Call;
import retrofit2.Response;

class InboxUpdateCallback extends ErrorHandlingCallback<InboxWrapper, SDKErrorImpl> {
    final SecureMessageClient secureMessageClient;
    final Inbox inbox;
    final ResponseCallback callback;

    InboxUpdateCallback(SecureMessageClient secureMessageClient, ResponseCallback resolver, Inbox inbox,
                        ResponseCallback callback) {
        super(resolver);
        this.secureMessageClient = secureMessageClient;
        this.inbox = inbox;
        this.callback = callback;
    }

    @Override
    public void onResponse(Call<InboxWrapper> call, Response<InboxWrapper> response) {
        if (response.isSuccessful()) {
            // The merge casts the caller's inbox to InboxImpl, so it must be one. The callback
            // receives that same updated instance, not the fresh inbox from the body.
            InboxImpl impl = response.body().getInbox();
            ((InboxImpl) inbox).mergeFrom(impl);
            callback.onResponse(inbox, null);
        } else {
            super.onResponse(call, response);
        }
    }
}
