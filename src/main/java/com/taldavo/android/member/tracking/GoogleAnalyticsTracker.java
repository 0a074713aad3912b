/*
 * Sends Google Analytics screen views and events for the member app, turning app callbacks
 * (screens shown, logins, enrollments, visits, ratings, shares, pharmacy choices) into hits. All
 * state lives in static fields, so every instance shares one tracker and one set of category and
 * app-name strings, which initializeTracking loads from resources. Each public method checks that
 * the tracker exists first, so calls made before initialization, after destroyTracking, or when no
 * tracking id is configured only log or do nothing. Screen tracking looks up the activity's or
 * fragment's class name in a fixed map of string resources. Every event goes through the
 * four-argument trackEvent, which builds and sends one non-interaction event hit.
 */
package com.taldavo.android.member.tracking;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import com.taldavo.android.member.R;
import com.taldavo.android.member.activity.AccessiblityModeActivity;
import com.taldavo.android.member.activity.LoginActivity;
import com.taldavo.android.member.activity.MemberLegalEntityActivity;
import com.taldavo.android.member.activity.MemberTermsOfUseActivity;
import com.taldavo.android.member.activity.appointments.AppointmentConfirmedFragment;
import com.taldavo.android.member.activity.appointments.AppointmentPaymentFragment;
import com.taldavo.android.member.activity.appointments.RequestAppointmentFragment;
import com.taldavo.android.member.activity.appointments.ShowAppointmentDetailActivity;
import com.taldavo.android.member.activity.appointments.ShowAppointmentsActivity;
import com.taldavo.android.member.activity.consumerHome.ConsumerHomeActivity;
import com.taldavo.android.member.activity.dependent.AddDependentFragment;
import com.taldavo.android.member.activity.dependent.MyDependentsActivity;
import com.taldavo.android.member.activity.engagement.ChoosePharmacyFragment;
import com.taldavo.android.member.activity.engagement.ChoosePharmacyMapFragment;
import com.taldavo.android.member.activity.engagement.CostCheckBeforeEngagementActivity;
import com.taldavo.android.member.activity.engagement.GetStartedFragment;
import com.taldavo.android.member.activity.engagement.HealthPlanSuppressChargeInfoFragment;
import com.taldavo.android.member.activity.engagement.MatchmakerActivity;
import com.taldavo.android.member.activity.engagement.MedicalHistoryFragment;
import com.taldavo.android.member.activity.engagement.MedicationsFragment;
import com.taldavo.android.member.activity.engagement.PaymentInfoActivity;
import com.taldavo.android.member.activity.engagement.ReviewInsuranceFragment;
import com.taldavo.android.member.activity.engagement.SecurityCodesActivity;
import com.taldavo.android.member.activity.engagement.ShowHealthSummaryActivity;
import com.taldavo.android.member.activity.engagement.VitalsFragment;
import com.taldavo.android.member.activity.engagement.WaitingRoomActivity;
import com.taldavo.android.member.activity.engagement.YourVisitFragment;
import com.taldavo.android.member.activity.healthplan.MyHealthPlanActivity;
import com.taldavo.android.member.activity.messages.InboxActivity;
import com.taldavo.android.member.activity.messages.MessageDetailInboxActivity;
import com.taldavo.android.member.activity.messages.MessageDetailSentActivity;
import com.taldavo.android.member.activity.messages.NewMessageActivity;
import com.taldavo.android.member.activity.messages.SentItemsActivity;
import com.taldavo.android.member.activity.providers.PracticeListFragment;
import com.taldavo.android.member.activity.providers.ProvidersAvailableListFragment;
import com.taldavo.android.member.activity.providers.ShowProviderDetailActivity;
import com.taldavo.android.member.activity.settings.AboutActivity;
import com.taldavo.android.member.activity.settings.ChangeLocationActivity;
import com.taldavo.android.member.activity.settings.FAQActivity;
import com.taldavo.android.member.activity.settings.GroupKeyActivity;
import com.taldavo.android.member.activity.settings.MyAccountActivity;
import com.taldavo.android.member.activity.settings.SettingsActivity;
import com.taldavo.android.member.activity.setup.EDICheckActivity;
import com.taldavo.android.member.activity.setup.ForgotEmailActivity;
import com.taldavo.android.member.activity.setup.ForgotPasswordActivity;
import com.taldavo.android.member.activity.setup.LoginAssistanceActivity;
import com.taldavo.android.member.activity.setup.TellUsAboutYourselfActivity;
import com.taldavo.android.member.activity.setup.TutorialActivity;
import com.taldavo.android.member.entities.AnalyticsData;
import com.taldavo.android.member.entities.AnalyticsEventData;
import com.taldavo.android.member.util.LogUtil;
import com.taldavo.android.member.util.Utils;
import com.taldavo.sdk.entity.consumer.Consumer;
import com.taldavo.sdk.entity.practice.Practice;
import com.taldavo.sdk.entity.visit.Visit;
import com.taldavo.sdk.entity.visit.VisitSummary;
import com.taldavo.sdk.internal.entity.Id;
import com.taldavo.sdk.internal.entity.visit.VisitCostImpl;
import com.taldavo.sdk.internal.entity.visit.VisitImpl;
import com.taldavo.sdk.internal.entity.visit.VisitSummaryImpl;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * A class which encapsulates Google Analytics.
 */
