/*
 * Narrows EntityResultListener to VideoParticipantImpl results and adds no members.
 */
package com.taldavo.sdk.internal.visit.listener;

import com.taldavo.sdk.internal.entity.visit.VideoParticipantImpl;

public interface VideoParticipantResultListener extends EntityResultListener<VideoParticipantImpl> {
}
