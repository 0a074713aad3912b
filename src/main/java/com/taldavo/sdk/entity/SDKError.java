package com.taldavo.sdk.entity;

import androidx.annotation.Nullable;

/**
 * Describes an error reported by the SDK.
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public interface SDKError extends SDKEntity {

    /**
     * A suggestion for how to process this error, or null if there is none.
     */
    @Nullable SDKResponseSuggestion getSDKResponseSuggestion();

    /**
     * Get the SDK error reason.
     *
     * @return error reason as a string.
     */
    @Nullable String getSDKErrorReason();

    /**
     * Gets the message sent back from the server, if any.
     *
     * @return string message.
     */
    @Nullable String getMessage();

    /**
     * Gets the HTTP status code sent in response to a request.
     *
     * @return HTTP status code
     */
    int getHttpResponseCode();

    /**
     * Get the customer support number associated with this error.
     *
     * @return a phone number as a string, or null
     */
    @Nullable String getCsrPhoneNumber();

}
