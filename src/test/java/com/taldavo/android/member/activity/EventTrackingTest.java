package com.taldavo.android.member.activity;

import static com.taldavo.android.member.activity.LoginActivityTest.logIn;
import static com.taldavo.android.member.activity.LoginActivityTest.next;
import static com.taldavo.android.member.activity.LoginActivityTest.open;
import static com.taldavo.android.member.activity.LoginActivityTest.startApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.util.Pair;

import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.google.ads.conversiontracking.InstallReceiver;
import com.google.android.gms.analytics.CampaignTrackingReceiver;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.gson.Gson;
import com.taldavo.android.member.R;
import com.taldavo.android.member.entities.AnalyticsData;
import com.taldavo.android.member.entities.MemberAppData;
import com.taldavo.android.member.tracking.BaseEventTracker;
import com.taldavo.android.member.tracking.EventTrackerCollection;
import com.taldavo.android.member.tracking.FacebookTracker;
import com.taldavo.android.member.tracking.TuneTracker;
import com.taldavo.android.member.util.LaunchUrlParamsHelper;
import com.taldavo.sdk.internal.PlatformTestBase;
import com.taldavo.sdk.internal.entity.Id;
import com.taldavo.sdk.internal.entity.provider.ProviderImpl;
import com.taldavo.sdk.internal.entity.securemessage.detail.MessageDetailImpl;
import com.taldavo.sdk.internal.entity.visit.VisitImpl;
import com.tune.Tune;
import com.tune.TuneEvent;
import com.tune.TuneEventItem;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The event trackers that the app's start (MemberApplication) builds, each job run from the app's
 * start against the platform server replacement.
 */
public class EventTrackingTest extends PlatformTestBase {

    @Test
    public void theAppsEventsReachEveryTrackerThatIsOn() {
        LoginActivity login = startApp(server);
        EventTrackerCollection trackers = MemberAppData.getInstance().getEventTrackerCollection();
        Tune tune = (Tune) Tune.getInstance();
        AppEventsLogger facebook = AppEventsLogger.getLastLogger();
        assertEquals("100001", tune.getAdvertiserId());
        assertEquals("sample0conversion0key", tune.getConversionKey());
        assertFalse(tune.isExistingUser());
        assertEquals("100000000000001", facebook.getApplicationId());
        assertTrue(AppEventsLogger.isActive());

        // A tracker that fails comes before one that records: the collection goes on past it.
        List<String> recorded = new ArrayList<>();
        trackers.addEventTracker(new Tracker() {
            @Override
            public void trackLoginFail() {
                throw new IllegalStateException("tracker down");
            }
        });
        trackers.addEventTracker(new Tracker() {
            @Override
            public void trackLoginFail() {
                recorded.add("login failed");
            }

            @Override
            public void trackSuccessfulLogin() {
                recorded.add("logged in");
            }
        });
        logIn(login, "alex.rivera@example.com", "Sunset#2024");
        waitFor(() -> recorded.contains("login failed"));
        logIn(login, "alex.rivera@example.com", "Sunrise#2024");
        open(next(login), AfterLoginActivity.class);
        assertEquals("[login failed, logged in]", recorded.toString());

        Id alex = new Gson().fromJson("{\"persistentId\":\"1001\",\"marketingId\":\"mk-1001\"}", Id.class);
        trackers.trackMainEnrollment(alex);
        trackers.trackChildEnrollment();
        trackers.trackAppointmentScheduled(null);
        trackers.trackTelehealthInvite();
        trackers.trackVisitStarted(null);
        assertEquals("mk-1001", tune.getUserId());
        assertEquals("[Event_ECA, Event_ECC, Event_AMA, Event_THI]", names(tune.getMeasuredEvents()).toString());
        List<Pair<String, Bundle>> logged = facebook.getLoggedEvents();
        assertEquals(2, logged.size());
        assertEquals(AppEventsConstants.EVENT_NAME_COMPLETED_REGISTRATION, logged.get(0).first);
        assertEquals("mk-1001", logged.get(0).second.getString("marketingId"));
        assertEquals(FacebookTracker.EVENT_NAME_VISIT_START, logged.get(1).first);
        assertEquals("mk-1001", logged.get(1).second.getString("marketingId"));
    }

    @Test
    public void aVisitAndAMessageReachTuneAndFacebookWithTheirData() {
        startApp(server);
        EventTrackerCollection trackers = MemberAppData.getInstance().getEventTrackerCollection();
        Gson gson = new Gson();
        String provider = "{\"specialty\":{\"resourceKey\":\"FAMILY_MEDICINE\"}}";
        VisitImpl visit = gson.fromJson("{\"member\":{\"proxies\":[{}]},\"assignedProvider\":" + provider
                + ",\"modality\":{\"name\":\"VIDEO\"},\"visitCost\":{\"expectedMemberCopayCost\":49.5}}", VisitImpl.class);
        AnalyticsData analytics = gson.fromJson("{\"analyticsData\":[{\"action\":\"Practice\",\"label\":\"Sunrise Care\"},"
                + "{\"action\":\"coupon applied\",\"label\":\"SPRING\"}]}", AnalyticsData.class);
        trackers.trackVisit(visit, analytics);
        trackers.trackVisitDone(visit, null, "SPRING");
        trackers.trackMessageSent(gson.fromJson(provider, ProviderImpl.class),
                gson.fromJson("{\"topicType\":{\"name\":\"Prescriptions\"}}", MessageDetailImpl.class));

        List<TuneEvent> measured = ((Tune) Tune.getInstance()).getMeasuredEvents();
        assertEquals("[Event_VSC, Event_VC, Event_MMS]", names(measured).toString());
        TuneEvent started = measured.get(0);
        assertEquals(49.5, started.getRevenue(), 0);
        assertEquals("USD", started.getCurrencyCode());
        TuneEventItem item = started.getEventItems().get(0);
        assertTrue(item.getItemName().matches("Specialty_[0-9a-f]{64}"));
        assertEquals("Sunrise Care", item.getAttribute(2));
        assertEquals("SPRING", item.getAttribute(3));
        assertEquals("video", item.getAttribute(4));
        assertEquals(49.5, measured.get(1).getRevenue(), 0);
        assertEquals("USD", measured.get(1).getCurrencyCode());
        TuneEventItem message = measured.get(2).getEventItems().get(0);
        assertEquals(item.getItemName(), message.getAttribute(1));
        assertEquals("Prescriptions", message.getAttribute(2));

        Pair<String, Bundle> ended = AppEventsLogger.getLastLogger().getLoggedEvents().get(0);
        assertEquals(FacebookTracker.EVENT_NAME_VISIT_END, ended.first);
        assertEquals(49.5, ended.second.getDouble("revenue"), 0);
        assertEquals("USD", ended.second.getString(AppEventsConstants.EVENT_PARAM_CURRENCY));
    }

