/*
 * Joins a conference room for the WebRTC layer and reports what happens in it back through
 * ConferenceEventsListener. Connecting requests a token in the background, then starts token
 * refresh polling, subscribes this object to the event stream, and reports the room as connected
 * with the platform's TURN servers. The call is placed only after sendIceGatheringComplete, with
 * the next local offer; the service's answer comes back as the remote description and is then
 * acknowledged. Participant and stage events keep a map from participant id to display name and
 * the current speaker. disconnectFromRoom cancels pending requests and closes the conference
 * client.
 */
package com.taldavo.sdk.internal.visitconsole.apprtc.pexip;

import com.taldavo.sdk.internal.AWSDKImpl;
import com.taldavo.sdk.internal.entity.SystemConfigurationImpl;
import com.taldavo.sdk.internal.entity.TurnServerConfiguration;
import com.taldavo.sdk.internal.logging.RemoteLogger;
import com.taldavo.sdk.internal.util.Logger;
import com.taldavo.sdk.internal.visitconsole.apprtc.pexip.entity.PexipCallDisconnected;
import com.taldavo.sdk.internal.visitconsole.apprtc.pexip.entity.PexipChatMessage;
import com.taldavo.sdk.internal.visitconsole.apprtc.pexip.entity.PexipConferenceUpdated;
import com.taldavo.sdk.internal.visitconsole.apprtc.pexip.entity.PexipDisconnect;
import com.taldavo.sdk.internal.visitconsole.apprtc.pexip.entity.PexipLayout;
import com.taldavo.sdk.internal.visitconsole.apprtc.pexip.entity.PexipParticipant;
import com.taldavo.sdk.internal.visitconsole.apprtc.pexip.entity.PexipParticipantUuid;
import com.taldavo.sdk.internal.visitconsole.apprtc.pexip.entity.PexipPresenter;
import com.taldavo.sdk.internal.visitconsole.apprtc.pexip.entity.PexipRequestToken;
import com.taldavo.sdk.internal.visitconsole.apprtc.pexip.entity.PexipStage;
import com.taldavo.sdk.internal.visitconsole.apprtc.pexip.entity.PexipWebRTCCalls;
import com.taldavo.sdk.internal.webrtc.AppRtcClient;
import com.taldavo.sdk.internal.webrtc.ConferenceEventsListener;

import org.webrtc.IceCandidate;
import org.webrtc.PeerConnection;
import org.webrtc.SessionDescription;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Signalling through the conference service: joins the room with a token, follows who is in the
 * room and who speaks from its event stream, and places the WebRTC call. The service takes the
 * whole offer at once, so the offer is sent only once ICE gathering is complete.
 */
public class PexipRTCClient implements AppRtcClient, ButtonAccessibilityDelegate {

    private static final String LOG_TAG = "com.taldavo.sdk.internal.visitconsole.apprtc.pexip.PexipRTCClient";

    private final AWSDKImpl sdk;
    private final ConferenceEventsListener events;
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Participant id to display name, refilled on each sync. ConcurrentHashMap rejects null keys
     * and values, so a participant event with no id throws on put.
     */
    private final Map<String, String> participants = new ConcurrentHashMap<>();
    private PexipConferenceClient client;
    private RemoteLogger remoteLogger;
    private String participantUuid;
    /**
     * The last speaker reported, so a stage event that repeats the same speaker reports nothing.
     */
    private String speakerUuid;
    /**
     * True between sync begin and sync end; single participant changes are then applied without
     * notifying, and one notice is sent at the end.
     */
    private boolean syncing;
    private boolean gatheringComplete;
    private boolean callPlaced;

    public PexipRTCClient(AWSDKImpl sdk, ConferenceEventsListener events) {
        this.sdk = sdk;
        this.events = events;
    }

    @Override
    public void setRemoteLogger(RemoteLogger remoteLogger) {
        this.remoteLogger = remoteLogger;
    }

