package com.taldavo.sdk.internal.entity.enrollment;

import androidx.annotation.NonNull;

import com.taldavo.sdk.entity.enrollment.ConsumerEnrollment;
import com.taldavo.sdk.internal.AWSDKImpl;
import com.taldavo.sdk.internal.entity.AbsParcelableEntity;
import com.taldavo.sdk.internal.entity.consumer.AbsConsumerUpdateImpl;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Enrollment payload for a new consumer. It adds the disclaimer and welcome-email flags to the
 * fields of AbsConsumerUpdateImpl.
 */
public class ConsumerEnrollmentImpl extends AbsConsumerUpdateImpl
        implements ConsumerEnrollment {

    @SuppressWarnings("unused")
    public static final AbsParcelableEntity.EntityCreator<ConsumerEnrollmentImpl> CREATOR =
            new AbsParcelableEntity.EntityCreator<>(ConsumerEnrollmentImpl.class);

    @Expose
    @SerializedName("acceptedMemberDisclaimer")
    private boolean acceptedMemberDisclaimer;

    /**
     * A primitive boolean, so it defaults to false and no welcome email is requested unless it is
     * set.
     */
    @Expose
    @SerializedName("sendWelcomeEmail")
    private boolean sendWelcomeEmail;

    public ConsumerEnrollmentImpl() {
    }

    /**
     * Passes the SDK instance to AbsConsumerUpdateImpl. The no-argument constructor above skips
     * that.
     */
    public ConsumerEnrollmentImpl(AWSDKImpl impl) {
        super(impl);
    }

    /**
     * Get whether or not the consumer being created will initially receive welcome email.
     *
     * @return The welcome email flag.
     */
    public boolean getSendWelcomeEmail() {
        return sendWelcomeEmail;
    }

    /** {@inheritDoc} */
    @Override
    public boolean isAcceptedDisclaimer() {
        return acceptedMemberDisclaimer;
    }

    /**
     * Set whether the member disclaimer was accepted.
     *
     * @param acceptedDisclaimer The accepted disclaimer flag.
     */
    public void setAcceptedDisclaimer(@NonNull final boolean acceptedDisclaimer) {
        this.acceptedMemberDisclaimer = acceptedDisclaimer;
    }

    /**
     * Set whether the consumer being created will initially receive welcome email.
     *
     * @param sendWelcomeEmail The welcome email flag.
     */
    public void setSendWelcomeEmail(@NonNull final boolean sendWelcomeEmail) {
        this.sendWelcomeEmail = sendWelcomeEmail;
    }

}
