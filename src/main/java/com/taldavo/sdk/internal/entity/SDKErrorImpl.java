/*
 * Error returned by SDK calls, carrying a message, a reason string, an HTTP status, a support
 * phone number and an optional response suggestion, all mapped by Gson from JSON or set through
 * setters. toString renders these into multi-line text. getHashable takes all five fields, so two
 * errors match there only when every one matches. SDKPasswordErrorImpl extends this class and
 * builds on its toString.
 */
package com.taldavo.sdk.internal.entity;

import android.text.TextUtils;

import com.taldavo.sdk.entity.SDKError;
import com.taldavo.sdk.entity.SDKResponseSuggestion;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 *
 * Base class for SDK errors
 */
public class SDKErrorImpl extends AbsHashableEntity implements SDKError {

    public static final AbsParcelableEntity.EntityCreator<SDKErrorImpl> CREATOR = new AbsParcelableEntity.EntityCreator<>(SDKErrorImpl.class);

    @SuppressWarnings("unused")
    @SerializedName(value = "csrPhoneNumber")
    @Expose
    protected String csrPhoneNumber;

    /**
     * A primitive int, so it is 0 when the JSON has no such key; toString treats 0 and below as no
     * code.
     */
    @SuppressWarnings("unused")
    @SerializedName(value = "httpResponseCode")
    @Expose
    protected int httpResponseCode;

    @SuppressWarnings("unused")
    @SerializedName(value = "message")
    @Expose
    protected String message;

    /**
     * Exposed through getSDKErrorReason rather than under its own name.
     */
    @SuppressWarnings("unused")
    @SerializedName(value = "olcError")
    @Expose
    protected String olcError;

    @SuppressWarnings("unused")
    @SerializedName(value = "responseSuggestion")
    @Expose
    protected SDKResponseSuggestionImpl responseSuggestion;

    /**
     * @param message the message to set
     */
    public void setMessage(final String message) {
        this.message = message;
    }

    /**
     * @param responseSuggestion the responseSuggestion to set
     */
    public void setResponseSuggestion(final SDKResponseSuggestionImpl responseSuggestion) {
        this.responseSuggestion = responseSuggestion;
    }

    @Override
    public String getCsrPhoneNumber() {
        return csrPhoneNumber;
    }

    @Override
    protected Object[] getHashable() {
        return new Object[]{
                olcError,
                responseSuggestion,
                message,
                csrPhoneNumber,
                httpResponseCode
        };
    }

    @Override
    public int getHttpResponseCode() {
        return httpResponseCode;
    }

    @Override
    public String getMessage() {
        return message;
    }

    @Override
    public String getSDKErrorReason() {
        return olcError;
    }

    @Override
    public SDKResponseSuggestion getSDKResponseSuggestion() {
        return responseSuggestion;
    }

    /**
     * Set the csr phone number
     *
     * @param csrPhoneNumber the number to set
     */
    public void setCsrPhoneNumber(final String csrPhoneNumber) {
        this.csrPhoneNumber = csrPhoneNumber;
    }

    /**
     * Set the http response code
     *
     * @param httpResponseCode the code to set
     */
    public void setHttpResponseCode(final int httpResponseCode) {
        this.httpResponseCode = httpResponseCode;
    }

    /**
     * Set the olc error string
     *
     * @param olcError the code to set
     */
    public void setOlcError(final String olcError) {
        this.olcError = olcError;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();

        // The suggestion block is written only when a suggestion exists, and getSDKSuggestion must
        // then be non-null because toString is called on it.
        if (responseSuggestion != null) {
            sb.append(responseSuggestion.getTitle());
            sb.append("\n");
            sb.append(responseSuggestion.getSuggestion());
            sb.append("\n(");
            sb.append(responseSuggestion.getSDKSuggestion().toString());
            sb.append(")\n\n");
        }
        // TextUtils.isEmpty skips both a null and an empty message.
        if (!TextUtils.isEmpty(message)) {
            sb.append(message);
            sb.append("\n");
        }

        // The reason is written every time, even when null, which appears as "(null)".
        sb.append("(");
        sb.append(olcError);
        sb.append(")\n");

        // Example: message "Not found", reason null, code 404 and no suggestion give "Not
        // found\n(null)\nHTTP 404"; with code 0 the HTTP part is left out.
        if (httpResponseCode > 0) {
            sb.append("HTTP ");
            sb.append(httpResponseCode);
        }

        return sb.toString();
    }

}
