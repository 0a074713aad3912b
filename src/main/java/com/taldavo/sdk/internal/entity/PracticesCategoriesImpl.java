/*
 * Pairs the list of practice categories with the list of practices from one JSON response,
 * exposing each under its interface type. Both whole lists feed getHashable, so two instances
 * differ there whenever any element differs.
 */
package com.taldavo.sdk.internal.entity;

import androidx.annotation.NonNull;

import com.taldavo.sdk.entity.PracticesCategories;
import com.taldavo.sdk.entity.practice.Category;
import com.taldavo.sdk.entity.practice.Practice;
import com.taldavo.sdk.internal.entity.practice.CategoryImpl;
import com.taldavo.sdk.internal.entity.practice.PracticeImpl;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

@SuppressWarnings("unused")
public class PracticesCategoriesImpl extends AbsHashableEntity implements PracticesCategories {

    public static final AbsParcelableEntity.EntityCreator<PracticesCategoriesImpl> CREATOR = new AbsParcelableEntity.EntityCreator<>(PracticesCategoriesImpl.class);

    @SuppressWarnings("unused")
    @SerializedName(value = "categories")
    @Expose
    private List<CategoryImpl> categories;

    @SuppressWarnings("unused")
    @SerializedName(value = "practices")
    @Expose
    private List<PracticeImpl> practices;

    @NonNull
    @SuppressWarnings("unchecked")
    public List<Category> getCategories() {
        // The double cast returns the stored list itself, not a copy, viewed through the Category
        // interface.
        return (List<Category>) (List<?>) categories;
    }

    @Override
    protected Object[] getHashable() {
        return new Object[] {
                categories,
                practices
        };
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public List<Practice> getPractices() {
        // Same view cast as getCategories, over the practices list.
        return (List<Practice>) (List<?>) practices;
    }


}
