package com.taldavo.sdk.internal.entity.consumer.tracker;

import com.taldavo.sdk.entity.consumer.tracker.TrackerComponentTemplate;
import com.taldavo.sdk.internal.entity.AbsParcelableEntity;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Template of a tracker component with its value range.
 */
public class TrackerComponentTemplateImpl extends AbsTrackerComponentImpl
        implements TrackerComponentTemplate {

    /**
     * Looked up by Android's Parcel under the name CREATOR.
     */
    public static final AbsParcelableEntity.EntityCreator<TrackerComponentTemplateImpl> CREATOR =
            new AbsParcelableEntity.EntityCreator<>(TrackerComponentTemplateImpl.class);

    /**
     * Primitive double, so a JSON body without "minimum" or "maximum" leaves 0.0. A real zero
     * bound and an absent one look the same.
     */
    @Expose
    @SerializedName("minimum")
    private double minimum;

    @Expose
    @SerializedName("maximum")
    private double maximum;

    /**
     * Gets minimum value of possible value range.
     *
     * @return minimum value
     */
    public double getMinimum() {
        return minimum;
    }

    /**
     * Gets  maximum value of possible value range.
     *
     * @return maximum value
     */
    public double getMaximum() {
        return maximum;
    }

}
