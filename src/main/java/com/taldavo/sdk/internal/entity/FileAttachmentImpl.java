/*
 * File prepared for upload through setters: its name, type, an optional comment and visit, and the
 * stream its content is read from. Only type and name feed getHashable, so comment, visit and
 * stream do not distinguish two attachments there.
 */
package com.taldavo.sdk.internal.entity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taldavo.sdk.entity.FileAttachment;
import com.taldavo.sdk.entity.UploadAttachment;
import com.taldavo.sdk.entity.visit.Visit;

import java.io.InputStream;

@SuppressWarnings("unused")
public class FileAttachmentImpl extends AbsHashableEntity implements FileAttachment, UploadAttachment {

    public static final AbsParcelableEntity.EntityCreator<FileAttachmentImpl> CREATOR = new AbsParcelableEntity.EntityCreator<>(FileAttachmentImpl.class);

    /**
     * These fields have no SerializedName, so Gson uses the field names themselves as JSON keys.
     */
    private String comment;
    /**
     * transient keeps Gson from writing or reading it, so an instance rebuilt through CREATOR has
     * a null stream and needs setInputStream again before it can be read.
     */
    private transient InputStream inputStream;
    private String name;
    private String type;
    private Visit visit;

    @Nullable
    @Override
    public String getComment() {
        return comment;
    }

    @Override
    protected Object[] getHashable() {
        return new Object[] { type, name };
    }

    @NonNull
    public InputStream getInputStream() {
        return inputStream;
    }

    @Override
    public String getName() {
        return name;
    }

    @NonNull
    @Override
    public String getType() {
        return type;
    }

    @Nullable
    @Override
    public Visit getVisit() {
        return visit;
    }

    public void setComment(@NonNull String comment) {
        this.comment = comment;
    }

    public void setInputStream(@NonNull InputStream inputStream) {
        this.inputStream = inputStream;
    }

    public void setName(@NonNull String name) {
        this.name = name;
    }

    public void setType(@NonNull String type) {
        this.type = type;
    }

    public void setVisit(@NonNull Visit visit) {
        this.visit = visit;
    }
}
