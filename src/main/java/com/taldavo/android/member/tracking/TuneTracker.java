/*
 * Sends the member app's analytics events to the Tune SDK. initializeTracking must run first: it
 * reads the advertiser id and conversion key from resources. Only when both are set and Google
 * Play services report SUCCESS does it set the enabled flag, initialize Tune, and register a
 * deferred deep link listener and activity lifecycle callbacks. Every tracking method checks the
 * enabled flag, so before initialization, after a failed check, or after destroyTracking they do
 * nothing. Events use fixed names, and visit and message events attach TuneEventItem attributes
 * built from the visit, provider, message and analytics data.
 */
package com.taldavo.android.member.tracking;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.taldavo.android.member.R;
import com.taldavo.android.member.activity.StartActivity;
import com.taldavo.android.member.entities.AnalyticsData;
import com.taldavo.android.member.entities.AnalyticsEventData;
import com.taldavo.android.member.entities.MemberAppData;
import com.taldavo.android.member.util.LogUtil;
import com.taldavo.android.member.util.Utils;
import com.taldavo.sdk.entity.SystemConfiguration;
import com.taldavo.sdk.entity.consumer.Consumer;
import com.taldavo.sdk.entity.provider.Provider;
import com.taldavo.sdk.entity.securemessage.SecureMessage;
import com.taldavo.sdk.entity.visit.Visit;
import com.taldavo.sdk.entity.visit.VisitSummary;
import com.taldavo.sdk.internal.entity.Id;
import com.taldavo.sdk.internal.entity.provider.ProviderTypeImpl;
import com.taldavo.sdk.internal.entity.securemessage.SecureMessageImpl;
import com.taldavo.sdk.internal.entity.visit.VisitCostImpl;
import com.taldavo.sdk.internal.entity.visit.VisitImpl;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.tune.ITune;
import com.tune.Tune;
import com.tune.TuneDeeplinkListener;
import com.tune.TuneEvent;
import com.tune.TuneEventItem;
import com.tune.application.TuneActivityLifecycleCallbacks;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementation of our event tracking based on the Tune SDK.
 */
public class TuneTracker extends BaseEventTracker {
    private static final String LOG_TAG = TuneTracker.class.getName();

    /**
     * Prepended to the specialty resource key after it passes through the Utils helper, so an item
     * name or attribute reads "Specialty_" followed by that result.
     */
    private static final String PROVIDER_TYPE_PREFIX = "Specialty_";

    /**
     * Action names matched case-insensitively in trackVisit to pick the practice name and coupon
     * code out of the analytics entries, so "Practice" matches too.
     */
    private static final String ACTION_PRACTICE = "practice";
    private static final String ACTION_COUPON_APPLIED = "coupon applied";

    /**
     * Application context set in initializeTracking and cleared in destroyTracking; the deep link
     * listener reads this field when a link arrives, so it needs a non-null value at that moment.
     */
    private Context context;
    /**
     * Gate for every tracking call; it becomes true only after both the resource check and the
     * Play services check pass.
     */
    private boolean enabled;

    public TuneTracker() {
        super();
    }

    @Override
    public void destroyTracking() {
        // Clearing the flag turns every tracking method into a no-op, even though Tune itself
        // stays initialized.
        enabled = false;
        context = null;
        // The listener is unregistered so no later deep link reaches code that reads the
        // now-cleared context.
        if (Tune.getInstance() != null) {
            Tune.getInstance().unregisterDeeplinkListener();
        }
    }

    @Override
    public void initializeTracking(Application application) {
        // Stored before the key check, so the context is set even when tracking stays disabled.
        context = application.getApplicationContext();

        final String advertiserId = context.getString(R.string.hasoffers_advertiser_id);
        final String conversionKey = context.getString(R.string.hasoffers_conversion_key);

        // If either key is missing, the method returns with enabled still false; for example, a
        // build with an empty conversion key tracks nothing and shows no Play services
        // notification.
        if (TextUtils.isEmpty(advertiserId) || TextUtils.isEmpty(conversionKey)) {
            return;
        }

        // Play services check
        final GoogleApiAvailability gapi = GoogleApiAvailability.getInstance();
        final int result = gapi.isGooglePlayServicesAvailable(context);
        // Tune is initialized and the lifecycle callbacks are registered only when Play services
        // report SUCCESS; any other code leaves tracking disabled and asks GoogleApiAvailability
        // to post a notification for that result code.
        if (result == ConnectionResult.SUCCESS) {
            enabled = true;
            initTune(advertiserId, conversionKey);

            application.registerActivityLifecycleCallbacks(new TuneActivityLifecycleCallbacks());
        } else {
            LogUtil.i(LOG_TAG, "Google Play Services are not available: result code is " + result);
            gapi.showErrorNotification(context, result);
        }
    }