    @Override
    public void connectToRoom(RoomConnectionParameters connectionParameters) {
        Logger.d("VIDEO", LOG_TAG, "connectToRoom");
        // Reset so that a new room can place its own call.
        gatheringComplete = false;
        callPlaced = false;
        client = new PexipConferenceClient(sdk, connectionParameters.roomUrl, connectionParameters.roomId);
        client.setRemoteLogger(remoteLogger);
        // The request is kept in disposables so that leaving the room cancels it before the token
        // arrives; a failure goes to onError with the cause's message.
        disposables.add(client.requestToken(connectionParameters.pin, connectionParameters.displayName)
                .subscribeOn(Schedulers.io())
                .subscribe(this::onTokenReceived,
                        throwable -> events.onError("Could not join the conference: " + throwable.getMessage())));
    }

    private void onTokenReceived(PexipRequestToken token) {
        // A local copy, because disconnectFromRoom may set the field to null at any time.
        final PexipConferenceClient joined = client;
        if (joined == null) {
            // left the room while the token was on its way
            return;
        }
        participantUuid = token.getParticipantUuid();
        // Polling and the event subscription start before the room is reported as connected, so
        // events are not missed once the WebRTC layer starts the call.
        joined.startTokenRefreshPolling();
        joined.subscribe(this);
        events.onConnectedToRoom(new RoomParameters(participantUuid, getIceServers(), false));
    }

    /**
     * The TURN servers of the platform's configuration.
     */
    private List<PeerConnection.IceServer> getIceServers() {
        List<PeerConnection.IceServer> iceServers = new ArrayList<>();
        // With no TURN configuration the list stays empty and the peer connection gets no ICE
        // servers from here.
        List<TurnServerConfiguration> turnServers = ((SystemConfigurationImpl) sdk.getConfiguration()).getTurnServerConfigurations();
        if (turnServers != null) {
            for (TurnServerConfiguration turnServer : turnServers) {
                iceServers.add(PeerConnection.IceServer.builder(turnServer.getUrls())
                        .setUsername(turnServer.getUsername())
                        .setPassword(turnServer.getCredential())
                        .createIceServer());
            }
        }
        return iceServers;
    }

    @Override
    public void disconnectFromRoom() {
        Logger.d("VIDEO", LOG_TAG, "disconnectFromRoom");
        // Disposes every pending request so no token, answer or acknowledge callback arrives after
        // leaving; clear, unlike dispose, leaves the container usable for the next room.
        disposables.clear();
        participants.clear();
        final PexipConferenceClient closing = client;
        // Cleared before closing so that a token callback still in flight finds null and stops.
        client = null;
        if (closing != null) {
            // releasing the token waits for the service, so it runs off the calling thread
            Schedulers.io().scheduleDirect(closing::close);
        }
    }

    /**
     * Places the call with the first offer made after ICE gathering completed.
     */
    @Override
    public void sendLocalDescription(SessionDescription sdp) {
        // An offer is dropped if the room was left, if gathering is not yet complete, or if a call
        // was already placed. For example, an offer sent before gathering finishes is ignored, and
        // only the first offer after sendIceGatheringComplete places the call.
        if (client == null || !gatheringComplete || callPlaced) {
            return;
        }
        // Set before the request is sent, so a second offer arriving while the first is pending
        // does not place a second call.
        callPlaced = true;
        // Captured so the answer is acknowledged on the same client that placed the call.
        final PexipConferenceClient callClient = client;
        disposables.add(callClient.webRtcCalls(sdp.description, participantUuid)
                .subscribeOn(Schedulers.io())
                .subscribe(calls -> onCallAnswered(callClient, calls),
                        throwable -> events.onError("Could not place the call: " + throwable.getMessage())));
    }

    private void onCallAnswered(PexipConferenceClient callClient, PexipWebRTCCalls calls) {
        // The service's answer is handed over first; the acknowledge that follows uses the call id
        // taken from that same answer.
        events.onRemoteDescription(new SessionDescription(SessionDescription.Type.ANSWER, calls.getSdp()));
        disposables.add(callClient.acknowledge(participantUuid, calls.getCallUuid())
                .subscribeOn(Schedulers.io())
                .subscribe(() -> Logger.d("VIDEO", LOG_TAG, "call acknowledged"),
                        throwable -> events.onError("Could not acknowledge the call: " + throwable.getMessage())));
    }

