package com.taldavo.sdk.entity.visit;

import androidx.annotation.Nullable;

import com.taldavo.sdk.entity.SDKEntity;

/**
 * <b>ENTITY</b><br>
 * Provides access to cost criteria for a visit.
 */
public interface VisitCost extends SDKEntity {
    /**
     * checks if coupon code can be applied to the visit
     * @return true if coupon code can be applied
     */
    boolean canApplyCouponCode();
    /**
     * checks if the cost has changed with a visit transfer
     * @return true if cost has changed with a visit transfer
     */
    boolean hasCostChangedWithVisitTransfer();
    /**
     * get the coupon code from the visit cost
     * @return the coupon code
     */
    @Nullable
    String getCouponCode();
    /**
     * get the proposed coupon code from the visit cost
     * @return the proposed coupon code
     */
    @Nullable
    String getProposedCouponCode();
}
