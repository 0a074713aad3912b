/*
 * Drives PexipRTCClient and PexipConferenceClient against the local conference server from
 * ConferenceTestBase and records what they report: listener callbacks as short strings and remote
 * log lines. Failures are forced from the server side by a wrong PIN, dropped event streams, a
 * server-side disconnect and a delayed reply. Timing is either virtual, through RxJava's
 * TestScheduler, or real, through sleeps and waitFor polling; the sleeps rely on the token timings
 * noted in the tests.
 */
package com.taldavo.sdk.internal.visitconsole.apprtc.pexip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.taldavo.sdk.internal.AWSDKImpl;
import com.taldavo.sdk.internal.visitconsole.ConferenceTestBase;
import com.taldavo.sdk.internal.webrtc.AppRtcClient;
import com.taldavo.sdk.internal.webrtc.ConferenceEventsListener;

import org.junit.Test;
import org.webrtc.SessionDescription;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;

/**
 * The conference client's error paths against the conference server: a token refused, a refresh
 * that fails, the event stream dropped and reconnected, a release that times out.
 */
public class PexipRTCClientTest extends ConferenceTestBase {

    /**
     * The set given to areParticipantsConnected: only the provider must be present.
     */
    private static final Set<String> PROVIDER_ONLY = Collections.singleton(PROVIDER);

    /**
     * Thread-safe, so callbacks can append while the test thread reads it.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    /**
     * Records each callback as a short string so a test can compare the whole sequence; speaker
     * changes are ignored.
     */
    private final ConferenceEventsListener listener = new ConferenceEventsListener() {
        @Override
        public void onConnectedToRoom(AppRtcClient.RoomParameters parameters) {
            events.add("connected " + parameters.participantUuid);
        }

        @Override
        public void onRemoteDescription(SessionDescription sdp) {
            events.add("answer");
        }

        @Override
        public void onChannelClosed(String reason) {
            events.add("closed: " + reason);
        }

        @Override
        public void onError(String description) {
            events.add("error: " + description);
        }

        @Override
        public void onParticipantsChanged() {
            events.add("participants");
        }

        @Override
        public void onSpeakerChanged(String speakerId, String speakerName) {
        }
    };

    /**
     * Returns the client without waiting for the connection; outcomes are observed through the
     * listener and the server.
     */
    private PexipRTCClient join(AWSDKImpl sdk, String pin) {
        PexipRTCClient client = new PexipRTCClient(sdk, listener);
        client.connectToRoom(new AppRtcClient.RoomConnectionParameters("https://" + conference.getServiceUrl(), ROOM, pin, "Alex Rivera"));
        return client;
    }