    @Override
    public void sendIceGatheringComplete() {
        // This only sets the flag; the call is placed when the next offer reaches
        // sendLocalDescription.
        gatheringComplete = true;
    }

    /**
     * The candidates travel inside the offer, so single candidates are not sent.
     */
    @Override
    public void sendLocalIceCandidate(IceCandidate candidate) {
    }

    @Override
    public void sendLocalIceCandidateRemovals(IceCandidate[] candidates) {
    }

    @Override
    public boolean areParticipantsConnected(Set<String> participantIds) {
        // True when every requested id is among the known participants; an empty set gives true.
        // With participants {a, b}, {a} gives true and {a, c} gives false.
        return participants.keySet().containsAll(participantIds);
    }

    @Override
    public void onDisconnect(PexipDisconnect disconnect) {
        // A disconnect of the participant and a disconnect of the call end the same way, as a
        // closed channel with the service's reason.
        events.onChannelClosed(disconnect.getReason());
    }

    @Override
    public void onCallDisconnected(PexipCallDisconnected callDisconnected) {
        events.onChannelClosed(callDisconnected.getReason());
    }

    @Override
    public void onParticipantCreate(PexipParticipant participant) {
        // A create is stored the same way as an update; put overwrites any entry with the same id.
        onParticipantUpdate(participant);
    }

    @Override
    public void onParticipantUpdate(PexipParticipant participant) {
        // A missing display name is stored as the text "null", since the map cannot hold a null
        // value.
        participants.put(participant.getUuid(), String.valueOf(participant.getDisplayName()));
        if (!syncing) {
            events.onParticipantsChanged();
        }
    }

    @Override
    public void onParticipantDelete(PexipParticipantUuid participant) {
        participants.remove(participant.getUuid());
        if (!syncing) {
            events.onParticipantsChanged();
        }
    }

    @Override
    public void onParticipantSyncBegin() {
        syncing = true;
        // Emptied so that anyone left out of the resent list is dropped once the sync ends.
        participants.clear();
    }

    @Override
    public void onParticipantSyncEnd() {
        syncing = false;
        // One notice for the whole resynced list.
        events.onParticipantsChanged();
    }

    /**
     * The first speaking participant on stage is the speaker.
     */
    @Override
    public void onStage(List<PexipStage> stage) {
        // Takes the first entry with voice activity above 0. For stage [A vad 0, B vad 40, C vad
        // 90], B becomes the speaker even though C is louder. If no entry is above 0, the speaker
        // stays as it was.
        for (PexipStage entry : stage) {
            if (entry.getVad() > 0) {
                if (!entry.getParticipantUuid().equals(speakerUuid)) {
                    speakerUuid = entry.getParticipantUuid();
                    // The name lookup gives null for a speaker not yet in the participant map.
                    events.onSpeakerChanged(speakerUuid, participants.get(speakerUuid));
                }
                // Stops at the first active entry, whether or not the speaker changed.
                return;
            }
        }
    }

    @Override
    public void onPresentationStart(PexipPresenter presenter) {
        // Presentation, conference, layout and chat events are only logged, and frame events are
        // ignored.
        Logger.d("VIDEO", LOG_TAG, "presentation started by " + presenter.getPresenterName());
    }

    @Override
    public void onPresentationStop() {
        Logger.d("VIDEO", LOG_TAG, "presentation stopped");
    }

    @Override
    public void onPresentationFrame() {
    }

    @Override
    public void onConferenceUpdate(PexipConferenceUpdated conferenceUpdate) {
        Logger.d("VIDEO", LOG_TAG, "conference updated, locked=" + conferenceUpdate.isLocked());
    }

    @Override
    public void onLayout(PexipLayout layout) {
        Logger.d("VIDEO", LOG_TAG, "layout " + layout.getView());
    }

    @Override
    public void onMessageReceived(PexipChatMessage message) {
        Logger.d("VIDEO", LOG_TAG, "chat message from " + message.getOrigin());
    }
}
