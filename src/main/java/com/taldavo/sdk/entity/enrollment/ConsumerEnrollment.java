package com.taldavo.sdk.entity.enrollment;

import com.taldavo.sdk.entity.consumer.AbsConsumerUpdate;

/**
 * <b>ENTITY</b><br>
 * The details of a new consumer to enroll.
 */
public interface ConsumerEnrollment extends AbsConsumerUpdate {

    boolean isAcceptedDisclaimer();
}