public class GoogleAnalyticsTracker extends BaseEventTracker {

    /**
     * Event action strings, sent as the GA event action; each public tracking method pairs one of
     * these with a label from the groups below.
     */
    private static final String GA_EVENT_ACTION_AUTO_TRANSFER = "Auto Transfer";
    private static final String GA_EVENT_ACTION_VISIT_START = "Visit Start";
    private static final String GA_EVENT_ACTION_SET_ACCESSIBILITY_MODE = "Set Accessibility Mode";
    private static final String GA_EVENT_ACTION_PRESCRIPTION_DELIVERY_METHOD_SET = "Prescription Delivery Method Set";
    private static final String GA_EVENT_ACTION_APPOINTMENT_SCHEDULED = "Appointment Scheduled";
    private static final String GA_EVENT_ACTION_ENROLLMENT_COMPLETE = "Enrollment Complete";
    private static final String GA_EVENT_ACTION_LOGIN_COMPLETE = "Login Complete";
    private static final String GA_EVENT_ACTION_LOGIN_SUCCESS = "Login Success";
    private static final String GA_EVENT_ACTION_PLATFORM = "Platform";
    private static final String GA_EVENT_ACTION_SHARE = "Share";
    private static final String GA_EVENT_ACTION_PROVIDER_RATING = "Provider Rating";
    private static final String GA_EVENT_ACTION_GENERAL_RATING = "General Rating";
    private static final String GA_EVENT_ACTION_HEALTH_PLAN_CONTRIBUTION = "Health Plan Contribution";
    private static final String GA_EVENT_ACTION_MEMBER_CONTRIBUTION = "Member Contribution";
    private static final String GA_EVENT_ACTION_PROVIDER_INCOME = "Provider Income";
    private static final String GA_EVENT_ACTION_MERCHANT_FEE = "Merchant Fee";
    private static final String GA_EVENT_ACTION_PARTNER_FEE = "Partner Fee";
    private static final String GA_EVENT_ACTION_COUPON_DISCOUNT = "Coupon Discount";
    private static final String GA_EVENT_ACTION_DECLINE_AND_TRANSFER = "Decline and Transfer";
    private static final String GA_EVENT_ACTION_FIRST_AVAILBLE = "First Available Search";

    /**
     * Labels used only with the First Available Search action, so its several events for one
     * search can be told apart in reports.
     */
    private static final String GA_EVENT_FIRST_AVAILABKLE_PROVIDER_ASK_COUNT_LABEL = "Provider Contacted Count";
    private static final String GA_EVENT_FIRST_AVAILABKLE_SEARCH_DURATION_LABEL = "Search Time";
    private static final String GA_EVENT_FIRST_AVAILABKLE_SEARCH_CANCELLED_LABEL = "Cancelled";

    /**
     * General event labels; the same label can serve several actions (Child and Adult appear under
     * both enrollment and appointment events).
     */
    private static final String GA_EVENT_LABEL_ANDROID = "Android";
    private static final String GA_EVENT_LABEL_TWITTER = "Twitter";
    private static final String GA_EVENT_LABEL_FACEBOOK = "Facebook";
    private static final String GA_EVENT_LABEL_ADULT = "Adult";
    private static final String GA_EVENT_LABEL_CHILD = "Child";
    private static final String GA_EVENT_LABEL_RETAIL_PHARMACY = "Retail Pharmacy";
    private static final String GA_EVENT_LABEL_MAIL_ORDER = "Mail Order";
    private static final String GA_EVENT_LABEL_HOME_DELIVERY = "Home Delivery";
    private static final String GA_EVENT_LABEL_DONT_ASK = "Dont Ask";
    private static final String GA_EVENT_LABEL_SUGGESTED = "Suggested";
    private static final String GA_EVENT_LABEL_ACCEPTED = "Accepted";
    private static final String GA_EVENT_LABEL_DECLINED = "Declined";
    private static final String GA_EVENT_LABEL_ACCESSIBILITY_MODE_ENABLED = "Accessibility Mode Enabled";
    private static final String GA_EVENT_LABEL_ACCESSIBILITY_MODE_DISABLED = "Accessibility Mode Disabled";

