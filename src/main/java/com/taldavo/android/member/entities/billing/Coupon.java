package com.taldavo.android.member.entities.billing;

/**
 * A coupon that the platform applied to a visit's cost.
 */
public class Coupon {

    private final String code;

    public Coupon(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
