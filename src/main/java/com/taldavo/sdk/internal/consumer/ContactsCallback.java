/*
 * Handles the contacts response for SecureMessageClient.getContacts. On success it stamps every
 * returned contact with the requesting consumer's id. For success and failure alike, it then hands
 * the response to the inherited ErrorHandlingCallback handling, which was built from the caller's
 * callback. SecureMessageClient's InvalidContactDraftCheck later compares this stamped id with the
 * consumer that sends a message.
 */
package com.taldavo.sdk.internal.consumer;

import androidx.annotation.NonNull;

import com.taldavo.sdk.entity.consumer.Consumer;
import com.taldavo.sdk.internal.entity.AbsIdEntity;
import com.taldavo.sdk.internal.entity.SDKErrorImpl;
import com.taldavo.sdk.internal.entity.securemessage.detail.SecureMessageContactImpl;
import com.taldavo.sdk.internal.entity.wrapper.SecureMessageContactsWrapper;
import com.taldavo.sdk.internal.network.ErrorHandlingCallback;

import app.callback.ResponseCallback;
import retrofit2.Call;
import retrofit2.Response;

import java.util.Collection;

class ContactsCallback extends ErrorHandlingCallback<SecureMessageContactsWrapper, SDKErrorImpl> {

    final SecureMessageClient client;

    final Consumer consumer;

    ContactsCallback(final SecureMessageClient client, final ResponseCallback responseCallback,
                     final Consumer consumer) {
        super(responseCallback);
        this.client = client;
        this.consumer = consumer;
    }

    @Override
    public void onResponse(@NonNull final Call<SecureMessageContactsWrapper> call,
                           @NonNull final Response<SecureMessageContactsWrapper> response) {
        if (response.isSuccessful()) {
            final Collection<SecureMessageContactImpl> responseEntities = response.body().getData();
            // Stamping runs before super.onResponse, so the inherited handling works on contacts
            // that already carry the consumer's id.
            for (final SecureMessageContactImpl contact : responseEntities) {
                contact.setContactId(((AbsIdEntity) consumer).getId());
            }
        }
        super.onResponse(call, response);
    }
}
