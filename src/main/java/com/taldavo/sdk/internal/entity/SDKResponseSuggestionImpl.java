/*
 * Holds one suggestion read from JSON: a value, a title, a description and the suggestion text,
 * each tied to its JSON key by its serialized name. getHashable passes all four fields to the base
 * class, and CREATOR is the static field Android's Parcelable mechanism uses to rebuild instances.
 */
package com.taldavo.sdk.internal.entity;

import androidx.annotation.NonNull;

import com.taldavo.sdk.entity.SDKResponseSuggestion;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Default implementation of {@link SDKResponseSuggestion}.
 */
public class SDKResponseSuggestionImpl extends AbsHashableEntity implements SDKResponseSuggestion {

    public static final AbsParcelableEntity.EntityCreator<SDKResponseSuggestionImpl> CREATOR = new AbsParcelableEntity.EntityCreator<>(SDKResponseSuggestionImpl.class);

    @Expose
    @SerializedName("value")
    private String value;

    @Expose
    @SerializedName("title")
    private String title;

    @Expose
    @SerializedName("description")
    private String description;

    @Expose
    @SerializedName("suggestion")
    private String suggestion;

    @NonNull
    @Override
    public String getDescription() {
        return description;
    }

    @Override
    protected Object[] getHashable() {
        return new Object[]{value, title, description, suggestion};
    }

    @NonNull
    public String getSDKSuggestion() {
        // Returns the JSON "value" field, not the "suggestion" field; getSuggestion returns that
        // one.
        return value;
    }

    @NonNull
    @Override
    public String getSuggestion() {
        return suggestion;
    }

    @NonNull
    public String getTitle() {
        return title;
    }
}
