package com.taldavo.sdk.internal.visitconsole;

import android.content.Intent;
import android.net.Uri;

import com.taldavo.sdk.internal.AWSDKImpl;
import com.taldavo.sdk.internal.PlatformTestBase;
import com.taldavo.sdk.internal.entity.visit.VisitImpl;

import org.junit.After;
import org.junit.Before;

import java.util.Map;
import java.util.Set;

import conference.ConferenceServer;

/**
 * Starts the conference server replacement from stubs/ beside the platform server, with a room
 * that the member joins with its PIN, and trusts its certificate. The consoles start as the
 * program starts them: from the waiting room's poll when the provider joins a visit with WebRTC
 * video, and from the guest's conference once it has started.
 */
public abstract class ConferenceTestBase extends PlatformTestBase {

    protected static final String ROOM = "visit-7";
    protected static final String PIN = "4321";
    protected static final String PROVIDER = "provider-3";

    protected ConferenceServer conference;
    /** The persistent id of the visit that {@link #joinedVisitIntent} started. */
    protected String visitId;

    @Before
    public void startConference() throws Exception {
        conference = ConferenceServer.start(4);
        System.setProperty("javax.net.ssl.trustStore", conference.getTrustStore());
        System.setProperty("javax.net.ssl.trustStorePassword", "conference");
        conference.openRoom(ROOM, PIN);
    }

    @After
    public void stopConference() {
        conference.stop();
    }

    /**
     * Alex Rivera's free visit with Maya Chen, started through the visit manager with the guests
     * given; Maya Chen joins it with WebRTC video in this room: the console intent that the waiting
     * room hands over, with "visit-finished" as the intent to finish with.
     */
    protected Intent joinedVisitIntent(AWSDKImpl sdk, String... guests) throws Exception {
        final VisitImpl visit = freeVideoVisit(sdk, signIn(sdk, "alex.rivera@example.com", "Sunrise#2024"));
        visit.setGuestInvitationEmails(Set.of(guests));
        visitId = visit.getId().getPersistentId();
        return joinedVisitIntent(sdk, visit, "modality", "VIDEO", "conferenceType", "PEXIP_RTC_VIDEO",
                "serviceURL", conference.getServiceUrl(), "roomId", ROOM, "accessCode", PIN, "vendorId", PROVIDER);
    }

    /** The guest invited n-th to the visit joins its conference from the invitation's link: the intent its poll hands over. */
    protected Intent guestIntent(int n, String email, String name, Intent finished) throws Exception {
        final AWSDKImpl guest = (AWSDKImpl) createSdk();
        final Map<Integer, Object> options = options(server.getClientKey());
        options.put(2, Uri.parse("https://member.example.com/visit?videoInviteId=" + visitId + "-" + n));
        final Result<Void> init = new Result<>();
        guest.initialize(options, init);
        init.await();
        final Waiting launch = new Waiting();
        guest.getVisitManager().startGuestConference(guest.getLaunchParams(), email, name, finished, launch);
        return launch.intent();
    }
}
