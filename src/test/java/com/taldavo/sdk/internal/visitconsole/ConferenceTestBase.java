package com.taldavo.sdk.internal.visitconsole;

import com.taldavo.sdk.internal.PlatformTestBase;

import org.junit.After;
import org.junit.Before;

import conference.ConferenceServer;

/**
 * Starts the conference server replacement from stubs/ beside the platform server, with a room
 * that the member joins with its PIN, and trusts its certificate.
 */
public abstract class ConferenceTestBase extends PlatformTestBase {

    protected static final String ROOM = "visit-7";
    protected static final String PIN = "4321";
    protected static final String PROVIDER = "provider-3";

    protected ConferenceServer conference;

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
}
