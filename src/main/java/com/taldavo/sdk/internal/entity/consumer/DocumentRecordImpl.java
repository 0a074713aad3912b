package com.taldavo.sdk.internal.entity.consumer;

import androidx.annotation.Nullable;

import com.taldavo.sdk.entity.consumer.DocumentRecord;
import com.taldavo.sdk.internal.entity.AbsIdEntity;
import com.taldavo.sdk.internal.entity.AbsParcelableEntity;
import com.taldavo.sdk.internal.entity.AttachmentReferenceImpl;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * An Object which contains a document record.
 */
public class DocumentRecordImpl extends AbsIdEntity implements DocumentRecord {

    @SuppressWarnings("unused")
    public static final AbsParcelableEntity.EntityCreator<DocumentRecordImpl> CREATOR = new AbsParcelableEntity.EntityCreator<>(DocumentRecordImpl.class);

    @Expose
    @SerializedName("sourceId")
    private String sourceId;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("description")
    private String description;
    /**
     * Held as epoch milliseconds in text form; getUploadDate converts it.
     */
    @Expose
    @SerializedName("uploadDate")
    private String uploadDate;
    /**
     * Holds the content of this document record.
     */
    @Expose
    @SerializedName("attachment")
    private AttachmentReferenceImpl attachment;

    /**
     * @return attachment object containing content of this document record
     */
    public AttachmentReferenceImpl getAttachment() {
        return attachment;
    }

    /**
     * @return the documents description
     */
    public String getDescription() {
        return description;
    }

    /**
     * @return the name
     */
    @Override
    public String getName() {
        return name;
    }

    /**
     * @return sourceId, if set; null otherwise
     */
    @Nullable
    public String getSourceId() {
        return sourceId;
    }

    /**
     * @return the documents uploadDate, or null if not set
     */
    @Nullable
    public Date getUploadDate() {
        // Parsed into a new Date on every call; for example, "1000" is one second after the epoch.
        // Non-numeric text throws NumberFormatException, and null gives null.
        return uploadDate != null ? new Date(Long.parseLong(uploadDate)) : null;
    }
}
