/*
 * The callbacks of the conference service's event stream, one for each kind of event, each given
 * the parsed payload of its event. A client hands its listener to the conference client with
 * subscribe, as the call client in this package does after joining. Participant events come either
 * one at a time or as a full list wrapped in a sync begin and sync end.
 */
package com.taldavo.sdk.internal.visitconsole.apprtc.pexip;

import com.taldavo.sdk.internal.visitconsole.apprtc.pexip.entity.PexipCallDisconnected;
import com.taldavo.sdk.internal.visitconsole.apprtc.pexip.entity.PexipChatMessage;
import com.taldavo.sdk.internal.visitconsole.apprtc.pexip.entity.PexipConferenceUpdated;
import com.taldavo.sdk.internal.visitconsole.apprtc.pexip.entity.PexipDisconnect;
import com.taldavo.sdk.internal.visitconsole.apprtc.pexip.entity.PexipLayout;
import com.taldavo.sdk.internal.visitconsole.apprtc.pexip.entity.PexipParticipant;
import com.taldavo.sdk.internal.visitconsole.apprtc.pexip.entity.PexipParticipantUuid;
import com.taldavo.sdk.internal.visitconsole.apprtc.pexip.entity.PexipPresenter;
import com.taldavo.sdk.internal.visitconsole.apprtc.pexip.entity.PexipStage;

import java.util.List;

/**
 * The listener of a {@link PexipConferenceClient}'s event stream (the name is the one the client
 * uses for it): one method for each event of the conference service.
 */
public interface ButtonAccessibilityDelegate {

    void onDisconnect(PexipDisconnect disconnect);

    void onPresentationStart(PexipPresenter presenter);

    void onPresentationStop();

    void onPresentationFrame();

    void onParticipantCreate(PexipParticipant participant);

    void onParticipantUpdate(PexipParticipant participant);

    /**
     * Carries only the id, since a participant that has left has no other data to report.
     */
    void onParticipantDelete(PexipParticipantUuid participant);

    /**
     * Opens a full resend of the participant list; the creates that follow until the sync end make
     * up the whole list.
     */
    void onParticipantSyncBegin();

    void onParticipantSyncEnd();

    void onConferenceUpdate(PexipConferenceUpdated conferenceUpdate);

    /**
     * Gets the entire current stage at once, each entry with its voice activity, rather than a
     * single change.
     */
    void onStage(List<PexipStage> stage);

    void onLayout(PexipLayout layout);

    void onMessageReceived(PexipChatMessage message);

    void onCallDisconnected(PexipCallDisconnected callDisconnected);
}
