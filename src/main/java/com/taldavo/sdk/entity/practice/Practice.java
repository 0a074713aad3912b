/*
 * Extends the practice summary with contact details, hours, rank and a welcome message. It adds
 * flags for on-demand and scheduled visits, including whether scheduled visits need payment.
 */
package com.taldavo.sdk.entity.practice;

import com.taldavo.sdk.entity.Address;

/**
 * <b>ENTITY</b><br>
 * A practice with its contact details.
 */
public interface Practice extends PracticeInfo {

    Address getAddress();

    String getPhone();

    String getFormattedPhone();

    String getFax();

    String getHours();

    String getSourceId();

    String getWelcomeMessage();

    int getRank();

    boolean isShowAvailableNow();

    boolean isShowScheduling();

    boolean isPaymentRequiredForScheduledVisits();

    String getPaymentRequiredForScheduledVisitsText();
}
