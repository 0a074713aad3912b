/*
 * Exposes a practice category as its title plus the list of SubCategoryImpl entries parsed from
 * JSON.
 */
package com.taldavo.sdk.internal.entity.practice;

import com.taldavo.sdk.entity.practice.Category;
import com.taldavo.sdk.entity.practice.SubCategory;
import com.taldavo.sdk.internal.entity.AbsIdEntity;
import com.taldavo.sdk.internal.entity.AbsParcelableEntity;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Internal implementation of {@link Category}.
 */
public class CategoryImpl extends AbsIdEntity implements Category {
    public static final AbsParcelableEntity.EntityCreator<CategoryImpl> CREATOR = new AbsParcelableEntity.EntityCreator<>(CategoryImpl.class);

    @Expose
    @SerializedName("subCategories")
    private List<SubCategoryImpl> subCategories;

    @Expose(serialize = true, deserialize = true)
    @SerializedName("title")
    private String title;

    @Override
    @SuppressWarnings("unchecked")
    public List<SubCategory> getSubCategories() {
        // The raw-type cast returns the same list object under the SubCategory element type
        // without copying it; each SubCategoryImpl implements SubCategory. A null list stays null.
        return (List) subCategories;
    }

    @Override
    public String getTitle() {
        return title;
    }
}
