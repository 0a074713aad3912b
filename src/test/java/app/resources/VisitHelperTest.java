/*
 * Checks that VisitHelper parses visit JSON, applies a visit cost and picks the video screen from
 * the conference's modality type, and that it stores auth tokens by host.
 */
package app.resources;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.taldavo.sdk.entity.visit.Visit;
import com.taldavo.sdk.internal.AWSDKImpl;
import com.taldavo.sdk.internal.PlatformTestBase;
import com.taldavo.sdk.internal.console.activity.ConsumerConsoleActivity;
import com.taldavo.sdk.internal.visitconsole.view.ConsumerVideoActivity;
import com.taldavo.sdk.internal.visitconsole.view.GuestVideoActivity;

import org.junit.Test;

public class VisitHelperTest extends PlatformTestBase {

    /**
     * A member fragment that is spliced into each visit built by visit().
     */
    private static final String MEMBER = "\"member\":{\"id\":{\"persistentId\":\"1001\",\"encryptedId\":\"bWVtYmVyOjEwMDE\"},"
            + "\"firstName\":\"Alex\",\"lastName\":\"Rivera\",\"fullName\":\"Alex Rivera\"}";

    /**
     * Builds a visit whose only varying field is the conference's selected modality type.
     */
    private static String visit(String modality) {
        return "{\"visit\":{\"id\":{\"persistentId\":\"7\",\"encryptedId\":\"dmlzaXQ6Nw\"},\"href\":\"http://127.0.0.1/sdk/visits/7\","
                + MEMBER + ",\"conference\":{\"selectedModalityType\":\"" + modality + "\"}}}";
    }

    @Test
    public void visitsFromJsonGetTheirCostAndTheConsoleOfTheirConference() throws Exception {
        final AWSDKImpl sdk = initializedSdk();
        final Visit video = VisitHelper.parseVisit(visit("PEXIP_RTC_VIDEO"));
        VisitHelper.applyVisitCost(video, "{\"visitCost\":{\"couponCode\":\"SPRING\"}}");
        assertEquals("SPRING", video.getVisitCost().getCouponCode());

        // The modality type chosen here leads to the video activity; the given intent is filled in
        // and returned.
        final Intent toVideo = VisitHelper.makeVideoVisitIntent(sdk, video, new Intent());
        assertEquals(ConsumerVideoActivity.class.getName(), toVideo.getComponent().getClassName());
        // The console gets the SDK's state, so that it can restore the SDK.
        assertEquals(server.getBaseUrl(), toVideo.getBundleExtra("awsdk").getString("awsdkBaseServiceUrl"));
        // A different modality type leads to the console activity, and a null intent is accepted.
        final Intent toConsole = VisitHelper.makeVideoVisitIntent(sdk, VisitHelper.parseVisit(visit("VIDYO")), null);
        assertEquals(ConsumerConsoleActivity.class.getName(), toConsole.getComponent().getClassName());

        // A guest video participant's JSON with the same modality type as the first visit leads to
        // the guest video activity.
        final Intent guest = VisitHelper.makeGuestVideoVisitIntent(sdk, "{\"videoParticipant\":{\"id\":{\"persistentId\":\"8\","
                + "\"encryptedId\":\"Z3Vlc3Q6OA\"},\"displayName\":\"Pat\",\"conference\":{\"selectedModalityType\":\"PEXIP_RTC_VIDEO\"}}}", null);
        assertEquals(GuestVideoActivity.class.getName(), guest.getComponent().getClassName());
    }

    @Test
    public void authTokensAreStoredAndFoundByHost() {
        // The token is keyed by host: a mixed-case URL is stored so that a lowercase bare host, or
        // another URL on the same host, finds it.
        VisitHelper.storeAuthToken("https://Platform.Example.com/sdk/visits/7", "token-7");
        assertEquals("token-7", VisitHelper.getStoredAuthToken("platform.example.com"));
        assertEquals("token-7", VisitHelper.getStoredAuthToken("https://platform.example.com/sdk/members/1001"));
        // After clearing, the same lookup returns null.
        VisitHelper.clearAuthTokens();
        assertNull(VisitHelper.getStoredAuthToken("platform.example.com"));
    }
}
