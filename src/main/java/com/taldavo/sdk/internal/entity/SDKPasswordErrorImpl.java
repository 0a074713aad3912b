/*
 * SDK error extended with a list of password rule messages. fromError copies a plain error's phone
 * number, HTTP code, message and reason into a new instance with an empty list, while Gson fills
 * the list from "passwordErrors" when parsing. getHashable repeats the parent's five fields and
 * adds the list, and toString appends the messages after the parent text.
 */
package com.taldavo.sdk.internal.entity;

import androidx.annotation.NonNull;

import com.taldavo.sdk.entity.SDKError;
import com.taldavo.sdk.entity.SDKPasswordError;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * SDK error carrying password validation errors
 */
public class SDKPasswordErrorImpl extends SDKErrorImpl implements SDKPasswordError {

    public static final AbsParcelableEntity.EntityCreator<SDKPasswordErrorImpl> CREATOR = new AbsParcelableEntity.EntityCreator<>(SDKPasswordErrorImpl.class);

    /**
     * Construct an SDKPasswordErrorImpl from another {@link SDKError}
     *
     * @param error the error to convert
     * @return a SDKPasswordErrorImpl instance
     */
    public static SDKPasswordErrorImpl fromError(final SDKError error) {
        // The response suggestion is not copied, so the result's toString omits the suggestion
        // block even when the source had one.
        final SDKPasswordErrorImpl e = new SDKPasswordErrorImpl();
        e.setCsrPhoneNumber(error.getCsrPhoneNumber());
        e.setHttpResponseCode(error.getHttpResponseCode());
        e.setMessage(error.getMessage());
        e.setOlcError(error.getSDKErrorReason());
        // Starts empty rather than null, so getPasswordErrors on a converted error returns a list
        // callers can iterate.
        e.passwordErrors = new ArrayList<String>();
        return e;
    }

    @SuppressWarnings("unused")
    @SerializedName(value = "passwordErrors")
    @Expose
    private List<String> passwordErrors;

    @Override
    protected Object[] getHashable() {
        return new Object[]{
                olcError,
                responseSuggestion,
                message,
                csrPhoneNumber,
                httpResponseCode,
                passwordErrors
        };
    }

    @NonNull
    public List<String> getPasswordErrors() {
        return passwordErrors;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder()
                .append(super.toString()).append("\n\n");
        // Example: errors ["too short", "no digit"] append "Password Errors: too short\nno
        // digit\n"; a null or empty list leaves only the parent text plus two newlines.
        if (passwordErrors != null && !passwordErrors.isEmpty()) {
            sb.append("Password Errors: ");
            for (final String error : passwordErrors) {
                sb.append(error);
                sb.append("\n");
            }
        }
        return sb.toString();
    }
}
