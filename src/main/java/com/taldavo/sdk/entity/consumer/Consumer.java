package com.taldavo.sdk.entity.consumer;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Contains the contract describing somebody who looks for use the services.
 */
public interface Consumer extends ConsumerInfo {

    /**
     * Gets the gender of the subject.
     */
    @NonNull
    String getGender();

    /**
     * Gets the phone number for the subject.
     */
    @Nullable
    String getPhone();

    /**
     * Plain boolean with no null state; gender above is non-null, phone may be null.
     */
    boolean isDependent();

    /**
     * Gets the address of the member's custom home page, or null when the member has none.
     */
    @Nullable
    String getCustomConsumerHomepageURL();

}
