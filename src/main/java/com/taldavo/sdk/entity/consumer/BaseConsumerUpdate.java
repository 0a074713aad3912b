/*
 * Holds the name, gender and birth-date fields that consumer update types share, each nullable,
 * plus a check on whether a field may be edited.
 */
package com.taldavo.sdk.entity.consumer;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taldavo.sdk.entity.SDKEntity;
import com.taldavo.sdk.entity.SDKLocalDate;

public interface BaseConsumerUpdate extends SDKEntity {

    @Nullable
    SDKLocalDate getDob();

    @Nullable
    String getFirstName();

    @Nullable
    String getGender();

    @Nullable
    String getLastName();

    @Nullable
    String getMiddleInitial();

    @Nullable
    String getMiddleName();

    /**
     * Takes the attribute to check as a non-null string and answers for that one attribute.
     */
    boolean isEditable(@NonNull final String attribute);

}
