/*
 * Exposes a practice subcategory as its name and the count of practices in it, both read from
 * JSON, with id handling inherited from AbsIdEntity. CategoryImpl holds a list of these.
 */
package com.taldavo.sdk.internal.entity.practice;

import com.taldavo.sdk.entity.practice.SubCategory;
import com.taldavo.sdk.internal.entity.AbsIdEntity;
import com.taldavo.sdk.internal.entity.AbsParcelableEntity;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Internal implementation of {@link SubCategory}.
 */
@SuppressWarnings("unused")
public class SubCategoryImpl extends AbsIdEntity implements SubCategory {
    public static final AbsParcelableEntity.EntityCreator<SubCategoryImpl> CREATOR = new AbsParcelableEntity.EntityCreator<>(SubCategoryImpl.class);

    @Expose
    @SerializedName("name")
    private String name;

    /**
     * Primitive int, so it reads 0 when the JSON omits practiceCount.
     */
    @Expose
    @SerializedName("practiceCount")
    private int practiceCount;

    @Override
    public String getName() {
        return name;
    }

    @Override
    public int getPracticeCount() {
        return practiceCount;
    }
}
