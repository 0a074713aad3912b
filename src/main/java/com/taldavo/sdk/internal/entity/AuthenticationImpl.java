/*
 * Result of authenticating an SDK user, parsed by Gson: the user auth key, the member's consumer
 * info, two enrollment flags and an optional outstanding legal text. Only the key and the consumer
 * info feed getHashable, so the flags and the disclaimer do not distinguish two instances there.
 */
package com.taldavo.sdk.internal.entity;

import androidx.annotation.NonNull;

import com.taldavo.sdk.entity.Authentication;
import com.taldavo.sdk.entity.consumer.ConsumerInfo;
import com.taldavo.sdk.internal.entity.consumer.ConsumerInfoImpl;
import com.taldavo.sdk.internal.entity.legal.LegalTextImpl;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 *
 * Authentication entity
 */
public class AuthenticationImpl extends AbsHashableEntity implements Authentication {

    public static final AbsParcelableEntity.EntityCreator<AuthenticationImpl> CREATOR = new AbsParcelableEntity.EntityCreator<>(AuthenticationImpl.class);

    @SuppressWarnings("unused")
    @SerializedName(value = "sdkUserAuthKey")
    @Expose
    private String sdkUserAuthKey;

    /**
     * The JSON key is "member" even though the field and getter speak of consumer info.
     */
    @SuppressWarnings("unused")
    @SerializedName(value = "member")
    @Expose
    private ConsumerInfoImpl consumerInfo;

    /**
     * Exposed through needsToCompleteEnrollment; a missing key leaves this primitive false.
     */
    @SuppressWarnings("unused")
    @SerializedName(value = "partiallySdkEnrolled")
    @Expose
    private boolean partiallySdkEnrolled;

    /**
     * The JSON key carries an "is" prefix that the field drops; a missing key gives false.
     */
    @SuppressWarnings("unused")
    @SerializedName(value = "isCredentialsSystemGenerated")
    @Expose
    private boolean credentialsSystemGenerated;

    @SuppressWarnings("unused")
    @SerializedName(value = "outstandingDisclaimer")
    @Expose
    private LegalTextImpl outstandingDisclaimer;

    /**
     * Returns the value parsed from the sdkUserAuthKey JSON key.
     */
    public String getConsumerAuthKey() {
        return sdkUserAuthKey;
    }

    @NonNull
    public ConsumerInfo getConsumerInfo() {
        return consumerInfo;
    }

    @Override
    protected Object[] getHashable() {
        return new Object[] {
                sdkUserAuthKey,
                consumerInfo
        };
    }

    public boolean isCredentialsSystemGenerated() {
        return credentialsSystemGenerated;
    }

    @Override
    public boolean needsToCompleteEnrollment() {
        return partiallySdkEnrolled;
    }


    /**
     * {@inheritDoc}
     *
     * @return the outstanding disclaimer, or null if none
     */
    @Override
    public LegalTextImpl getOutstandingDisclaimer() {
        return outstandingDisclaimer;
    }

}
