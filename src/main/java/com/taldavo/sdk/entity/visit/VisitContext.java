package com.taldavo.sdk.entity.visit;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taldavo.sdk.entity.SDKEntity;
import com.taldavo.sdk.entity.legal.LegalText;

import java.util.List;

/**
 * <b>ENTITY</b><br>
 * Details around the state of a current visit.
 */
public interface VisitContext extends SDKEntity {
    /**
     * Gets all the legal text for the given context.
     *
     * @return a List of legal text
     * @see com.taldavo.sdk.entity.legal.LegalText
     * @see #hasAppointment() if an appointment is associated to the current context
     */
    @NonNull
    List<LegalText> getLegalTexts();

    /**
     * Gets the proposed coupon code.
     *
     * @return the coupon code or null if there is none
     */
    @Nullable
    String getProposedCouponCode();

    /**
     * Gets whether an appointment is associated to the current {@link VisitContext}.
     *
     * @return true if the {@link VisitContext} has an appointment, or false if not
     */
    boolean hasAppointment();
}
