/*
 * A draft addressed to a chosen contact. Once a contact is set, the recipient name and encrypted
 * id come from that contact. Until then they fall back to the values the base draft copied from
 * its source message or received through its setters.
 */
package com.taldavo.sdk.internal.entity.securemessage.detail;

import android.content.Context;

import androidx.annotation.NonNull;

import com.taldavo.sdk.entity.securemessage.detail.AddressableMessageDraft;
import com.taldavo.sdk.entity.securemessage.detail.SecureMessageContact;
import com.taldavo.sdk.internal.entity.AbsParcelableEntity;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * SDK Implementation of {@link AddressableMessageDraft}.
 */
public class AddressableMessageDraftImpl extends MessageDraftImpl implements AddressableMessageDraft {

  public static final AbsParcelableEntity.EntityCreator<AddressableMessageDraftImpl> CREATOR = new AbsParcelableEntity.EntityCreator<>(AddressableMessageDraftImpl.class);

  @SerializedName("recipientContact")
  private SecureMessageContactImpl recipientContact;

  public AddressableMessageDraftImpl(final Context context, final MessageDetailImpl messageDetail,
      final String draftType, List<String> allowedContentTypes, int maxSizeKb) {
    // Passes true, so the attachment references of a source detail are copied into
    // sourceAttachments.
    super(context, messageDetail, draftType, allowedContentTypes, maxSizeKb, true);
  }

  /**
   * Clears both the contact and the fallback fields, so afterwards both recipient getters return
   * null.
   */
  public void clearRecipientDetails() {
    setRecipientContact(null);
    setRecipientEncryptedId(null);
    setRecipientName(null);
  }

  @Override
  public SecureMessageContact getRecipientContact() {
    return recipientContact;
  }

  @Override
  public String getRecipientName() {
    return recipientContact != null ? recipientContact.getName() : super.getRecipientName();
  }

  @Override
  public String getRecipientEncryptedId() {
    // Reads the encrypted id of the id the contact inherits, not the separate contactId field.
    return recipientContact != null ? recipientContact.getId().getEncryptedId()
        : super.getRecipientEncryptedId();
  }

  public void setRecipientContact(@NonNull final SecureMessageContact contact) {
    // The cast accepts only a SecureMessageContactImpl; any other implementation throws
    // ClassCastException.
    recipientContact = (SecureMessageContactImpl) contact;
  }

}