    /**
     * Hit parameter key for the user id; because it is set on the tracker rather than on one hit,
     * it is carried by every hit sent after setUserId.
     */
    private static final String GA_USER_ID = "&uid";

    /**
     * Tag for LogUtil debug output, using the fully qualified class name.
     */
    private static final String LOG_TAG = GoogleAnalyticsTracker.class.getName();
    /**
     * Built once when the class loads and read-only afterwards; trackScreen and
     * trackAppLaunchFromBase only send a screen hit for classes found here.
     */
    private static final Map<String, Integer> SCREEN_NAME_MAP = createMap();

    /**
     * Default category for every event except accessibility ones; read from resources in
     * initializeTracking, and no event can be sent before then because tracker is also still null.
     */
    private static String eventCategory;
    /**
     * Category used only by trackAccessibilitySupport, which keeps account-settings events apart
     * from the default category.
     */
    private static String eventCategoryAccountSettings;

    /**
     * App name from resources, used as the label of the launch "Application" event and the Login
     * Success event.
     */
    private static String appName;

    /**
     * The one tracker shared by all instances; null means tracking is off, and every sending path
     * checks it before use.
     */
    private static Tracker tracker;

    /**
     * Keys come from Class.getName() on class literals, so renaming a mapped class keeps its key
     * in step. A subclass has its own name, though, and is not tracked unless it is added here.
     * Nested fragments are keyed by their binary names (Outer$Inner).
     */
    private static Map<String, Integer> createMap() {
        // create map of Class name -> analytics screen name that should be tracked
        Map<String, Integer> map = new HashMap<String, Integer>();
        map.put(AccessiblityModeActivity.class.getName(), R.string.ga_acessibility_mode);
        // The tutorial pages are nested fragments, so they are reported through trackScreen rather
        // than as activity launches.
        map.put(TutorialActivity.TutorialPage1Fragment.class.getName(),
                R.string.ga_splash1_screen_name);
        map.put(TutorialActivity.TutorialPage2Fragment.class.getName(),
                R.string.ga_splash2_screen_name);
        map.put(TellUsAboutYourselfActivity.class.getName(),
                R.string.ga_signup_screen_name);
        map.put(MemberTermsOfUseActivity.class.getName(),
                R.string.ga_show_terms_of_use);
        map.put(LoginActivity.class.getName(),
                R.string.ga_login_screen_name);
        map.put(LoginAssistanceActivity.class.getName(),
                R.string.ga_login_help_screen_name);
        map.put(ForgotPasswordActivity.class.getName(),
                R.string.ga_forgot_password_screen_name);
        map.put(ForgotEmailActivity.class.getName(),
                R.string.ga_forgot_email_screen_name);
        map.put(InboxActivity.class.getName(),
                R.string.ga_secure_messages_inbox_screen_name);
        // The inbox and sent message details map to the same string resource, so both report as a
        // single screen name.
        map.put(MessageDetailInboxActivity.MessageDetailInboxFragment.class.getName(),
                R.string.ga_secure_messages_detail_screen_name);
        map.put(SentItemsActivity.class.getName(),
                R.string.ga_secure_messages_sent_screen_name);
        map.put(MessageDetailSentActivity.MessageDetailSentFragment.class.getName(),
                R.string.ga_secure_messages_detail_screen_name);
        map.put(NewMessageActivity.class.getName(),
                R.string.ga_compose_secure_message_screen_name);
        map.put(ShowAppointmentsActivity.class.getName(),
                R.string.ga_appointment_list_screen_name);
        map.put(ShowAppointmentDetailActivity.AppointmentFragment.class.getName(),
                R.string.ga_appointment_detail_screen_name);
        map.put(ConsumerHomeActivity.class.getName(),
                R.string.ga_custom_home_screen_name);
        map.put(PracticeListFragment.class.getName(),
                R.string.ga_practice_list_screen_name);
        map.put(ProvidersAvailableListFragment.class.getName(),
                R.string.ga_provider_list_screen_name);
        map.put(ShowProviderDetailActivity.ProviderInfoFragment.class.getName(),
                R.string.ga_provider_detail_screen_name);
        map.put(MatchmakerActivity.class.getName(),
                R.string.ga_provider_search_screen_name);
        map.put(GetStartedFragment.class.getName(),
                R.string.ga_intake_get_started_screen_name);
        map.put(YourVisitFragment.class.getName(),
                R.string.ga_intake_your_visit_screen_name);
        map.put(ChoosePharmacyFragment.class.getName(),
                R.string.ga_intake_pharmacy_location_screen_name);
        map.put(ChoosePharmacyMapFragment.class.getName(),
                R.string.ga_intake_pharmacy_map_screen_name);
        map.put(MemberLegalEntityActivity.class.getName(),
                R.string.ga_intake_show_disclaimers_screen_name);
        map.put(ShowHealthSummaryActivity.class.getName(),
                R.string.ga_intake_health_summary_screen_name);
        map.put(MedicalHistoryFragment.class.getName(),
                R.string.ga_intake_medical_history_screen_name);
        map.put(MedicationsFragment.class.getName(),
                R.string.ga_intake_medications_screen_name);
        map.put(VitalsFragment.class.getName(),
                R.string.ga_intake_vitals_screen_name);
        map.put(ReviewInsuranceFragment.class.getName(),
                R.string.ga_intake_review_insurance_screen_name);
        map.put(CostCheckBeforeEngagementActivity.class.getName(),
                R.string.ga_intake_cost_check_screen_name);
        map.put(PaymentInfoActivity.class.getName(),
                R.string.ga_intake_payment_screen_name);
        map.put(SecurityCodesActivity.class.getName(),
                R.string.ga_intake_security_code_screen_name);
        map.put(WaitingRoomActivity.class.getName(),
                R.string.ga_waiting_room_screen_name);
        map.put(SettingsActivity.class.getName(),
                R.string.ga_settings_screen_name);
        map.put(MyAccountActivity.MyAccountFragment.class.getName(),
                R.string.ga_settings_my_account_screen_name);
        map.put(MyDependentsActivity.MyDependentsFragment.class.getName(),
                R.string.ga_settings_my_dependents_screen_name);
        map.put(AddDependentFragment.class.getName(),
                R.string.ga_add_child_screen_name);
        map.put(MyHealthPlanActivity.MyHealthPlanFragment.class.getName(),
                R.string.ga_settings_insurance_screen_name);
        map.put(EDICheckActivity.class.getName(),
                R.string.ga_edi_check_screen_name);
        map.put(ChangeLocationActivity.ChangeLocationFragment.class.getName(),
                R.string.ga_change_location_screen_name);
        map.put(GroupKeyActivity.GroupKeyFragment.class.getName(),
                R.string.ga_settings_service_key_screen_name);
        map.put(FAQActivity.FAQFragment.class.getName(),
                R.string.ga_settings_faq_screen_name);
        map.put(AboutActivity.AboutFragment.class.getName(), 
                R.string.ga_settings_about_screen_name);
        map.put(RequestAppointmentFragment.class.getName(), 
                R.string.ga_schedule_appointment_start);
        map.put(AppointmentPaymentFragment.class.getName(), 
                R.string.ga_schedule_appointment_payment);
        map.put(AppointmentConfirmedFragment.class.getName(), 
                R.string.ga_schedule_appointment_made);
        map.put(HealthPlanSuppressChargeInfoFragment.class.getName(), 
                R.string.ga_health_plan_suppress_charge);

        // Wrapping the map makes any later put throw, so the lookup table cannot drift at runtime.
        return Collections.unmodifiableMap(map);
    }