    // Initialize Tune
    private void initTune(String tuneAdvertiserId, String tuneConversionKey) {

        LogUtil.i(LOG_TAG, "initializing hasoffers tracker");

        final MemberAppData data = MemberAppData.getInstance();

        // Initialize
        Tune.init(context, tuneAdvertiserId, tuneConversionKey);

        // Depending on the flavor of the app we will enable debug mode and
        // logging.
        // Note debug MUST be turned off for production apps
        final boolean isDebug = context.getResources().getBoolean(R.bool.internal_build);
        // Debug mode is switched on only for internal builds; otherwise Tune's default is left in
        // place.
        if (isDebug) {
            Tune.setDebugMode(true);
        }

        // Taken after Tune.init, so the calls below act on the initialized instance.
        final ITune tune = Tune.getInstance();

        // Set the IsExistingUser flag
        if (!data.isFirstTimeUse()) {
            // Members past their first use are flagged as existing users; on first use the flag is
            // left unset.
            tune.setExistingUser(true);
        }

        // Register for deep links for deferred installs
        tune.registerDeeplinkListener(new TuneDeeplinkListener() {
            @Override
            public void didReceiveDeeplink(String deeplink) {
                // Build the new Intent:
                final Intent i = new Intent(context, StartActivity.class);
                // The intent is started from the application context, so NEW_TASK is required.
                // CLEAR_TASK replaces any task the app already had, making StartActivity the root
                // that receives the deep link as its data URI.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                i.setAction(Intent.ACTION_MAIN);
                i.addCategory(Intent.CATEGORY_LAUNCHER);
                i.setData(Uri.parse(deeplink));

                LogUtil.d(LOG_TAG, "Starting app using deferred deep link: " + Uri.parse(deeplink));

                // Start the app with the deep link
                context.startActivity(i);

            }

            @Override
            public void didFailDeeplink(String error) {
                // Failures are only logged; no fallback launch happens.
                LogUtil.e(LOG_TAG, "Deferred deep link error: " + error);
            }
        });

    }

    @Override
    public void setUserId(Id consumer) {
        // A null consumer or null marketing id skips the call silently.
        if (enabled && (consumer != null) && (consumer.getMarketingId() != null)) {
            LogUtil.i(LOG_TAG, "setting tracking user id");
            Tune.getInstance().setUserId(consumer.getMarketingId());
        }
    }

    @Override
    public void trackAppointmentScheduled(Consumer child) {
        if (enabled) {
            final ITune tune = Tune.getInstance();
            if (child != null) {
                LogUtil.i(LOG_TAG, "tracking child appointment scheduled");
                // A non-null child marks the appointment as a dependent's; null means it is the
                // member's own.
                tune.measureEvent("Event_AMC");
            } else {
                LogUtil.i(LOG_TAG, "tracking adult appointment scheduled");
                tune.measureEvent("Event_AMA");
            }
        }
    }

    @Override
    public void trackChildEnrollment() {
        if (enabled) {
            LogUtil.i(LOG_TAG, "tracking child enrollment");
            Tune.getInstance().measureEvent("Event_ECC");
        }
    }

    @Override
    public void trackMainEnrollment(Id consumer) {
        if (enabled) {
            LogUtil.i(LOG_TAG, "tracking registration");
            // The user id is set before the event so the registration is measured with it;
            // setUserId repeats the enabled check and skips null ids.
            setUserId(consumer);
            Tune.getInstance().measureEvent("Event_ECA");
        }
    }

