/*
 * Exposes one non-null string value for a reminder option.
 */
package com.taldavo.sdk.entity.consumer;

import androidx.annotation.NonNull;

import com.taldavo.sdk.entity.SDKEntity;

public interface ReminderOption extends SDKEntity {

    @NonNull
    String getValue();

}
