package com.taldavo.sdk.internal.entity;

import androidx.annotation.Nullable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Base of the entities the server sends: each carries its own URL and its named links to the
 * related resources.
 */
public abstract class AbsSDKEntity extends AbsParcelableEntity {

    @SerializedName("links")
    @Expose
    private List<RestLink> links;

    @SerializedName("href")
    @Expose
    private String href;

    public List<RestLink> getLinks() {
        return links;
    }

    protected void setLinks(final List<RestLink> links) {
        this.links = links;
    }

    /**
     * @return this entity's own URL
     */
    public String getHref() {
        return href;
    }

    protected void setHref(final String href) {
        this.href = href;
    }

    /**
     * @param name the name of the link
     * @return the first link with that name, or null when there is none
     */
    @Nullable
    public RestLink getLink(final String name) {
        if (links != null) {
            for (final RestLink link : links) {
                if (link.getName() != null && link.getName().equals(name)) {
                    return link;
                }
            }
        }
        return null;
    }
}
