/*
 * Parses server JSON fixtures through a Gson set up like the REST layer's, then checks what the
 * entities expose: links looked up by name, hrefs, nested objects, request bodies and parsed
 * dates. One test also round-trips a parsed visit through an Android Parcel, which is why the
 * class runs under Robolectric.
 */
package com.taldavo.sdk.internal.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Parcel;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.taldavo.sdk.internal.entity.consumer.AppointmentReadinessImpl;
import com.taldavo.sdk.internal.entity.consumer.AppointmentReadinessRequest;
import com.taldavo.sdk.internal.entity.practice.PracticeImpl;
import com.taldavo.sdk.internal.entity.visit.VisitImpl;
import com.taldavo.sdk.internal.entity.wrapper.AvailableProvidersWrapper;
import com.taldavo.sdk.internal.entity.wrapper.PracticeWrapper;
import com.taldavo.sdk.internal.entity.wrapper.SDKAuthenticationWrapper;
import com.taldavo.sdk.internal.entity.wrapper.SpeedPassWrapper;
import com.taldavo.sdk.internal.entity.wrapper.VisitWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

/**
 * Entities as the REST layer reads and writes them (its Gson takes only @Expose fields), and as
 * the consoles pass them in a Parcel.
 */
@RunWith(RobolectricTestRunner.class)
public class EntityJsonTest {

    private final Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

    /**
     * A visit with a persistent and an encrypted id, an href, one named link, a member with its
     * own ids, a modality and a conference room; the tests assert against these values.
     */
    private static final String VISIT = "{\"visit\":{\"id\":{\"persistentId\":\"7\",\"encryptedId\":\"e7\"},"
            + "\"href\":\"http://h/visits/7\",\"links\":[{\"name\":\"endVisit\",\"url\":\"http://h/visits/7/end\"}],"
            + "\"member\":{\"id\":{\"persistentId\":\"3\",\"encryptedId\":\"e3\"}},"
            + "\"modality\":{\"name\":\"VIDEO\"},\"conference\":{\"roomId\":\"r1\"}}}";

    @Test
    public void serverJsonIsReadWithLinksAndHref() {
        final VisitImpl visit = gson.fromJson(VISIT, VisitWrapper.class).getEntity();
        assertEquals("http://h/visits/7", visit.getHref());
        assertEquals("http://h/visits/7/end", visit.getLink("endVisit").getUrl());
        // A link name absent from the array yields null rather than throwing.
        assertNull(visit.getLink("cancelVisit"));
        assertEquals("r1", visit.getConference().getRoomId());

        final SDKAuthenticationWrapper auth = gson.fromJson("{\"sdkAuthentication\":{\"links\":["
                + "{\"name\":\"initialization\",\"url\":\"http://h/init\"}]}}", SDKAuthenticationWrapper.class);
        // Authentication links come back as a map keyed by each link's name.
        assertEquals("http://h/init", auth.getRestLinks().get("initialization").getUrl());
    }

    @Test
    public void entitySurvivesParcel() {
        final VisitImpl visit = gson.fromJson(VISIT, VisitWrapper.class).getVisit();
        final Parcel parcel = Parcel.obtain();
        visit.writeToParcel(parcel, 0);
        // Writing leaves the position at the end of the data, so without this rewind the read
        // would find nothing.
        parcel.setDataPosition(0);
        final VisitImpl restored = VisitImpl.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        // Equality plus the checks below show that href, links and the conference are written and
        // read back, not just the ids.
        assertEquals(visit, restored);
        assertEquals("http://h/visits/7/end", restored.getLink("endVisit").getUrl());
        assertEquals("http://h/visits/7", restored.getHref());
        assertEquals("r1", restored.getConference().getRoomId());
    }

    @Test
    public void requestsAreWrittenWithTheServersKeys() {
        // Only the root key is renamed, so the same visit body is read as a speed pass.
        final String speedPass = VISIT.replace("{\"visit\"", "{\"speedPass\"");
        final JsonObject request = gson.toJsonTree(gson.fromJson(speedPass, SpeedPassWrapper.class)
                .getWrapped().createVisitRequest()).getAsJsonObject();
        // The request carries encrypted ids, not persistent ones: e7 from the visit's id and e3
        // from its member's.
        assertEquals("e7", request.get("previousEngagementIdForSpeedPass").getAsString());
        assertEquals("e3", request.get("memberId").getAsString());

        final AppointmentReadinessImpl readiness = new AppointmentReadinessImpl();
        readiness.setDatePassedTechCheck(new Date(1234L));
        // A Date is written as epoch milliseconds, so new Date(1234L) becomes the number 1234.
        assertEquals(1234L, gson.toJsonTree(new AppointmentReadinessRequest(readiness))
                .getAsJsonObject().get("datePassedTechCheck").getAsLong());
    }

    @Test
    public void practiceImagesComeFromItsLinks() {
        final PracticeImpl practice = (PracticeImpl) gson.fromJson("{\"practice\":{\"hasLogo\":false,"
                + "\"hideProviderVisitCostEstimate\":true,"
                + "\"links\":[{\"name\":\"cardOverlay\",\"url\":\"http://h/p/card\"}]}}", PracticeWrapper.class).getValue();
        // The image kind CARD_OVERLAY is served from the link named cardOverlay.
        assertEquals("http://h/p/card", practice.getImageUrl("CARD_OVERLAY"));
        assertTrue(practice.isHideProviderVisitCostEstimate());
        // With hasLogo false, asking for LOGO_LARGE must throw IllegalArgumentException; fail()
        // catches a normal return.
        try {
            practice.getImageUrl("LOGO_LARGE");
            fail();
        } catch (IllegalArgumentException expected) {
            assertFalse(practice.hasLogo());
        }
    }

    @Test
    public void serverDateTextIsParsed() {
        final AvailableProvidersWrapper providers = gson.fromJson("{\"providers\":{\"date\":\"2024-03-07T09:30:00-0500\","
                + "\"futureAvailableProviders\":[]}}", AvailableProvidersWrapper.class);
        // The numeric offset in the text is applied, so the parsed instant does not depend on the
        // JVM's time zone.
        assertEquals(1709821800000L, providers.getValue().getDate().getTime());
    }
}
