package com.taldavo.sdk.internal.entity.consumer.tracker;

import com.taldavo.sdk.entity.consumer.tracker.TrackerComponentTemplate;
import com.taldavo.sdk.entity.consumer.tracker.TrackerTemplate;
import com.taldavo.sdk.internal.entity.AbsParcelableEntity;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Tracker Templates that can be used when creating a Tracker Data Point Entry
 */
public class TrackerTemplateImpl extends AbsTrackerImpl implements TrackerTemplate {

    public static final AbsParcelableEntity.EntityCreator<TrackerTemplateImpl> CREATOR =
            new AbsParcelableEntity.EntityCreator<>(TrackerTemplateImpl.class);

    /**
     * Package-private, unlike the other entity fields. It is filled from the "components" JSON
     * key.
     */
    @Expose
    @SerializedName("components")
    List<TrackerComponentTemplateImpl> components;

    /**
     * List of all components that are tracked inside a given tracker
     *
     * @return a list of tracker components
     */
    public List<TrackerComponentTemplate> getComponents() {
        // A raw-cast view of the same list, not a copy; null when the JSON had no "components".
        return (List) components;
    }

}
