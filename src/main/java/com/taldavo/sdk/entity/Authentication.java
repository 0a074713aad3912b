package com.taldavo.sdk.entity;

import androidx.annotation.Nullable;

import com.taldavo.sdk.entity.legal.LegalText;

/**
 * Result of signing in: whether enrollment is unfinished and any disclaimer still to accept.
 */
@SuppressWarnings("unused")
public interface Authentication extends SDKEntity {

    /**
     * @return whether the member needs to complete enrollment
     */
    boolean needsToCompleteEnrollment();

    /**
     * @return the disclaimer the member still has to accept, or null if none is outstanding
     */
    @Nullable LegalText getOutstandingDisclaimer();

}
