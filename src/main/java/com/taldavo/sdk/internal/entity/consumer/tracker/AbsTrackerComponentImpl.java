package com.taldavo.sdk.internal.entity.consumer.tracker;

import com.taldavo.sdk.entity.consumer.tracker.AbsTrackerComponent;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Tracker Component contains all possible measured value descriptors.
 */
public abstract class AbsTrackerComponentImpl extends AbsTrackerImpl implements AbsTrackerComponent {

    @Expose
    @SerializedName("unitOfMeasureFullDescription")
    private String unitOfMeasurementFullDescription;

    @Expose
    @SerializedName("unitOfMeasureShortDescription")
    private String unitOfMeasurementShortDescription;

    /**
     * Gets full description of the unit of measurement.
     *
     * @return unit of measurement full description
     */
    public String getUnitOfMeasurementFullDescription() {
        return unitOfMeasurementFullDescription;
    }

    /**
     * Gets abbreviated description of the unit of measurement.
     *
     * @return unit of measurement short description
     */
    public String getUnitOfMeasurementShortDescription() {
        return unitOfMeasurementShortDescription;
    }

}
