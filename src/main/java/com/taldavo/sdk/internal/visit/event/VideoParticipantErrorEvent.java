/*
 * Narrows the poller event to the video participant entity; the participant, event type and error
 * type go to the base event, which the participant poller reports.
 */
package com.taldavo.sdk.internal.visit.event;

import androidx.annotation.Nullable;

import com.taldavo.sdk.internal.entity.visit.VideoParticipantImpl;

/**
 * An event of the video participant poller.
 */
public class VideoParticipantErrorEvent extends ErrorEvent<VideoParticipantImpl> {

    public VideoParticipantErrorEvent(@Nullable VideoParticipantImpl participant, int eventType, int errorType,
                                      @Nullable Throwable throwable) {
        super(participant, eventType, errorType);
    }
}