    /**
     * Replays server-supplied analytics entries as events under the default category; a null array
     * sends nothing and an empty one sends nothing.
     */
    private void processAnalyticsData(AnalyticsEventData[] pAnalyticsData) {
        if (null != pAnalyticsData) {
            for (AnalyticsEventData eventData: pAnalyticsData) {
                // Each entry's action, label and value pass straight through, so a null label or
                // value in an entry is simply left off that hit.
                trackEvent(eventData.getAction(), eventData.getLabel(), eventData.getValue());
            }
        }
    }

    /**
     * Action-only event: no label and no value are set on the hit.
     */
    private void trackEvent(String pEventAction) {
        trackEvent(pEventAction, null, null);
    }

    /**
     * Sends one screen view hit named after the given string; does nothing while the tracker is
     * null.
     */
    private void trackScreenHit(String pScreenName) {
        if (null != tracker) {
            LogUtil.d(LOG_TAG, "tracking screen hit for " + pScreenName);
            // The screen name is stored on the tracker, so event hits sent afterwards also carry
            // it until the next screen hit replaces it.
            tracker.setScreenName(pScreenName);
            tracker.send(new HitBuilders.ScreenViewBuilder().build()); // sends a screen view hit
        }
    }

    /**
     * Clearing the static tracker turns every tracking method into a no-op until
     * initializeTracking runs again; the category and app-name strings are left as they were.
     */
    @Override
    public void destroyTracking() {
        tracker = null;
    }

