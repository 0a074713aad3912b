/*
 * Read-only reference to an attachment, holding its name, size and type as Gson maps them from
 * JSON. Identity comes from AbsIdEntity, whose equals compares persistent ids, so name, size and
 * type play no part in equality.
 */
package com.taldavo.sdk.internal.entity;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.taldavo.sdk.entity.AttachmentReference;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Comparator;

/**
 * A reference to an attachment.
 *
 */
public class AttachmentReferenceImpl extends AbsIdEntity implements AttachmentReference {

    /**
     * One shared instance of AttachmentReferenceNameComparator, which holds the ordering rules.
     */
    public static final Comparator<AttachmentReferenceImpl> COMPARATOR =
            new AttachmentReferenceNameComparator();

    public static final AbsParcelableEntity.EntityCreator<AttachmentReferenceImpl> CREATOR = new AbsParcelableEntity.EntityCreator<>(
            AttachmentReferenceImpl.class);

    /**
     * Package-private only so tests can set it directly; other code reads it through getName.
     */
    @SuppressWarnings("unused")
    @SerializedName(value = "name")
    @Expose
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    String name;

    @SuppressWarnings("unused")
    @SerializedName(value = "size")
    @Expose
    private Long size;

    @SuppressWarnings("unused")
    @SerializedName(value = "type")
    @Expose
    private String type;

    /**
     * {@inheritDoc}
     */
    @NonNull
    @Override
    public String getName() {
        return name;
    }

    @NonNull
    public Long getSize() {
        // size is a boxed Long, so Gson leaves it null when the JSON has no size key.
        return size;
    }

    @NonNull
    public String getType() {
        return type;
    }

}
