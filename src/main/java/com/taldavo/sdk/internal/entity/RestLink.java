/*
 * Named URL read from JSON, with name and url both feeding getHashable in that order.
 */
package com.taldavo.sdk.internal.entity;

import androidx.annotation.VisibleForTesting;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A named link with its URL
 */
@SuppressWarnings({
        "unused",
        "CanBeFinal",
        "FieldCanBeLocal"
})
public class RestLink extends AbsHashableEntity {

    // Parses the parcel's JSON string back into a RestLink with Gson.
    public static final AbsParcelableEntity.EntityCreator<RestLink> CREATOR = new AbsParcelableEntity.EntityCreator<>(RestLink.class);

    // Package-private only so tests can set it directly; both fields follow this rule.
    @SerializedName(value = "url")
    @Expose
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    String url;

    @SerializedName(value = "name")
    @Expose
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    String name;

    @Override
    protected Object[] getHashable() {
        return new Object[] {
                name,
                url
        };
    }

    /**
     * @return the name of the link
     */
    public String getName() {
        return name;
    }

    /**
     * The link's URL
     *
     * @return the URL
     */
    public String getUrl() {
        return url;
    }
}