    /**
     * Must run before any tracking call has effect: it loads the category and app-name strings and
     * creates the tracker from the configured property id.
     */
    @Override
    public void initializeTracking(Application pApplication) {
        LogUtil.d(LOG_TAG, "initializeTracking called");
        String propertyId = pApplication.getResources().getString(R.string.ga_tracking_id);
        GoogleAnalyticsTracker.appName = pApplication.getResources().getString(R.string.app_name);
        GoogleAnalyticsTracker.eventCategory = pApplication.getResources().getString(
                R.string.ga_event_category);
        GoogleAnalyticsTracker.eventCategoryAccountSettings = pApplication.getResources().getString(
                R.string.ga_event_category_account_settings);

        // With a blank property id no tracker is created, so tracking stays off (an earlier
        // tracker, if any, is left in place).
        if (!Utils.isBlank(propertyId)) {
            GoogleAnalyticsTracker.tracker = GoogleAnalytics.getInstance(pApplication).newTracker(propertyId);
            // Lets Google Analytics report uncaught exceptions as exception hits through this
            // tracker.
            GoogleAnalyticsTracker.tracker.enableExceptionReporting(true);
        }
    }

    /**
     * Sets the user id only when the tracker, the identity and its marketing id are all non-null;
     * otherwise the call changes nothing.
     */
    @Override
    public void setUserId(Id pIdentity) {
        if (null != tracker && null != pIdentity && null != pIdentity.getMarketingId()) {
            LogUtil.d(LOG_TAG, "setting tracking user id");
            tracker.set(GA_USER_ID, pIdentity.getMarketingId());
        }
    }

    /**
     * Sends one Set Accessibility Mode event whose label reflects the new state, under the
     * account-settings category instead of the default one.
     */
    @Override
    public void trackAccessibilitySupport(boolean pIsEnabled) {
        if (null != tracker) {
            if (pIsEnabled) {
                trackEvent(GA_EVENT_ACTION_SET_ACCESSIBILITY_MODE,
                        GA_EVENT_LABEL_ACCESSIBILITY_MODE_ENABLED, null,
                        GoogleAnalyticsTracker.eventCategoryAccountSettings);
            } else {
                trackEvent(GA_EVENT_ACTION_SET_ACCESSIBILITY_MODE,
                        GA_EVENT_LABEL_ACCESSIBILITY_MODE_DISABLED, null,
                        GoogleAnalyticsTracker.eventCategoryAccountSettings);
            }
        }
    }

    /**
     * Sends a screen view for a launched activity only if its class name is in the screen map;
     * unmapped activities are logged but not tracked.
     */
    @Override
    public void trackAppLaunchFromBase(Activity pActivity) {
        String className = pActivity.getClass().getName();

        LogUtil.d(LOG_TAG, "tracking app launch from base activity " + className);

        if (null != tracker) {
            // only activities listed in the screen name map are tracked as screens
            if (SCREEN_NAME_MAP.containsKey(className)) {
                // The containsKey check above ensures get returns a non-null Integer here, which
                // the unboxing to int needs.
                int screenNameResId = SCREEN_NAME_MAP.get(className);
                String screen = pActivity.getResources().getString(screenNameResId);
                trackScreenHit(screen);
            }
        }
    }

    /**
     * Records a launch with an "Application" event labelled with the app name, then takes campaign
     * data from the launching intent's URI when there is one.
     */
    @Override
    public void trackAppLaunchFromSplash(Activity pActivity, Intent pIntent) {
        LogUtil.d(LOG_TAG, "tracking app launch from splash activity");

        if (null != tracker) {
            trackEvent("Application", GoogleAnalyticsTracker.appName);

            Uri data = pIntent.getData();
            if (null != data) {
                // This runs after the "Application" event has been sent, so the campaign
                // parameters attach to the next hit the tracker sends, not to that event.
                tracker.setCampaignParamsOnNextHit(data);
            }
        }
    }

