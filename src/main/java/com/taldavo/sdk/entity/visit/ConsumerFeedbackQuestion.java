package com.taldavo.sdk.entity.visit;

import com.taldavo.sdk.entity.SDKEntity;

/**
 * <b>ENTITY</b><br>
 * Question for consumer feedback for a visit
 */
public interface ConsumerFeedbackQuestion extends SDKEntity {
}
