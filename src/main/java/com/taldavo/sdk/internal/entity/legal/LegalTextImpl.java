/*
 * Models one legal text entry. Gson fills required, entityType and title from JSON, while the
 * accepted flag lives only in memory and changes through setAccepted. Identity comes from
 * AbsIdEntity.
 */
package com.taldavo.sdk.internal.entity.legal;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.taldavo.sdk.entity.legal.LegalText;
import com.taldavo.sdk.internal.entity.AbsIdEntity;
import com.taldavo.sdk.internal.entity.AbsParcelableEntity;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Internal implementation of {@link LegalText}.
 */
public class LegalTextImpl extends AbsIdEntity implements LegalText {
    public static final AbsParcelableEntity.EntityCreator<LegalTextImpl> CREATOR = new AbsParcelableEntity.EntityCreator<>(LegalTextImpl.class);

    @Expose
    @SerializedName("required")
    private boolean required;

    @Expose
    @SerializedName("entityType")
    @VisibleForTesting
    String entityType;

    @Expose
    @SerializedName("title")
    private String title;

    private boolean accepted;

    public boolean isAccepted() {
        return accepted;
    }

    @Override
    @NonNull
    public String getEntityType() {
        return entityType;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public boolean isRequired() {
        return required;
    }

    @Override
    public void setAccepted(boolean accepted) {
        this.accepted = accepted;
    }
}
