/*
 * Declares an SDK entity exposing a required, non-null attachment name.
 */
package com.taldavo.sdk.entity;

import androidx.annotation.NonNull;

public interface AttachmentReference extends SDKEntity {

    @NonNull
    String getName();

}