    /**
     * A non-null dependent marks the appointment as a Child booking; a null dependent means the
     * member booked for themself and is labelled Adult.
     */
    @Override
    public void trackAppointmentScheduled(Consumer pDependent) {
        if (null != tracker) {
            if (null != pDependent) {
                trackEvent(GA_EVENT_ACTION_APPOINTMENT_SCHEDULED, GA_EVENT_LABEL_CHILD);
            } else {
                trackEvent(GA_EVENT_ACTION_APPOINTMENT_SCHEDULED, GA_EVENT_LABEL_ADULT);
            }
        }
    }

    /**
     * The four Auto Transfer methods share one action and differ only in label (Accepted,
     * Declined, Dont Ask, Suggested).
     */
    @Override
    public void trackAutoTransferAccepted() {
        if (null != tracker) {
            trackEvent(GA_EVENT_ACTION_AUTO_TRANSFER, GA_EVENT_LABEL_ACCEPTED);
        }
    }

    @Override
    public void trackAutoTransferDeclined() {
        if (null != tracker) {
            trackEvent(GA_EVENT_ACTION_AUTO_TRANSFER, GA_EVENT_LABEL_DECLINED);
        }
    }

    @Override
    public void trackAutoTransferDontAsk() {
        if (null != tracker) {
            trackEvent(GA_EVENT_ACTION_AUTO_TRANSFER, GA_EVENT_LABEL_DONT_ASK);
        }
    }

    @Override
    public void trackAutoTransferSuggested() {
        if (null != tracker) {
            trackEvent(GA_EVENT_ACTION_AUTO_TRANSFER, GA_EVENT_LABEL_SUGGESTED);
        }
    }

    @Override
    public void trackChildEnrollment() {
        if (null != tracker) {
            trackEvent(GA_EVENT_ACTION_ENROLLMENT_COMPLETE, GA_EVENT_LABEL_CHILD);
        }
    }

    /**
     * Shares the Accepted label with the auto-transfer accept event, but under its own Decline and
     * Transfer action.
     */
    @Override
    public void trackDeclineAndTransfer() {
        if (null != tracker) {
            trackEvent(GA_EVENT_ACTION_DECLINE_AND_TRANSFER, GA_EVENT_LABEL_ACCEPTED);
        }
    }

    /**
     * Labels the First Available Search event with the name of the chosen practice.
     */
    @Override
    public void trackFirstAvailable(Practice practice) {
        LogUtil.d(LOG_TAG, "tracking first available clicked");

        if (null != tracker) {
            trackEvent(GA_EVENT_ACTION_FIRST_AVAILBLE, practice.getName());
        }
    }

    /**
     * Sends up to three First Available Search events from one visit; the casts require the visit
     * to be a VisitImpl.
     */
    @Override
    public void trackFirstAvailableSearch(Visit pEngagementInfo) {
        LogUtil.d(LOG_TAG, "tracking first available search result");

        if (null != tracker) {
            // The first event's label is the search result as reported by the visit.
            trackEvent(GA_EVENT_ACTION_FIRST_AVAILBLE, ((VisitImpl) pEngagementInfo).getFirstAvailableSearchResult());
            // The provider ask count travels as the event value, under the Provider Contacted
            // Count label.
            trackEvent(GA_EVENT_ACTION_FIRST_AVAILBLE, GA_EVENT_FIRST_AVAILABKLE_PROVIDER_ASK_COUNT_LABEL,
                    ((VisitImpl) pEngagementInfo).getFirstAvailProvAskCount());
            // The duration event is skipped when calculateDuration returns null.
            Long duration = Utils.calculateDuration(((VisitImpl) pEngagementInfo).getFirstAvailableSearchStartTime(),
                    ((VisitImpl) pEngagementInfo).getFirstAvailableSearchEndTime());
            if (null != duration) {
                trackEvent(GA_EVENT_ACTION_FIRST_AVAILBLE, GA_EVENT_FIRST_AVAILABKLE_SEARCH_DURATION_LABEL, duration);
            }
        }
    }

    /**
     * Sends a single Cancelled-labelled First Available Search event when the user stops the
     * search.
     */
    @Override
    public void trackFirstAvailableSearchCancelled() {
        LogUtil.d(LOG_TAG, "tracking first available search  cancelled");

        if (null != tracker) {
            trackEvent(GA_EVENT_ACTION_FIRST_AVAILBLE, GA_EVENT_FIRST_AVAILABKLE_SEARCH_CANCELLED_LABEL);
        }
    }

