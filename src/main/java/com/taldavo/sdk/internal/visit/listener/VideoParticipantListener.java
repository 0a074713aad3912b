/*
 * Receives a participant update: a non-null participant on success, or a failure signal with no
 * detail.
 */
package com.taldavo.sdk.internal.visit.listener;

import androidx.annotation.NonNull;

import com.taldavo.sdk.internal.entity.visit.VideoParticipantImpl;

public interface VideoParticipantListener {
    void onParticipantUpdated(@NonNull VideoParticipantImpl participant);

    void onParticipantFailed();
}
