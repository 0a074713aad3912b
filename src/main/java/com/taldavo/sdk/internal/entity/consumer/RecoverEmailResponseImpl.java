/*
 * Response to an email recovery request, holding a status string and an email string.
 */
package com.taldavo.sdk.internal.entity.consumer;

import androidx.annotation.NonNull;

import com.taldavo.sdk.entity.consumer.RecoverEmailResponse;
import com.taldavo.sdk.internal.entity.AbsHashableEntity;
import com.taldavo.sdk.internal.entity.AbsParcelableEntity;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RecoverEmailResponseImpl extends AbsHashableEntity implements RecoverEmailResponse {

    @SuppressWarnings("unused")
    public static final AbsParcelableEntity.EntityCreator<RecoverEmailResponseImpl> CREATOR = new AbsParcelableEntity.EntityCreator<>(RecoverEmailResponseImpl.class);

    @Expose
    @SerializedName("status")
    private String status;
    @Expose
    @SerializedName("email")
    private String email;

    @Override
    protected Object[] getHashable() {
        // status and email, in that order, are the values AbsHashableEntity uses for this entity.
        return new Object[] {status, email};
    }

    public String getRedactedEmail() {
        // Returns the email exactly as received in the JSON "email" field.
        return email;
    }

    @NonNull
    public String getStatus() {
        return status;
    }
}