    @Override
    public void trackMessageSent(Provider provider, SecureMessage message) {

        if (enabled) {
            LogUtil.i(LOG_TAG, "tracking message sent");

            final String specialtyKey;
            if (provider == null) {
                specialtyKey = "";
            } else {
                // With a provider, the key is the prefix plus the helper's result; without one,
                // attribute1 is an empty string. The specialty must be a ProviderTypeImpl for the
                // cast to succeed.
                specialtyKey = PROVIDER_TYPE_PREFIX + Utils.obfuscateSpecialtyKey(((ProviderTypeImpl) provider.getSpecialty()).getResourceKey());
            }

            final List<TuneEventItem> eventItems = new ArrayList<>();

            // One item named like the event carries the specialty as attribute1 and the message's
            // topic type name as attribute2; the message must be a SecureMessageImpl.
            final TuneEventItem item = new TuneEventItem("Event_MMS").withAttribute1(specialtyKey).withAttribute2(((SecureMessageImpl) message)
                .getTopicType().getName());
            eventItems.add(item);

            Tune.getInstance().measureEvent(new TuneEvent("Event_MMS").withEventItems(eventItems));
        }
    }

    @Override
    public void trackTelehealthInvite() {
        if (enabled) {
            LogUtil.i(LOG_TAG, "tracking telehealth invite");
            Tune.getInstance().measureEvent("Event_THI");
        }
    }

    @Override
    public void trackVisit(Visit engagementInfo, AnalyticsData apiEventData) {
        if (enabled) {

            final SystemConfiguration config = MemberAppData.getInstance().getInstallationConfiguration();
            final ITune tune = Tune.getInstance();
            // These defaults stay empty strings when no matching analytics entry exists.
            String modality = "";
            String practiceName = "";
            String couponCode = "";
            final List<TuneEventItem> eventItems = new ArrayList<>();

            final Provider provider = engagementInfo.getAssignedProvider();
            modality = ((VisitImpl) engagementInfo).getModality().getModalityType();

            // Later matching entries overwrite earlier ones: entries (PRACTICE, "North") then
            // (practice, "South") leave practiceName as "South", and a (Coupon Applied, "SAVE10")
            // entry sets couponCode to "SAVE10".
            for (final AnalyticsEventData eventItem : apiEventData.getAnalyticsData()) {
                if (eventItem.getAction().equalsIgnoreCase(ACTION_PRACTICE)) {
                    practiceName = eventItem.getLabel();
                } else if (eventItem.getAction().equalsIgnoreCase(ACTION_COUPON_APPLIED)) {
                    couponCode = eventItem.getLabel();
                }
            }

            // The specialty comes from the visit's assigned provider; this path has no
            // empty-string branch like trackMessageSent.
            final String specialtyKey = PROVIDER_TYPE_PREFIX + Utils.obfuscateSpecialtyKey(((ProviderTypeImpl) provider.getSpecialty()).getResourceKey());

            // The item is named by the specialty key itself, leaves attribute1 null, and
            // lowercases the modality, so a type "Video" is sent as "video".
            final TuneEventItem item = new TuneEventItem(specialtyKey).withAttribute1(null).withAttribute2(practiceName).withAttribute3(
                couponCode).withAttribute4(modality.toLowerCase());
            eventItems.add(item);

            String trackingEvent = null;

            // A visit of a member who is nobody's dependent is the adult's own visit (Event_VSA);
            // otherwise it is a child visit (Event_VSC).
            if (!engagementInfo.getConsumer().isDependent()) {
                trackingEvent = "Event_VSA";
            } else {
                trackingEvent = "Event_VSC";
            }
            LogUtil.i(LOG_TAG, "tracking " + trackingEvent);
            // Revenue is the visit's expected consumer copay, tagged with the installation's
            // configured currency code.
            tune.measureEvent(new TuneEvent(trackingEvent).withEventItems(eventItems).withRevenue(((VisitCostImpl) engagementInfo.getVisitCost()).getExpectedConsumerCopayCost())
                .withCurrencyCode(config.getCurrencyCode()));
        }

    }

    @Override
    public void trackVisitDone(Visit engagementInfo, VisitSummary wrapUpData, String couponCode) {
        if (enabled) {
            LogUtil.i(LOG_TAG, "tracking telehealth invite");

            final SystemConfiguration config = MemberAppData.getInstance().getInstallationConfiguration();
            final ITune tune = Tune.getInstance();
            // A completed visit sends a single event with copay revenue and currency but no event
            // items.
            tune.measureEvent(new TuneEvent("Event_VC").withRevenue(((VisitCostImpl) engagementInfo.getVisitCost()).getExpectedConsumerCopayCost()).withCurrencyCode(config
                .getCurrencyCode()));
        }
    }
}
