/*
 * Carries the estimated price of a visit, both as numbers and as formatted text, plus its currency
 * code and whether deferred billing is supported. Gson fills the fields from the JSON keys named
 * on them, and the getters return them with no formatting or conversion.
 */
package com.taldavo.sdk.internal.entity.provider;

import androidx.annotation.NonNull;

import com.taldavo.sdk.entity.provider.EstimatedVisitCost;
import com.taldavo.sdk.internal.entity.AbsHashableEntity;
import com.taldavo.sdk.internal.entity.AbsParcelableEntity;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Concrete implementation of {@link com.taldavo.sdk.entity.provider.EstimatedVisitCost}
 */
public class EstimatedVisitCostImpl extends AbsHashableEntity implements EstimatedVisitCost {
    public static final AbsParcelableEntity.EntityCreator<EstimatedVisitCostImpl> CREATOR =
        new AbsParcelableEntity.EntityCreator<>(EstimatedVisitCostImpl.class);

    /**
     * Each amount is paired with its formatted text, and the two are stored separately; neither is
     * derived from the other here.
     */
    @Expose
    @SerializedName("cost")
    private double cost;
    @Expose
    @SerializedName("formattedCost")
    private String formattedCost;
    @Expose
    @SerializedName("extensionCost")
    private double extensionCost;
    @Expose
    @SerializedName("formattedExtensionCost")
    private String formattedExtensionCost;
    @Expose
    @SerializedName("currencyCode")
    private String currencyCode;
    /**
     * A key absent from the JSON leaves this false, the Java default.
     */
    @Expose
    @SerializedName("deferredBillingSupported")
    private boolean deferredBillingSupported;

    @Override
    public double getCost() {
        return cost;
    }

    @Override
    @NonNull
    public String getFormattedCost() {
        return formattedCost;
    }

    @Override
    public double getExtensionCost() {
        return extensionCost;
    }

    @Override
    @NonNull
    public String getFormattedExtensionCost() {
        return formattedExtensionCost;
    }

    @Override
    @NonNull
    public String getCurrencyCode() {
        return currencyCode;
    }

    @Override
    public boolean isDeferredBillingSupported() {
        return deferredBillingSupported;
    }

    @Override
    protected Object[] getHashable() {
        // The doubles are autoboxed into the array, and deferredBillingSupported is left out, so
        // two costs that differ only in that flag yield equal arrays.
        return new Object[] {cost, formattedCost, extensionCost, formattedExtensionCost, currencyCode};
    }
}