    @Test
    public void aTrackerWithABlankIdOrWithoutPlayServicesStaysOff() {
        startApp(server);
        Tune tune = (Tune) Tune.getInstance();
        AppEventsLogger facebook = AppEventsLogger.getLastLogger();
        Application blankIds = new BlankIds(RuntimeEnvironment.getApplication());

        TuneTracker tuneTracker = new TuneTracker();
        tuneTracker.initializeTracking(blankIds);
        FacebookTracker facebookTracker = new FacebookTracker();
        facebookTracker.initializeTracking(blankIds);
        tuneTracker.trackTelehealthInvite();
        facebookTracker.trackVisitStarted(null);
        assertEquals(tune, Tune.getInstance());
        assertTrue(tune.getMeasuredEvents().isEmpty());
        assertTrue(facebook.getLoggedEvents().isEmpty());
        assertEquals(facebook, AppEventsLogger.getLastLogger());
        assertNull(GoogleApiAvailability.getInstance().getNotifiedError());

        // With its ids but without Play services, Tune shows Play services' error and stays off.
        GoogleApiAvailability.getInstance().setStatus(ConnectionResult.SERVICE_MISSING);
        try {
            tuneTracker = new TuneTracker();
            tuneTracker.initializeTracking(RuntimeEnvironment.getApplication());
            tuneTracker.trackTelehealthInvite();
            assertEquals(tune, Tune.getInstance());
            assertTrue(tune.getMeasuredEvents().isEmpty());
            assertEquals(Integer.valueOf(ConnectionResult.SERVICE_MISSING), GoogleApiAvailability.getInstance().getNotifiedError());
        } finally {
            GoogleApiAvailability.getInstance().setStatus(ConnectionResult.SUCCESS);
        }
    }

    @Test
    public void theInstallReferrerReachesEachReceiver() {
        startApp(server);
        Context app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName())
                .putExtra("referrer", "utm_source=sample&utm_campaign=spring"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("utm_source=sample&utm_campaign=spring", com.tune.TuneTracker.getReferrer());
        assertEquals("utm_source=sample&utm_campaign=spring", InstallReceiver.getReferrer());
        assertEquals("utm_source=sample&utm_campaign=spring", CampaignTrackingReceiver.getReferrer());
    }

    @Test
    public void aDeferredDeepLinkOpensStartActivity() {
        startApp(server);
        Application app = RuntimeEnvironment.getApplication();
        ((Tune) Tune.getInstance()).getDeeplinkListener().didReceiveDeeplink("taldavo://launch?practiceId=sunrise+care");
        Intent deepLink = shadowOf(app).getNextStartedActivity();
        assertEquals(Uri.parse("taldavo://launch?practiceId=sunrise+care"), deepLink.getData());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, deepLink.getFlags());
        StartActivity start = open(deepLink, StartActivity.class);
        open(next(start), LoginActivity.class);
        assertEquals("sunrise+care", LaunchUrlParamsHelper.getPracticeLaunchId());
        // The launch id is the process's: the next test's app starts without it.
        LaunchUrlParamsHelper.setPracticeLaunchId(null);
    }

    private static List<String> names(List<TuneEvent> events) {
        List<String> names = new ArrayList<>();
        for (TuneEvent event : events) {
            names.add(event.getEventName());
        }
        return names;
    }

    /** A tracker of the test's own, with nothing to start or stop. */
    private abstract static class Tracker extends BaseEventTracker {
        @Override
        public void initializeTracking(Application application) {
        }

        @Override
        public void destroyTracking() {
        }
    }

    /** The app with its trackers' ids blank. */
    private static class BlankIds extends Application {
        private final Resources resources;

        BlankIds(Application app) {
            attachBaseContext(app);
            Resources real = app.getResources();
            resources = new Resources(real.getAssets(), real.getDisplayMetrics(), real.getConfiguration()) {
                @Override
                public String getString(int id) {
                    boolean trackerId = id == R.string.facebook_app_id || id == R.string.hasoffers_advertiser_id
                            || id == R.string.hasoffers_conversion_key;
                    return trackerId ? "" : super.getString(id);
                }
            };
        }

        @Override
        public Context getApplicationContext() {
            return this;
        }

        @Override
        public Resources getResources() {
            return resources;
        }
    }
}
