package com.taldavo.sdk.internal.console.extension;

import com.taldavo.sdk.internal.entity.visit.VisitExtension;

/**
 * A paid extension of the visit that the provider offers: who offers it, its cost and its length.
 */
public class VisitExtensionOffer {

    private final String consultantFirstName;
    private final double extensionCost;
    private final int extensionMinutes;

    public VisitExtensionOffer(String consultantFirstName, VisitExtension extension) {
        this.consultantFirstName = consultantFirstName;
        this.extensionCost = extension.getExtensionCost();
        this.extensionMinutes = extension.getExtensionTime();
    }

    public String getConsultantFirstName() {
        return consultantFirstName;
    }

    public double getExtensionCost() {
        return extensionCost;
    }

    public int getExtensionMinutes() {
        return extensionMinutes;
    }
}
