package com.taldavo.sdk.internal.entity.consumer.tracker;

import com.taldavo.sdk.entity.consumer.tracker.AbsTracker;
import com.taldavo.sdk.internal.entity.AbsIdEntity;
import com.taldavo.sdk.internal.entity.Id;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Base for tracker entities with an id, a title and a UUID.
 */
public abstract class AbsTrackerImpl extends AbsIdEntity implements AbsTracker {

    /**
     * Id of the tracker as sent in JSON.
     */
    @Expose
    @SerializedName("idJson")
    private Id idJson;

    /**
     * Name of the tracker.
     */
    @Expose
    @SerializedName("title")
    private String title;

    /**
     * UUID of the tracker.
     */
    @Expose
    @SerializedName("uuid")
    private String uuid;

    /** {@inheritDoc} */
    @Override
    public Id getId() {
        // Prefers the id read from the "idJson" key. It falls back to the AbsIdEntity id only when
        // JSON supplied none.
        return (idJson == null) ? super.getId() : idJson;
    }

    /** {@inheritDoc} */
    @Override
    public String getName() {
        // Returns the same value as getTitle; both read title.
        return title;
    }

    /**
     * Gets the tracker title.
     *
     * @return title
     */
    public String getTitle() {
        return title;
    }

    /** {@inheritDoc} */
    @Override
    public String getUUID() {
        return uuid;
    }

}
