package com.taldavo.android.member.entities.billing;

/**
 * Eligibility (EDI) request errors that the platform names in a visit's cost, on which a visit is
 * cancelled.
 */
public enum EligibilityExceptionType {
    INACCURATE_PRIMARY_SUBSCRIBER_INFO, INACCURATE_DEPENDENT_SUBSCRIBER_INFO
}
