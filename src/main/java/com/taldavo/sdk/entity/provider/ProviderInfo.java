/*
 * Gives a provider's account-level details: practice, specialty, visibility, gender, source ID,
 * rating, waiting-room count and image.
 */
package com.taldavo.sdk.entity.provider;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taldavo.sdk.entity.Account;
import com.taldavo.sdk.entity.practice.PracticeInfo;

/**
 * Defines a service representing a Provider.
 */
public interface ProviderInfo extends Account {

    /**
     * Interface fields are implicitly public static final; this one holds this interface's own
     * fully qualified name.
     */
    String className = "com.taldavo.sdk.entity.provider.ProviderInfo";

    @Nullable
    PracticeInfo getPracticeInfo();

    @NonNull
    ProviderType getSpecialty();

    @NonNull
    String getVisibility();

    String getGender();

    String getLocalizedGenderName();

    String getSourceId();

    int getRating();

    /**
     * A boxed Integer, unlike the int rating, so it can be null.
     */
    Integer getWaitingRoomCount();

    boolean hasImage();

    /**
     * The image URL depends on the shape string that the caller passes in.
     */
    String getImageUrl(String shape);
}
