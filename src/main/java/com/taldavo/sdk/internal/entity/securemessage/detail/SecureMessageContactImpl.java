/*
 * A contact that a message can be addressed to. Its name and whether it accepts secure messages
 * come from JSON. The id it inherits supplies the encrypted id that AddressableMessageDraftImpl
 * sends as the recipient, while a separate contact id is held apart from it.
 */
package com.taldavo.sdk.internal.entity.securemessage.detail;

import com.taldavo.sdk.entity.securemessage.detail.SecureMessageContact;
import com.taldavo.sdk.internal.entity.AbsIdEntity;
import com.taldavo.sdk.internal.entity.AbsParcelableEntity;
import com.taldavo.sdk.internal.entity.Id;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * SDK implementation of {@link SecureMessageContact}.
 */
public class SecureMessageContactImpl extends AbsIdEntity implements SecureMessageContact {

  public static final AbsParcelableEntity.EntityCreator<SecureMessageContactImpl> CREATOR = new AbsParcelableEntity.EntityCreator<>(SecureMessageContactImpl.class);

  @SerializedName("name")
  @Expose
  private String name;

  @SerializedName("acceptsSecureMessage")
  @Expose
  private boolean acceptsSecureMessageFlag;

  /**
   * Carries no JSON annotations, unlike the other fields; callers set it with setContactId.
   */
  private Id contactId;

  @Override
  public String getName() {
    return name;
  }

  @Override
  public boolean acceptsSecureMessage() {
    return acceptsSecureMessageFlag;
  }

  public void setContactId(final Id contactId) {
    this.contactId = contactId;
  }

  public Id getContactId() {
    return contactId;
  }
}