    @Test
    public void aRefusedTokenIsRetriedThenReported() throws Exception {
        AWSDKImpl sdk = initializedSdk();
        TestScheduler clock = new TestScheduler();
        // Computation timers, retry delays among them, now fire only when the clock is advanced,
        // and IO work runs inline, so each advance completes its requests before returning.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        try {
            // 0000 differs from the room's PIN, so every token request is refused.
            join(sdk, "0000");
            // Nothing is reported through the first five 15 s steps; the single error appears only
            // after the sixth, 90 s of virtual time in all.
            for (int retry = 0; retry < 6; retry++) {
                assertEquals(Collections.emptyList(), events);
                clock.advanceTimeBy(15, TimeUnit.SECONDS);
            }
        } finally {
            // Restores real schedulers even if an assertion fails, so other tests are unaffected.
            RxJavaPlugins.reset();
        }
        assertEquals(1, events.size());
        assertTrue(events.get(0), events.get(0).startsWith("error: Could not join the conference: HTTP 403"));
        // No refused attempt left a participant in the room.
        assertEquals(Collections.emptyList(), conference.getParticipantNames(ROOM));
    }

    @Test
    public void theEventStreamReconnectsAndSyncsTheRoomAgain() throws Exception {
        conference.providerJoins(ROOM, PROVIDER, "Dr. Kim");
        PexipRTCClient client = join(initializedSdk(), PIN);
        waitFor(() -> client.areParticipantsConnected(PROVIDER_ONLY));
        conference.dropEventStreams(ROOM);
        conference.providerLeaves(ROOM, PROVIDER);
        // The member hears of it only from the sync of the stream it reopens.
        waitFor(() -> !client.areParticipantsConnected(PROVIDER_ONLY));
        conference.providerJoins(ROOM, PROVIDER, "Dr. Kim");
        waitFor(() -> client.areParticipantsConnected(PROVIDER_ONLY));
        // The member is still listed in the room after its stream reconnected.
        assertEquals("Alex Rivera", conference.getParticipantNames(ROOM).get(0));
        client.disconnectFromRoom();
        // Disconnecting removes only the member; the provider remains.
        waitFor(() -> conference.getParticipantNames(ROOM).equals(Collections.singletonList("Dr. Kim")));
    }

    @Test
    public void aDisconnectedMemberIsToldAndItsRefreshIsRefused() throws Exception {
        AWSDKImpl sdk = initializedSdk();
        PexipConferenceClient client = new PexipConferenceClient(sdk, "https://" + conference.getServiceUrl(), ROOM);
        List<String> log = new CopyOnWriteArrayList<>();
        // Collects the client's remote log lines so refresh requests and responses can be checked.
        client.setRemoteLogger(log::add);
        String participant = client.requestToken(PIN, "Alex Rivera").blockingGet().getParticipantUuid();
        client.startTokenRefreshPolling();
        // Tokens live 4 s here and are refreshed every 2 s: the member stays past its first token.
        Thread.sleep(5000);
        assertEquals(Collections.singletonList("Alex Rivera"), conference.getParticipantNames(ROOM));
        PexipRTCClient rtc = new PexipRTCClient(sdk, listener);
        client.subscribe(rtc);
        // Proceed only once a refresh has succeeded with the member still in the room.
        waitFor(() -> conference.getParticipantNames(ROOM).size() == 1 && log.contains("PexipClientEvent - Refresh Token Response - Successful"));
        conference.disconnect(ROOM, participant);
        // Only log lines written after the disconnect are checked below.
        int sent = log.size();
        // 2.5 s covers at least one 2 s refresh cycle, so a refresh is sent after the disconnect
        // and must not succeed.
        Thread.sleep(2500);
        assertFalse(log.subList(sent, log.size()).contains("PexipClientEvent - Refresh Token Response - Successful"));
        assertTrue(log.subList(sent, log.size()).contains("PexipClientEvent - Refresh Token Request Sent"));
        assertEquals(Collections.emptyList(), conference.getParticipantNames(ROOM));
        // Stops the polling so it sends no requests after the test.
        client.stopTokenRefreshPolling();
    }

    @Test
    public void aReleaseThatTimesOutFailsAndIsRetriedByTheNextClient() throws Exception {
        AWSDKImpl sdk = initializedSdk();
        PexipConferenceClient client = new PexipConferenceClient(sdk, "https://" + conference.getServiceUrl(), ROOM);
        client.requestToken(PIN, "Alex Rivera").blockingGet();
        // The 6 s reply delay outlasts the release's time-out, so releaseToken gives up and
        // returns false.
        conference.setReplyDelay(6000);
        assertFalse(client.releaseToken());
        conference.setReplyDelay(0);
        // The time-out dropped the request before the server took it; the member is still in.
        Thread.sleep(1500);
        new PexipConferenceClient(sdk, "https://" + conference.getServiceUrl(), ROOM).startTokenRefreshPolling();
        // No wait follows startTokenRefreshPolling, so the test expects the leftover participant
        // to be gone as soon as that call returns.
        assertEquals(Collections.emptyList(), conference.getParticipantNames(ROOM));
    }
}
