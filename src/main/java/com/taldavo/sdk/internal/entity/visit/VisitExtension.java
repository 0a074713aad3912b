package com.taldavo.sdk.internal.entity.visit;

import com.taldavo.sdk.internal.entity.AbsParcelableEntity;
import com.taldavo.sdk.internal.entity.AbsSDKEntity;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Server-supplied extension offer holding a cost and a length. Both numeric fields stay 0 when
 * absent from the response.
 */
public class VisitExtension extends AbsSDKEntity {

    /**
     * Parcelable CREATOR
     */
    public static final AbsParcelableEntity.EntityCreator<VisitExtension> CREATOR = new AbsParcelableEntity.EntityCreator<>(VisitExtension.class);

    @Expose
    @SerializedName("extensionCost")
    private double extensionCost;

    /**
     * The unit of this length is not specified anywhere in this class.
     */
    @Expose
    @SerializedName("extensionTime")
    private int extensionTime;

    /**
     * <p>Gets the cost of an extension.
     *
     * @return cost
     */
    public double getExtensionCost() {
        return extensionCost;
    }

    /**
     * <p>Gets the length of time of the extension.</p>
     *
     * @return the extension time
     */
    public int getExtensionTime() {
        return extensionTime;
    }
}