    /**
     * The user id is set before the event, so the Enrollment Complete hit and every later hit
     * carry it.
     */
    @Override
    public void trackMainEnrollment(Id pIdentity) {
        if (null != tracker) {
            setUserId(pIdentity);
            trackEvent(GA_EVENT_ACTION_ENROLLMENT_COMPLETE, GA_EVENT_LABEL_ADULT);
        }
    }

    /**
     * Matches the delivery method case-insensitively against three known values, e.g. "mailorder"
     * gives the Mail Order label. Any other value, null included, sends no event and only logs.
     */
    @Override
    public void trackPharmacySelection(String pAnalyticsPharmacyDeliveryMethod) {
        if (null != tracker) {
            String label = null;
            if ("Retail".equalsIgnoreCase(pAnalyticsPharmacyDeliveryMethod)) {
                label = GA_EVENT_LABEL_RETAIL_PHARMACY;
            } else if ("MailOrder".equalsIgnoreCase(pAnalyticsPharmacyDeliveryMethod)) {
                label = GA_EVENT_LABEL_MAIL_ORDER;
            } else if ("HomeDelivery".equalsIgnoreCase(pAnalyticsPharmacyDeliveryMethod)) {
                label = GA_EVENT_LABEL_HOME_DELIVERY;
            }
            if (null != label) {
                trackEvent(GA_EVENT_ACTION_PRESCRIPTION_DELIVERY_METHOD_SET, label);
                LogUtil.d(LOG_TAG, "tracking pharmacy selection: " + label);
            } else {
                LogUtil.d(LOG_TAG, "pharmacy selection invalid");
            }
        }
    }

    /**
     * The fragment counterpart of trackAppLaunchFromBase: the same map lookup, with the screen
     * name read through the fragment's resources.
     */
    @Override
    public void trackScreen(Fragment pFragment) {
        String className = pFragment.getClass().getName();

        LogUtil.d(LOG_TAG, "tracking screen in fragment " + className);

        if (null != tracker) {
            // only fragments listed in the screen name map are tracked as screens
            if (SCREEN_NAME_MAP.containsKey(className)) {
                int screenNameResId = SCREEN_NAME_MAP.get(className);
                String screen = pFragment.getResources().getString(screenNameResId);
                trackScreenHit(screen);
            }
        }
    }

    /**
     * Sends a Share event labelled Facebook; trackShareTwitter below does the same with the
     * Twitter label.
     */
    @Override
    public void trackShareFacebook() {
        LogUtil.d(LOG_TAG, "tracking share facebook");

        if (null != tracker) {
            trackEvent(GA_EVENT_ACTION_SHARE, GA_EVENT_LABEL_FACEBOOK);
        }
    }

    @Override
    public void trackShareTwitter() {
        LogUtil.d(LOG_TAG, "tracking share twitter");

        if (null != tracker) {
            trackEvent(GA_EVENT_ACTION_SHARE, GA_EVENT_LABEL_TWITTER);
        }
    }

    /**
     * A successful login sends three events in order: Login Complete with no label, Login Success
     * labelled with the app name, and Platform labelled Android.
     */
    @Override
    public void trackSuccessfulLogin() {
        if (null != tracker) {
            trackEvent(GA_EVENT_ACTION_LOGIN_COMPLETE);
            trackEvent(GA_EVENT_ACTION_LOGIN_SUCCESS, GoogleAnalyticsTracker.appName);
            trackEvent(GA_EVENT_ACTION_PLATFORM, GA_EVENT_LABEL_ANDROID);
        }
    }

    /**
     * Sends the server-supplied analytics entries carried in pAnalyticsData; a null pAnalyticsData
     * sends nothing.
     */
    @Override
    public void trackVisit(Visit pEngagementInfo, AnalyticsData pAnalyticsData) {
        LogUtil.d(LOG_TAG, "tracking visit");

        if (null != tracker && null != pAnalyticsData) {
            processAnalyticsData(pAnalyticsData.getAnalyticsData());
        }
    }

    /**
     * Replays the analytics entries carried by the wrap-up response; the cast requires it to be a
     * VisitSummaryImpl.
     */
    @Override
    public void trackVisitDone(Visit pEngagementInfo, VisitSummary pWrapUpResponse, String pEngagementId) {
        if (null != tracker) {
            processAnalyticsData(((VisitSummaryImpl) pWrapUpResponse).getAnalyticsData());
        }
    }

