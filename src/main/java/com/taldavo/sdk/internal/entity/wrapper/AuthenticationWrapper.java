/*
 * Reads the object under the JSON key "authentication" into an AuthenticationImpl and hands it
 * back through getValue.
 */
package com.taldavo.sdk.internal.entity.wrapper;

import androidx.annotation.NonNull;

import com.taldavo.sdk.internal.entity.AuthenticationImpl;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AuthenticationWrapper extends ValueWrapper<AuthenticationImpl> {
    @SerializedName("authentication")
    @Expose
    private AuthenticationImpl authentication;

    @NonNull
    @Override
    public AuthenticationImpl getValue() {
        // Null when the response has no "authentication" key.
        return authentication;
    }
}
