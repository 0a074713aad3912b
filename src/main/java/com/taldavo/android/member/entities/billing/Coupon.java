package com.taldavo.android.member.entities.billing;

/**
 * A coupon that the platform applied to a visit's cost.
 */
public class Coupon {
}