    /**
     * Each non-zero rating becomes one event whose label is the rating as text and whose value is
     * the same number. For example, provider 4 and general 0 send only a Provider Rating event
     * with label "4" and value 4.
     */
    @Override
    public void trackVisitRating(int pProviderRating, int pGeneralRating) {
        LogUtil.d(LOG_TAG, "tracking visit rating");

        if (null != tracker) {
            if (0 != pProviderRating) {
                trackEvent(GA_EVENT_ACTION_PROVIDER_RATING, Integer.toString(pProviderRating),
                        Long.valueOf(pProviderRating));
            }
            if (0 != pGeneralRating) {
                trackEvent(GA_EVENT_ACTION_GENERAL_RATING, Integer.toString(pGeneralRating),
                        Long.valueOf(pGeneralRating));
            }
        }
    }

    /**
     * Sends a Visit Start event, then, when the visit is non-null, six cost events built from its
     * visit cost.
     */
    @Override
    public void trackVisitStarted(Visit pEngagementInfo) {
        LogUtil.d(LOG_TAG, "tracking visit started");

        if (null != tracker) {
            // The label is the device's current time at the call, formatted by
            // Utils.formatRFCDateTime.
            trackEvent(GA_EVENT_ACTION_VISIT_START, Utils.formatRFCDateTime(new Date()));

            if (null != pEngagementInfo) {
                // Each cost figure becomes the label as text, with no event value set; each call
                // casts the visit cost to VisitCostImpl.
                trackEvent(GA_EVENT_ACTION_HEALTH_PLAN_CONTRIBUTION,
                        String.valueOf(((VisitCostImpl) pEngagementInfo.getVisitCost()).getHealthPlanContribution()));
                trackEvent(GA_EVENT_ACTION_MEMBER_CONTRIBUTION,
                        String.valueOf(((VisitCostImpl) pEngagementInfo.getVisitCost()).getExpectedConsumerCopayCost()));
                trackEvent(GA_EVENT_ACTION_PROVIDER_INCOME,
                        String.valueOf(((VisitCostImpl) pEngagementInfo.getVisitCost()).getProviderIncome()));
                trackEvent(GA_EVENT_ACTION_MERCHANT_FEE,
                        String.valueOf(((VisitCostImpl) pEngagementInfo.getVisitCost()).getMerchantFee()));
                trackEvent(GA_EVENT_ACTION_PARTNER_FEE,
                        String.valueOf(((VisitCostImpl) pEngagementInfo.getVisitCost()).getPartnerFee()));
                trackEvent(GA_EVENT_ACTION_COUPON_DISCOUNT,
                        String.valueOf(((VisitCostImpl) pEngagementInfo.getVisitCost()).getCouponDiscount()));
            }
        }
    }

    /**
     * Action and label only; the value is left off the hit.
     */
    private void trackEvent(String pEventAction, String pEventLabel) {
        trackEvent(pEventAction, pEventLabel, null);
    }

    /**
     * Fills in the default event category, so all events except the accessibility ones share one
     * category.
     */
    private void trackEvent(String pEventAction, String pEventLabel, Long pEventValue) {
        trackEvent(pEventAction, pEventLabel, pEventValue, GoogleAnalyticsTracker.eventCategory);
    }

    /**
     * Every other event path ends here. It builds one event hit and sends it only while a tracker
     * exists, so calls made after destroyTracking are dropped.
     */
    private void trackEvent(String pEventAction,
                            String pEventLabel,
                            Long pEventValue,
                            String pEventCategory) {
        if (null != tracker) {
            LogUtil.d(LOG_TAG,
                    "tracking event for action=" + pEventAction + " label=" + pEventLabel + " value=" +
                            pEventValue);
            HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder();
            eventBuilder.setCategory(pEventCategory);
            eventBuilder.setAction(pEventAction);
            // Per Google Analytics, non-interaction events do not count as engagement, so these
            // hits do not change bounce rate.
            eventBuilder.setNonInteraction(true);
            // A null label or value is left off the hit rather than sent empty, which is how the
            // shorter overloads omit them.
            if (null != pEventLabel) {
                eventBuilder.setLabel(pEventLabel);
            }
            if (null != pEventValue) {
                eventBuilder.setValue(pEventValue.longValue());
            }

            // The hit also picks up the screen name, user id and any pending campaign parameters
            // already set on the tracker.
            tracker.send(eventBuilder.build()); // builds the event hit and sends it
        }
    }
}
