/*
 * Acts as the SDK's central object, holding its connection settings, server data and shared
 * helpers. The constructor installs the logger, logs device and resource settings, reads two
 * feature flags, and checks that the two native video libraries can be found. initialize() reads
 * the base URL, API key, launch URI and caller UUID from a map keyed 0 to 3, starts the timing and
 * a DNS lookup, and sends the key check whose callback carries the flow on. Request methods look
 * up a named RestLink in restLinks, get a typed API from apiFactory, add an auth header, and
 * enqueue a callback. The URL, key, initialization data, links and locale survive process restarts
 * through saveInstanceState and restoreInstanceState.
 */
package com.taldavo.sdk.internal;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import app.resources.ActivityStateHost;
import app.resources.BoolResourceIds;
import app.resources.ColorIds;
import app.resources.IntegerResources;
import app.resources.StringResources;
import app.callback.ConsumerAppointmentManager;
import app.callback.ConsumerPharmacyManager;
import app.callback.ConsumerService;
import app.callback.ConsumerSubscriptionManager;
import app.callback.VisitManager;
import app.callback.PracticeProviderManager;
import app.callback.PaymentMethodManager;
import app.callback.ResponseCallback;
import app.sdk.core.callback.SecureMessageService;
import app.logging.LogSink;
import app.payment.CreditCardValidator;

import com.taldavo.sdk.entity.Address;
import com.taldavo.sdk.entity.Authentication;
import com.taldavo.sdk.entity.Country;
import com.taldavo.sdk.entity.Language;
import com.taldavo.sdk.entity.SDKError;
import com.taldavo.sdk.entity.SDKLaunchParams;
import com.taldavo.sdk.entity.State;
import com.taldavo.sdk.entity.SystemConfiguration;
import com.taldavo.sdk.entity.UploadAttachment;
import com.taldavo.sdk.entity.billing.CreditCardType;
import com.taldavo.sdk.entity.consumer.PlatformType;
import com.taldavo.sdk.entity.consumer.ReminderOption;
import com.taldavo.sdk.entity.legal.LegalText;
import com.taldavo.sdk.exception.AWSDKInitializationException;
import com.taldavo.sdk.exception.AWSDKInstantiationException;
import com.taldavo.sdk.exception.UnsupportedLocaleException;
import com.taldavo.sdk.internal.api.AuthenticationAPI;
import com.taldavo.sdk.internal.api.ConfigurationAPI;
import com.taldavo.sdk.internal.logging.SdkLoggerProvider;
import com.taldavo.sdk.internal.consumer.AppointmentManager;
import com.taldavo.sdk.internal.consumer.ConsumerServiceImpl;
import com.taldavo.sdk.internal.consumer.InsuranceManager;
import com.taldavo.sdk.internal.consumer.PaymentService;
import com.taldavo.sdk.internal.consumer.PharmacyService;
import com.taldavo.sdk.internal.consumer.PracticeProviderRepository;
import com.taldavo.sdk.internal.consumer.SecureMessageClient;
import com.taldavo.sdk.internal.consumer.VisitWorkflow;
import com.taldavo.sdk.internal.console.activity.ConsumerConsoleActivity;
import com.taldavo.sdk.internal.console.activity.GuestConsoleActivity;
import com.taldavo.sdk.internal.entity.AbsSDKEntity;
import com.taldavo.sdk.internal.entity.AddressImpl;
import com.taldavo.sdk.internal.entity.FileAttachmentImpl;
import com.taldavo.sdk.internal.entity.InitializationImpl;
import com.taldavo.sdk.internal.entity.LanguageImpl;
import com.taldavo.sdk.internal.entity.RestLink;
import com.taldavo.sdk.internal.entity.SDKErrorImpl;
import com.taldavo.sdk.internal.entity.SDKLaunchParamsImpl;
import com.taldavo.sdk.internal.entity.logging.LogMessageEntity;
import com.taldavo.sdk.internal.entity.logging.LogMessageParamEntity;
import com.taldavo.sdk.internal.entity.visit.VideoParticipantImpl;
import com.taldavo.sdk.internal.entity.visit.VisitImpl;
import com.taldavo.sdk.internal.entity.wrapper.AuthenticationWrapper;
import com.taldavo.sdk.internal.network.EmptyResponseCallback;
import com.taldavo.sdk.internal.network.ErrorHandlingCallback;
import com.taldavo.sdk.internal.util.APIUtil;
import com.taldavo.sdk.internal.util.AuthTokenStore;
import com.taldavo.sdk.internal.util.BuildFlags;
import com.taldavo.sdk.internal.util.CommonUtils;
import com.taldavo.sdk.internal.util.ComponentProvider;
import com.taldavo.sdk.internal.util.DeviceInfo;
import com.taldavo.sdk.internal.util.DnsLookup;
import com.taldavo.sdk.internal.util.Logger;
import com.taldavo.sdk.internal.util.ParcelableUtil;
import com.taldavo.sdk.internal.util.RetrofitApiCache;
import com.taldavo.sdk.internal.visitconsole.view.ConsumerVideoActivity;
import com.taldavo.sdk.internal.visitconsole.view.GuestVideoActivity;
import com.taldavo.sdk.internal.vidyo.VidyoLibraryLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.UUID;

/**
 * The Guts of the SDK
 */
@SuppressWarnings("PMD.ExcessiveClassLength")
public class AWSDKImpl implements ActivityStateHost {
    // the tag for all messages from here
    static final String LOG_TAG = AWSDKImpl.class.getName();
    /**
     * Private preferences file that holds only the persisted device token, which getDeviceToken
     * reads and writes.
     */
    private static final String PREFS_NAME = "awsdk.sharedpreferences";
    private static final String KEY_PREFS_DEVICETOKEN = "deviceToken";
    /**
     * The BUNDLE_ keys are shared by saveInstanceState and restoreInstanceState, so renaming one
     * means bundles saved earlier no longer restore that value.
     */
    private static final String BUNDLE_BASE_SERVICE_URL = "awsdkBaseServiceUrl";
    private static final String BUNDLE_CLIENT_KEY = "awsdkClientKey";
    private static final String BUNDLE_INITIALIZATION = "awsdkInitialization";
    private static final String BUNDLE_LAUNCH_PARAMS = "awsdkLaunchParams";
    private static final String BUNDLE_REST_LINKS = "awsdkRestLinks";
    private static final String BUNDLE_PREFERRED_LOCALE = "awsdkPreferredLocale";
    private static final String BUNDLE_LOG_LEVEL = "awsdkDefaultLoggerLevel";
    private static final String BUNDLE_LOG_CATEGORIES = "awsdkDefaultLoggerCategories";
    private static final String BUNDLE_ENABLE_HIGH_CONTRAST_MODE = "awsdkEnableHighContrastMode";
    /**
     * Kept as the application context rather than the caller's context, so this long-lived object
     * does not hold on to an Activity.
     */
    final Context appContext;
    /**
     * These two strings and the initialization field are the three values isInitialized() tests;
     * all three must be non-null before the guarded getters and request methods work.
     */
    String baseServiceUrl;
    String clientKey;
    InitializationImpl initialization;
    /**
     * Maps a service name such as "initialization" or "logMessage" to its link; it stays null
     * until it is assigned or restored, and a lookup on a null map or a missing name fails with a
     * NullPointerException when getUrl() is called.
     */
    Map<String, RestLink> restLinks = null;
    /**
     * Not final because setApiUtil swaps it in tests; it builds the anonymous auth header and
     * turns full URLs into endpoints.
     */
    private APIUtil apiUtil = new APIUtil();
    private SDKLaunchParamsImpl launchParams;
    /**
     * Supplies the device name sent with authentication requests and holds the caller UUID that
     * initialize() sets.
     */
    private final DeviceInfo configUtil;
    private final ParcelableUtil parcelableUtil = new ParcelableUtil();
    /**
     * Receives this instance so the components it hands out can reach back into the SDK for links,
     * auth and context.
     */
    private final ComponentProvider managerFactory = new ComponentProvider(this);
    /**
     * Gives out typed API objects per URL; setPreferredLocale clears it before it asks for new
     * initialization data.
     */
    private final RetrofitApiCache apiFactory = new RetrofitApiCache(this);
    /**
     * Its value comes from a boolean resource in the constructor and is only read through
     * getIgnorePropagation.
     */
    private boolean ignorePropagation = false;   // if true, don't propagate accounts via parent/child relationship
    /**
     * Starts from a resource value, and can then be changed by setEnableHighContrastMode or by a
     * restored bundle.
     */
    private boolean enableHighContrastMode = false;
    /**
     * Timestamp in milliseconds, set by initialize() and setPreferredLocale just before a request;
     * getSdkInitTimeLog measures elapsed time from it.
     */
    private long sdkInitStartTime;
    /**
     * Only a cache of the last value read, since getDeviceToken reloads it from preferences on
     * every call.
     */
    private String deviceToken = "";
    /**
     * Starts as the JVM default locale at construction time and changes only through forceLocale.
     */
    private Locale preferredLocale = Locale.getDefault();

    /**
     * Computed by an instance initializer, which runs before the constructor body, so the
     * permission list is already filled when the constructor logs it.
     */
    @NonNull
    private String[] REQUIRED_PERMISSIONS_BASE = getPermissionsBase();

    /**
     * Construct the implementation of the SDK
     *
     * @param applicationContext the client application context
     * @throws AWSDKInstantiationException if an exception occurs during SDK instantiation
     */
    public AWSDKImpl(@NonNull final Context applicationContext) throws AWSDKInstantiationException {

        // record the context
        this.appContext = applicationContext.getApplicationContext();

        // Create device info
        this.configUtil = new DeviceInfo(applicationContext);

        // Configuration flags and timeouts are read from the application's resources, so a host
        // app can override them through its own resource values.
        final Resources resources = applicationContext.getResources();

        // The logger has to be installed before any Logger call below, or the early startup lines
        // would have nowhere to go.
        Logger.setLogger(SdkLoggerProvider.getInstance(applicationContext));

        // do this now so we can log things over its lifetime
        getDefaultLogger().setPriority(resources.getInteger(IntegerResources.awsdk_default_logger_level));

        // From here until the flags are stored, each statement only logs a resource value or a
        // device property for diagnostics; none of them changes state.
        Logger.i(LOG_TAG, "AWSDK instance constructed");

        Logger.i(LOG_TAG, "AWSDK version: " + this.configUtil.getAppVersion());

        Logger.i(LOG_TAG, "AWSDK device name: " + this.configUtil.getDeviceName());
        Logger.i(LOG_TAG, "AWSDK device model: " + this.configUtil.getDeviceModel());
        Logger.i(LOG_TAG, "AWSDK device os: " + this.configUtil.getAndroidVersion());
        Logger.i(LOG_TAG, "AWSDK supported ABI: " + this.configUtil.getCpuAbi());
        Logger.i(LOG_TAG, "AWSDK initial connection type: " + this.configUtil.getConnectionType());

        Logger.i(LOG_TAG, "AWSDK caller id: " + this.configUtil.getUuid());

        Logger.i(LOG_TAG,
                 "AWSDK supported oc versions: "
                         + resources.getString(StringResources.supported_onlinecare_versions));

        Logger.i(LOG_TAG, "AWSDK app id: " + applicationContext.getPackageName());

        // Logged only when the flag is true; the false case prints nothing.
        if (resources.getBoolean(BoolResourceIds.awsdk_internal_build)) {
            Logger.i(LOG_TAG, "AWSDK internal build");
        }

        Logger.i(LOG_TAG, "AWSDK build type: amwell");
        Logger.i(LOG_TAG, "AWSDK build debug: false");

        Logger.i(LOG_TAG, "AWSDK debug logging enabled: " + resources.getBoolean(BoolResourceIds.awsdk_enable_debug_logging));

        if (resources.getBoolean(BoolResourceIds.awsdk_dev_ssl_allow_all)) {
            Logger.i(LOG_TAG, "AWSDK dev mode - allow all ssl connections");
        }

        // Builds one space-separated line, for example "AWSDK required permissions:
        // android.permission.CAMERA android.permission.RECORD_AUDIO " with a trailing space.
        final StringBuilder permissionsLog = new StringBuilder();
        permissionsLog.append("AWSDK required permissions: ");
        for (final String permission : getRequiredPermissions()) {
            permissionsLog.append(permission);
            permissionsLog.append(" ");
        }

        Logger.i(LOG_TAG, permissionsLog.toString());

        Logger.i(LOG_TAG, "AWSDK force video portrait: " + resources.getBoolean(BoolResourceIds.awsdk_video_force_portrait));
        Logger.i(LOG_TAG, "AWSDK ivr callback enabled: " + resources.getBoolean(BoolResourceIds.awsdk_enable_ivr_callback));

        Logger.i(LOG_TAG,
                 "AWSDK visit mute background audio enabled: " + resources.getBoolean(BoolResourceIds.awsdk_enable_visit_mute_background_audio));

        Logger.i(LOG_TAG, "AWSDK okhttp connect timeout ms: " + resources.getInteger(IntegerResources.awsdk_okhttp_connect_timeout_ms));
        Logger.i(LOG_TAG, "AWSDK okhttp read timeout ms: " + resources.getInteger(IntegerResources.awsdk_okhttp_read_timeout_ms));

        Logger.i(LOG_TAG,
                 "AWSDK Enable Automatic Gain Control: "
                         + resources.getBoolean(BoolResourceIds.awsdk_enable_audio_automatic_gain_control));

        Logger.i(LOG_TAG,
                 "AWSDK Hide disabled buttons in the video console: "
                         + resources.getBoolean(BoolResourceIds.awsdk_enable_video_console_hide_disabled_buttons));

        Logger.i(LOG_TAG,
                 "AWSDK Enable alert on visit start: " + resources.getBoolean(BoolResourceIds.awsdk_enable_visit_alert_on_start));

        Logger.i(LOG_TAG,
                 "AWSDK Enable vibrate on visit start: " + resources.getBoolean(BoolResourceIds.awsdk_enable_visit_vibrate_on_start));

        // The color resource is read only when this flag is on, and then it is only logged.
        final boolean enableVideoConsoleBackgroundColor =
                resources.getBoolean(BoolResourceIds.awsdk_video_console_enable_vidyo_background_color);

        Logger.i(LOG_TAG, "AWSDK Enable video console background color: " + enableVideoConsoleBackgroundColor);

        if (enableVideoConsoleBackgroundColor) {
            @ColorInt final int color;

            // API 23 added the overload that takes a theme, passed here as null; older platforms
            // use the deprecated one-argument form.
            if (Build.VERSION.SDK_INT >= 23) {
                color = resources.getColor(ColorIds.awsdk_video_console_vidyo_background_color, null);
            }
            else {
                //noinspection deprecation
                color = resources.getColor(ColorIds.awsdk_video_console_vidyo_background_color);
            }

            Logger.i(LOG_TAG, "AWSDK video console background color: " + color);
        }

        Logger.i(LOG_TAG,
                 "AWSDK video console visit text max lines: " + resources.getInteger(IntegerResources.awsdk_video_console_visit_text_max_lines));

        Logger.i(LOG_TAG, "AWSDK visitor connect timeout ms: " + resources.getInteger(IntegerResources.awsdk_visitor_connect_timeout_ms));
        Logger.i(LOG_TAG, "AWSDK provider connect timeout ms: " + resources.getInteger(IntegerResources.awsdk_provider_connect_timeout_ms));
        Logger.i(LOG_TAG, "AWSDK Enable redirect vidyo logs: " + resources.getBoolean(BoolResourceIds.awsdk_enable_redirect_vidyo_logs));
        Logger.i(LOG_TAG, "AWSDK Enable certificate pinning: " + resources.getBoolean(BoolResourceIds.awsdk_enable_certificate_pinning));

        // One of the two flags the constructor stores; getIgnorePropagation returns it later.
        this.ignorePropagation = resources.getBoolean(BoolResourceIds.awsdk_ignore_parent_account_propagation);

        // The resource gives only the starting value, which the setter or a restored bundle can
        // change afterwards.
        this.enableHighContrastMode = resources.getBoolean(BoolResourceIds.awsdk_enable_high_contrast_mode);

        Logger.i(LOG_TAG, "AWSDK Enable WCAG high contrast mode: " + enableHighContrastMode);

        // make sure the Vidyo libraries exist and are executable
        setupVidyoLibraries();
    }

    /**
     * Changes the JVM default locale and the application Resources configuration, so later
     * resource lookups and locale-dependent formatting use the new locale, and then records it as
     * preferredLocale. It does not check whether the locale is supported, which setPreferredLocale
     * does before calling it.
     */
    private void forceLocale(@NonNull final Locale locale) {
        Locale.setDefault(locale);

        final Resources resources = appContext.getResources();
        final Configuration configuration = resources.getConfiguration();
        final DisplayMetrics displayMetrics = resources.getDisplayMetrics();

        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, displayMetrics);

        this.preferredLocale = locale;

        Logger.d("DEFAULT", LOG_TAG, "forced configuration locale to " + locale.toString());
    }

    /**
     * Construct the implementation of the SDK and restore a saved state.
     *
     * @param applicationContext client application context
     * @param savedInstanceState the saved state
     * @throws AWSDKInstantiationException if an exception occurs during SDK instantiation
     */
    public AWSDKImpl(@NonNull final Context applicationContext, final Bundle savedInstanceState) throws AWSDKInstantiationException {
        // The full constructor runs first, including the native library check, so a failed check
        // throws before any saved state is applied.
        this(applicationContext);

        // A null bundle leaves the freshly built, uninitialized state as it is.
        restoreInstanceState(savedInstanceState);
    }

    // get a CB that handles logged-in results for an Observable
    private ErrorHandlingCallback<AuthenticationWrapper, SDKErrorImpl> getAuthenticationCallback(
            @NonNull final ResponseCallback<Authentication, SDKError> pcb) {

        // This instance is passed as the SDK, and the caller's callback is used for both of
        // AuthenticationCallback's callback arguments.
        return new AuthenticationCallback(this, pcb, pcb);
    }

    /**
     * Needs restLinks to hold an "initialization" link and uses anonymous auth, since no user is
     * needed to fetch this data; pcb may be null, and InitializationCallback handles the response.
     */
    final void getInitialization(@Nullable final ResponseCallback<Void, SDKError> pcb) {

        Logger.d(LOG_TAG, "fetching initialization data");

        // Throws a NullPointerException if restLinks is still null or lacks the "initialization"
        // entry.
        final String url = this.restLinks.get("initialization").getUrl();

        final ConfigurationAPI api = (ConfigurationAPI) this.apiFactory.getJsonApi(url, ConfigurationAPI.class);

        api.getInitialization(getAnonymousAuth(), this.apiUtil.getEndpoint(url)).enqueue(new InitializationCallback(this, pcb, pcb));
    }

    /*
     Create a set of required permissions based on the platform version
     */
    private static String[] getPermissionsBase() {
        // Camera and microphone are always required. On API 22 (LOLLIPOP_MR1) and below, phone
        // state is added, giving three entries; on API 23 and later the array has two.
        final List<String> permissions = new ArrayList<>();

        permissions.add(Manifest.permission.CAMERA);
        permissions.add(Manifest.permission.RECORD_AUDIO);

        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            permissions.add(Manifest.permission.READ_PHONE_STATE);
        }

        // Passing an array of the exact size lets toArray fill it in place instead of allocating
        // another one.
        return permissions.toArray(new String[permissions.size()]);
    }

    /**
     * MODE_PRIVATE restricts the file to this application.
     */
    private SharedPreferences getPrefs() {
        return appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /*
     Generates a log string for sdk initialization time and also logs a warning if the time exceeded the specified max.
     */
    final String getSdkInitTimeLog() {

        // Example: start at 1000, now 4500, timeout 3000 gives a difference of 3500, so the
        // warning is added and the text is logged at debug level. With a difference of 2000,
        // nothing is logged here and the caller gets only "initialization succeeded (2000ms)".
        final int initializationTimeoutMs = appContext.getResources().getInteger(IntegerResources.awsdk_initialization_timeout_ms);
        final long initializationDiff = System.currentTimeMillis() - this.sdkInitStartTime;

        final StringBuilder logMsg = new StringBuilder();

        logMsg.append("initialization succeeded (" + initializationDiff + "ms)");

        if (initializationDiff > initializationTimeoutMs) {
            logMsg.append(" - warning this exceeded configured initialization timeout of " + initializationTimeoutMs + "ms");
            Logger.d(LOG_TAG, logMsg.toString());
        }

        return logMsg.toString();
    }

    /*
     helper for setupVidyoLibraries()
     */
    @SuppressWarnings("checkstyle:booleanexpressioncomplexity")
    private boolean libraryExists(@NonNull final File libraryDir) {
        // Returns true only when both library files exist and are executable in libraryDir. A
        // RuntimeException from the file checks, such as a SecurityException, is logged and the
        // result stays false.
        boolean exists = false;

        try {
            final File vidyoClient = new File(libraryDir, "libVidyoClientApp.so");
            final File vidyoVideoClient = new File(libraryDir, "libndkVideoClient.so");

            if (vidyoClient.exists() && vidyoClient.canExecute() && vidyoVideoClient.exists() && vidyoVideoClient.canExecute()) {
                exists = true;
            }

            // When the check fails, the four separate results are logged so the log shows which
            // file or permission was missing.
            if (!exists) {
                Logger.i(LOG_TAG, "vidyo libraries not found in - " + libraryDir);
                Logger.i(LOG_TAG, "libVidyoClientApp.so exists? - " + vidyoClient.exists());
                Logger.i(LOG_TAG, "libVidyoClientApp.so canExecute? - " + vidyoClient.canExecute());
                Logger.i(LOG_TAG, "libndkVideoClient.so exists? - " + vidyoVideoClient.exists());
                Logger.i(LOG_TAG, "libndkVideoClient.so canExecute? - " + vidyoVideoClient.canExecute());
            }
        }
        catch (final RuntimeException e) {
            Logger.e(LOG_TAG, "runtime error in libraryExists", e);
        }

        return exists;
    }

    /*
     verify that the vidyo libraries are in the native library location or alternate location and executable, otherwise vidyo will fail.
     Use AWSDKInstantiationException so the client can decide when/how to handle this
     */
    private void setupVidyoLibraries() throws AWSDKInstantiationException {

        // skip checks for test builds
        if ("amwell".toLowerCase().contains("test") || BuildFlags.isTestEnvironment()) {
            // When either test check holds, the constructor ends without looking for the libraries
            // and without changing the loader's path.
            return;
        }

        // first check the native lib location
        final String nativeLibPath = appContext.getApplicationInfo().nativeLibraryDir;
        // The application's native library directory is tried first; the alternate directory is
        // only a fallback.
        final File nativeLibDir = new File(nativeLibPath);

        Logger.i(LOG_TAG, "AWSDK searching for vidyo libraries (native) in: " + nativeLibDir.getAbsolutePath());

        if (!libraryExists(nativeLibDir)) {
            // now check the alternate location
            final File altLibDir = new File(appContext.getFilesDir(), "lib");

            Logger.i(LOG_TAG, "AWSDK searching for vidyo libraries (alt) in: " + altLibDir.getAbsolutePath());

            // The alternate location is the "lib" folder under the app's private files directory.
            if (!libraryExists(altLibDir)) {
                Logger.e(LOG_TAG, "native and alt vidyo libraries missing or not executable");

                final String reason = "Could not find native lib in native dir: "
                        + nativeLibDir.getAbsolutePath()
                        + "\nCould not find native lib in alternate dir: "
                        + altLibDir.getAbsolutePath();

                // The reason text names both directories searched, and the error is wrapped in the
                // constructor's checked exception so the caller sees it at construction time.
                final UnsatisfiedLinkError error = new UnsatisfiedLinkError(reason);

                throw new AWSDKInstantiationException(error);
            }
            else {
                Logger.i(LOG_TAG, "AWSDK using alt vidyo library location: " + altLibDir.getAbsolutePath());

                // we found a valid alternate library location, load the libs from that location
                VidyoLibraryLoader.setLibraryPath(altLibDir.getAbsolutePath());
            }
        }
        else {
            Logger.i(LOG_TAG, "AWSDK using native vidyo library location: " + nativeLibDir.getAbsolutePath());
        }
    }

    @Override
    public void authenticate(@NonNull final String username,
            @NonNull final String password,
            @NonNull final ResponseCallback<Authentication, SDKError> pcb) {

        // Delegates to the four-argument overload with no second-factor code.
        authenticate(username, password, (String)null, pcb);
    }


    /**
     * Signs in by account ID with the client key, the persisted device token and the device name,
     * using the "mutualUserAuthWithKey" link. The response goes through the same
     * AuthenticationCallback as password login.
     */
    public void authenticateMutual(@NonNull final String accountId,
            @NonNull final ResponseCallback<Authentication, SDKError> pcb) {

        // check that we've called initialize
        CommonUtils.validate(new CommonUtils.ConditionCheck("sdk initialization", isInitialized()));

        final String url = this.restLinks.get("mutualUserAuthWithKey").getUrl();

        final AuthenticationAPI api = (AuthenticationAPI) this.apiFactory.getJsonApi(url, AuthenticationAPI.class);

        api.authenticateMutual(this.apiUtil.getEndpoint(url),
                getClientKey(),
                accountId,
                getDeviceToken(),
                this.configUtil.getDeviceName()).enqueue(getAuthenticationCallback(pcb));
    }

    public void clearAllAuthentication() {
        // Clears every stored token without checking initialization.
        AuthTokenStore.getInstance().clear();
    }

    /**
     * Removes only the tokens kept under the current baseServiceUrl, and turns any initialization
     * check failure into an UnsupportedOperationException.
     */
    public void clearAuthentication() throws UnsupportedOperationException {
        try {
            // check that we've called initialize
            CommonUtils.validate(new CommonUtils.ConditionCheck("sdk initialization", isInitialized()));
        }
        catch (final Exception e) {
            throw new UnsupportedOperationException(e);
        }

        AuthTokenStore.getInstance().clear(this.baseServiceUrl);
    }

    /**
     * Asks the server for platform types, unlike getPlatformTypes, which returns the cached
     * initialization list. The auth header is looked up by the request URL and is null when no
     * token is stored for it.
     */
    public void fetchPlatformTypes(@NonNull final ResponseCallback<List<PlatformType>, SDKError> pcb) {

        // check that we've called initialize
        CommonUtils.validate(new CommonUtils.ConditionCheck("sdk initialization", isInitialized()));

        final String url = getBaseLink("platformTypes").getUrl();

        ((ConfigurationAPI) this.apiFactory.getJsonApi(url, ConfigurationAPI.class)).getPlatformTypes(getUserAuth(url),
                this.apiUtil.getEndpoint(url)).enqueue(new ErrorHandlingCallback<>(pcb));
    }

    public String getAnonymousAuth() {
        // Derived from the client key alone, so it is available as soon as initialize() has stored
        // the key.
        return this.apiUtil.getSdkAnonymousAuthorization(this.clientKey);
    }

    /**
     * Get the apiUtil
     *
     * @return the apiUtil
     */
    public APIUtil getApiUtil() {
        return this.apiUtil;
    }

    public Context getApplicationContext() {
        return this.appContext;
    }

    /**
     * Returns null for a service name that has no link.
     */
    public RestLink getBaseLink(@NonNull final String service) {
        return this.restLinks.get(service);
    }

    /**
     * @return the clientKey
     */
    public String getClientKey() {
        return this.clientKey;
    }

    /**
     * @see #getInitialization()
     */
    @NonNull
    @Override
    public SystemConfiguration getConfiguration() {

        // check that we've called initialize
        CommonUtils.validate(new CommonUtils.ConditionCheck("sdk initialization", isInitialized()));

        // Always reads the current initialization object, which setPreferredLocale replaces when
        // it refreshes.
        return this.initialization.getSystemConfiguration();
    }

    @NonNull
    @Override
    public ConsumerAppointmentManager getConsumerAppointmentManager() {
        // Each manager getter asks managerFactory for a component by its implementation class and
        // casts it to the public interface.
        return (ConsumerAppointmentManager) this.managerFactory.getComponent(AppointmentManager.class);
    }

    @Override
    @NonNull
    public ConsumerService getConsumerManager() {
        return (ConsumerService) this.managerFactory.getComponent(ConsumerServiceImpl.class);
    }

    @NonNull
    @Override
    public PaymentMethodManager getConsumerPaymentManager() {
        return (PaymentMethodManager) this.managerFactory.getComponent(PaymentService.class);
    }

    @NonNull
    @Override
    public ConsumerPharmacyManager getConsumerPharmacyManager() {
        return (ConsumerPharmacyManager) this.managerFactory.getComponent(PharmacyService.class);
    }

    @NonNull
    @Override
    public ConsumerSubscriptionManager getConsumerSubscriptionManager() {
        return (ConsumerSubscriptionManager) this.managerFactory.getComponent(InsuranceManager.class);
    }

    /**
     * Finds the stored copy through Country.equals, so the caller may pass a country that has no
     * states loaded. A country missing from the list gives index -1, which List.get rejects with
     * an exception.
     */
    public Country getCountryWithStates(@NonNull final Country country) {
        final List<Country> countries = getSupportedCountries();
        final int index = countries.indexOf(country);

        return countries.get(index);
    }

    /**
     * @see #getInitialization()
     */
    @NonNull
    @SuppressWarnings("unchecked")
    public List<CreditCardType> getCreditCardTypes() {

        // check that we've called initialize
        CommonUtils.validate(new CommonUtils.ConditionCheck("sdk initialization", isInitialized()));

        // Casting through the raw List retypes the element type; no copy is made.
        return (List<CreditCardType>) (List) this.initialization.getCreditCards();
    }

    /**
     * @see #getCreditCardTypes()
     */
    @NonNull
    public CreditCardValidator getCreditCardUtil() {
        // A new validator is built on each call from the current card types, so it throws whenever
        // getCreditCardTypes would.
        return new CreditCardValidator(getCreditCardTypes());
    }

    @NonNull
    public LogSink getDefaultLogger() {

        // Returns the same provider the constructor installed into Logger.
        return SdkLoggerProvider.getInstance(getApplicationContext());
    }

    /**
     * the device token
     *
     * it's a UUID - random, but we save the first time we generate a device id in shared prefs and retrieve it on subsequent calls so it's
     * a constant
     *
     * @return the device token
     */
    public String getDeviceToken() {

        // refetch from shared prefs
        this.deviceToken = getPrefs().getString(KEY_PREFS_DEVICETOKEN, "");

        // On the first run the preference is empty, so a random UUID is created and written back.
        // apply() stores it in the background, and later calls read that same value, which keeps
        // the token stable across launches.
        if (TextUtils.isEmpty(this.deviceToken)) {
            this.deviceToken = UUID.randomUUID().toString();
            Logger.d(LOG_TAG, "generated new device token, saved to shared prefs");
            final SharedPreferences.Editor prefsEditor = getPrefs().edit();
            prefsEditor.putString(KEY_PREFS_DEVICETOKEN, this.deviceToken);
            prefsEditor.apply();
        }
        else {
            Logger.d(LOG_TAG, "fetched device token from shared prefs");
        }

        return this.deviceToken;
    }

    /**
     * Read in the constructor from the parent-account propagation resource flag.
     */
    public boolean getIgnorePropagation() {
        return this.ignorePropagation;
    }

    /**
     * @see #getInitialization()
     */
    @NonNull
    @SuppressWarnings("unchecked")
    public List<Language> getLanguages() {

        // check that we've called initialize
        CommonUtils.validate(new CommonUtils.ConditionCheck("sdk initialization", isInitialized()));

        final List langs = this.initialization.getLanguages();

        // Sorted with LanguageImpl.LanguageNameComparator on every call before it is returned.
        Collections.sort(langs, new LanguageImpl.LanguageNameComparator());

        return langs;
    }

    /**
     * @return the launch parameters
     */
    @NonNull
    public SDKLaunchParams getLaunchParams() {
        // Assigned by initialize(), updateLaunchParams or a restored bundle.
        return this.launchParams;
    }

    @Override
    public void getLegalText(@NonNull final LegalText legalText, @NonNull final ResponseCallback<String, SDKError> pcb) {

        // check that we've called initialize
        CommonUtils.validate(new CommonUtils.ConditionCheck("sdk initialization", isInitialized()));

        // The LegalText must be an AbsSDKEntity that carries a "getText" link; the body is fetched
        // with anonymous auth and LegalTextCallback passes the text to pcb.
        final String url = ((AbsSDKEntity) legalText).getLink("getText").getUrl();

        final ConfigurationAPI api = (ConfigurationAPI) this.apiFactory.getJsonApi(url, ConfigurationAPI.class);

        api.getLegalTextBody(getAnonymousAuth(), this.apiUtil.getEndpoint(url)).enqueue(new LegalTextCallback(this, pcb, pcb));
    }

    @NonNull
    public Address getNewAddress() {
        // Returns a new, empty address that validateAddress can check once the caller fills it in.
        return new AddressImpl();
    }

    @NonNull
    public UploadAttachment getNewUploadAttachment() {
        return new FileAttachmentImpl();
    }

    /**
     * @see #getInitialization()
     */
    @SuppressWarnings("unchecked")
    public List<PlatformType> getPlatformTypes() {

        // check that we've called initialize
        CommonUtils.validate(new CommonUtils.ConditionCheck("sdk initialization", isInitialized()));

        // Returns the list held in the initialization data with no network call;
        // fetchPlatformTypes asks the server instead.
        return (List<PlatformType>) (List) this.initialization.getPlatformTypes();
    }

    @NonNull
    public PracticeProviderManager getPracticeProvidersManager() {
        return (PracticeProviderManager) this.managerFactory.getComponent(PracticeProviderRepository.class);
    }

    @NonNull
    @Override
    public Locale getPreferredLocale() {
        return this.preferredLocale;
    }

    /**
     * @see #getInitialization()
     */
    @NonNull
    @SuppressWarnings("unchecked")
    public List<ReminderOption> getReminderOptions() {
        // Reads the initialization data directly, without the initialization check the other list
        // getters make.
        return (List<ReminderOption>) (List) getInitialization().getReminderOptions();
    }

    @NonNull
    public String[] getRequiredPermissions() {
        // The same array instance is returned on every call.
        return this.REQUIRED_PERMISSIONS_BASE;
    }

    @NonNull
    public SecureMessageService getSecureMessageManager() {
        return (SecureMessageService) this.managerFactory.getComponent(SecureMessageClient.class);
    }

    /**
     * Linear search over the initialization's state list. The first state whose code equals the
     * argument exactly is returned, or null when none matches.
     */
    public State getStateByCode(@NonNull final String code) {

        for (final State state : this.initialization.getStates()) {
            if (state.getCode().equals(code)) {
                return state;
            }
        }

        return null;
    }

    public List<State> getStates(@NonNull final Country country) {
        // Goes through getCountryWithStates because the caller's Country instance may not carry
        // its states.
        final Country countryWithStates = getCountryWithStates(country);

        return countryWithStates.getStates();
    }

    /**
     * @see #getInitialization()
     */
    @Override
    @NonNull
    @SuppressWarnings("unchecked")
    public List<Country> getSupportedCountries() {

        // check that we've called initialize
        CommonUtils.validate(new CommonUtils.ConditionCheck("sdk initialization", isInitialized()));

        return (List<Country>) (List) this.initialization.getCountries();
    }

    /**
     * @see #getPreferredLocale()
     * @see #getConfiguration()
     */
    @NonNull
    public List<Locale> getSupportedLocales() {

        // check that we've called initialize
        CommonUtils.validate(new CommonUtils.ConditionCheck("sdk initialization", isInitialized()));

        // The result keeps the order of the server's locale strings.
        final List<Locale> locales = new ArrayList<>();

        for (final String displayString : getConfiguration().getSupportedLocalesAsString()) {
            // Each supported locale string is split on "_". "en_US" becomes new Locale("en", "US").
            // A single token such as "en" becomes new Locale("en"), and any tokens after the
            // second are ignored.
            final StringTokenizer tokenizer = new StringTokenizer(displayString, "_");
            // A string that is empty or made only of underscores has no token, and nextToken then
            // throws NoSuchElementException.
            final String language = tokenizer.nextToken();

            locales.add(tokenizer.hasMoreTokens() ? new Locale(language, tokenizer.nextToken()) : new Locale(language));
        }

        return locales;
    }

    public String getUserAuth(@NonNull final String key) {
        // The key is the request URL the token was stored under. A stored token "abc" gives
        // "Bearer abc", and a missing or empty token gives null.
        final String authToken = AuthTokenStore.getInstance().getAuthToken(key);

        return !TextUtils.isEmpty(authToken) ? "Bearer " + authToken : null;
    }

    public String getUserOrAnonymousAuth(@NonNull final String key) {
        // Falls back to the client-key header when no user token is stored for the key.
        return !TextUtils.isEmpty(getUserAuth(key)) ? getUserAuth(key) : getAnonymousAuth();
    }

    @Override
    @NonNull
    public VisitManager getVisitManager() {
        return (VisitManager) this.managerFactory.getComponent(VisitWorkflow.class);
    }

    /**
     * initParams keys: 0 is the base service URL and 1 the API key, both required; 2 is the launch
     * Uri and 3 the caller UUID, both optional. Completion is reported to pcb through
     * ApiKeyCallback.
     */
    @Override
    public void initialize(@NonNull final Map<Integer, Object> initParams, @NonNull final ResponseCallback<Void, SDKError> pcb)
            throws AWSDKInitializationException {

        Logger.d(LOG_TAG, "starting initialize");

        // A missing key 0 or 1 fails here before any field changes. Only presence is checked, so a
        // null value under either key still passes.
        CommonUtils.validate(new CommonUtils.ConditionCheck("initParams.baseServiceUrl", initParams.containsKey(0)),
                      new CommonUtils.ConditionCheck("initParams.apiKey", initParams.containsKey(1)));

        this.baseServiceUrl = (String) initParams.get(0);
        this.clientKey = (String) initParams.get(1);
        // When key 2 is absent, the launch params are built from a null Uri.
        this.launchParams = new SDKLaunchParamsImpl((Uri) initParams.get(2));

        UUID uuid = (UUID) initParams.get(3);
        // Without a supplied UUID, each initialize() call makes a new random one, which the
        // constructor does not log because it runs before this point.
        if (uuid == null) {
            uuid = UUID.randomUUID();
        }

        this.configUtil.setUuid(uuid);

        // kick off a dns lookup at init time
        final DnsLookup dnsLookup = DnsLookup.getInstance(this.appContext);

        // The DNS lookup starts before the API request is queued, and only when DnsLookup reports
        // it is enabled.
        if (dnsLookup.isEnabled()) {
            dnsLookup.startLookup(this.baseServiceUrl);
        }
        else {
            Logger.i(LOG_TAG, "DNS lookup disabled");
        }

        // Taken just before the request is enqueued so that getSdkInitTimeLog covers the whole
        // network round trip.
        this.sdkInitStartTime = System.currentTimeMillis();

        // No REST links are needed yet, so the API is built on the raw base URL and the client key
        // is checked first.
        final ConfigurationAPI api = (ConfigurationAPI) this.apiFactory.getJsonApi(this.baseServiceUrl, ConfigurationAPI.class);

        api.validateSdk(this.clientKey).enqueue(new ApiKeyCallback(this, pcb, pcb));
    }

    public boolean isEnableHighContrastMode() {
        return this.enableHighContrastMode;
    }

    @Override
    public boolean isInitialized() {
        // All three must be non-null; a bundle saved before initialization restores them as null,
        // so this stays false.
        return (this.baseServiceUrl != null) && (this.clientKey != null) && (this.initialization != null);
    }

    /**
     * For starting a consumer video visit, either the video activity or the console activity based on the conference type
     */
    public Intent makeConsumerVideoVisitIntent(@NonNull final VisitImpl visit, final Intent parentIntent) {
        // The video activity is chosen only when a conference exists and its selected modality
        // type equals the constant here. A null conference or any other type opens the console
        // activity.
        if (visit.getConference() != null && "PEXIP_RTC_VIDEO".equals(visit.getConference().getSelectedModalityType())) {
            return ConsumerVideoActivity.createIntent(getApplicationContext(), visit, this, parentIntent);
        }
        else {
            return ConsumerConsoleActivity.makeIntent(getApplicationContext(), visit, this, parentIntent);
        }
    }

    /**
     * For starting a guest video visit, either the video activity or the console activity based on the conference type
     */
    public Intent makeGuestVideoVisitIntent(@NonNull final VideoParticipantImpl participant, final Intent parentIntent) {
        // Uses the same rule as the consumer case, applied to the guest participant's conference.
        if (participant.getConference() != null && "PEXIP_RTC_VIDEO".equals(participant.getConference().getSelectedModalityType())) {
            return GuestVideoActivity.createIntent(getApplicationContext(), participant, this, parentIntent);
        }
        else {
            return GuestConsoleActivity.makeIntent(getApplicationContext(), participant, this, parentIntent);
        }
    }

    public void remoteLog(@NonNull final String message, @NonNull final String type) {
        // Sends no patient ID, and the overload chain ends at level "INFO".
        remoteLog(message, null, type);
    }

    /**
     * A null bundle does nothing. Missing keys restore as null, except the log level, which keeps
     * the current priority, and high contrast, which becomes false.
     */
    @SuppressWarnings("unchecked")
    public void restoreInstanceState(final Bundle savedInstanceState) {

        // restore some state from savedInstanceState
        if (savedInstanceState != null) {
            this.baseServiceUrl = savedInstanceState.getString(AWSDKImpl.BUNDLE_BASE_SERVICE_URL);
            this.clientKey = savedInstanceState.getString(AWSDKImpl.BUNDLE_CLIENT_KEY);
            this.initialization = savedInstanceState.getParcelable(AWSDKImpl.BUNDLE_INITIALIZATION);
            this.launchParams = savedInstanceState.getParcelable(AWSDKImpl.BUNDLE_LAUNCH_PARAMS);
            this.enableHighContrastMode = savedInstanceState.getBoolean(AWSDKImpl.BUNDLE_ENABLE_HIGH_CONTRAST_MODE, false);

            // The links bundle is turned back into the name-to-link map that the request methods
            // look up.
            this.restLinks = this.parcelableUtil.toRestLinks(savedInstanceState.getBundle(BUNDLE_REST_LINKS));

            getDefaultLogger().setPriority(savedInstanceState.getInt(AWSDKImpl.BUNDLE_LOG_LEVEL, getDefaultLogger().getPriority()));

            final String[] categories = savedInstanceState.getStringArray(AWSDKImpl.BUNDLE_LOG_CATEGORIES);
            getDefaultLogger().setLogCategories(categories);

            // The locale is handled last because setPreferredLocale needs the restored
            // initialization data to pass its checks. It also forces the locale and fetches fresh
            // initialization data in the background.
            if (savedInstanceState.containsKey(AWSDKImpl.BUNDLE_PREFERRED_LOCALE)) {
                final Locale preferredLocale = (Locale) savedInstanceState.getSerializable(AWSDKImpl.BUNDLE_PREFERRED_LOCALE);

                if (preferredLocale != null) {
                    try {
                        setPreferredLocale(preferredLocale, null);
                    }
                    catch (final UnsupportedLocaleException use) {
                        // An unsupported locale is only logged, and the restored state is kept
                        // with the default locale.
                        Logger.e("DEFAULT", LOG_TAG, "unsupported locale", use);
                    }
                }
            }

            Logger.d(LOG_TAG, "AWSDK - restored instance state");
        }
    }

    /**
     * Save the instance state
     */
    @Override
    public void saveInstanceState(final Bundle outState) {

        // Nothing is written unless the SDK is initialized. A bundle saved earlier therefore
        // restores with null url, key, initialization and rest links, and keeps the log level.
        if ((outState != null) && isInitialized()) {
            outState.putString(BUNDLE_BASE_SERVICE_URL, this.baseServiceUrl);
            outState.putString(BUNDLE_CLIENT_KEY, this.clientKey);
            outState.putParcelable(BUNDLE_INITIALIZATION, this.initialization);
            outState.putParcelable(BUNDLE_LAUNCH_PARAMS, this.launchParams);
            // The map is stored as a nested Bundle, which restoreInstanceState turns back into a
            // map with parcelableUtil.
            outState.putBundle(BUNDLE_REST_LINKS, this.parcelableUtil.toBundle(this.restLinks));

            if (this.preferredLocale != null) {
                outState.putSerializable(AWSDKImpl.BUNDLE_PREFERRED_LOCALE, this.preferredLocale);
            }

            // The current logger level and categories are saved so a restored instance logs the
            // same way.
            outState.putInt(AWSDKImpl.BUNDLE_LOG_LEVEL, getDefaultLogger().getPriority());
            outState.putStringArray(AWSDKImpl.BUNDLE_LOG_CATEGORIES, getDefaultLogger().getLogCategories());
            outState.putBoolean(AWSDKImpl.BUNDLE_ENABLE_HIGH_CONTRAST_MODE, this.enableHighContrastMode);

            Logger.d(LOG_TAG, "AWSDK - saved instance state");
        }
    }

    /**
     * This exists to facilitate unit-testing
     *
     * @param apiUtil the api util to use
     */
    @VisibleForTesting
    public void setApiUtil(final APIUtil apiUtil) {
        // Later auth headers and endpoints come from the new helper.
        this.apiUtil = apiUtil;
    }

    public void setCustomLogger(@NonNull final LogSink customLogger) {
        // Installed on the shared provider, so it applies to all SDK logging that goes through it.
        SdkLoggerProvider.getInstance(getApplicationContext()).setCustomLogger(customLogger);
    }

    @Override
    public void setEnableHighContrastMode(final boolean enableHighContrastMode) {
        // Saved in the bundle and restored with it.
        this.enableHighContrastMode = enableHighContrastMode;
    }

    /**
     * Annotation used only for unit-testing.
     */
    @VisibleForTesting
    public void setInitialization(final InitializationImpl init) {
        // Setting a non-null value here makes isInitialized() depend only on the URL and key.
        this.initialization = init;
    }

    /**
     * Set the preferred locale for SDK communications and force the SDK to use it.
     *
     * @param locale the locale to use
     * @param pcb called when the initialization has been refreshed
     * @throws UnsupportedLocaleException if the locale is not supported by the backend
     */
    public void setPreferredLocale(@NonNull final Locale locale,
            @Nullable final ResponseCallback<Void, SDKError> pcb) throws UnsupportedLocaleException {
        // check that we've called initialize
        CommonUtils.validate(new CommonUtils.ConditionCheck("sdk initialization", isInitialized()));

        Logger.d(LOG_TAG, "setting preferred locale to " + locale.toString());

        // Compared by Locale.toString(): Locale("en","US") gives "en_US" and Locale("en") gives
        // "en", and each must appear exactly in the server's list.
        final List<String> availableLocales = getConfiguration().getSupportedLocalesAsString();
        final String displayString = locale.toString();

        if (!availableLocales.contains(displayString)) {
            Logger.e(LOG_TAG, "Cannot set preferred locale to  " + displayString + " - not supported");

            // Nothing changes when the locale is rejected; forceLocale and the refresh run only
            // for supported locales.
            throw new UnsupportedLocaleException(displayString, availableLocales);
        }

        // force the new locale into the SDK
        forceLocale(locale);

        // flush our api cache
        this.apiFactory.clear();

        // update our initialization by calling it again
        this.sdkInitStartTime = System.currentTimeMillis();
        // CallbackWrapper accepts a null pcb, which happens when the locale is set during a bundle
        // restore.
        getInitialization(new CallbackWrapper(this, pcb));
    }

    public void updateLaunchParams(@NonNull final Uri intentUri) {
        // Replaces the launch params built by initialize(), for example when the app is opened
        // again by a new intent.
        this.launchParams = new SDKLaunchParamsImpl(intentUri);
    }

    /**
     * Entries for invalid fields are added to the caller's map; the multi-country setting decides
     * how country fields are checked. Only after the map is filled is it logged under "address".
     */
    public void validateAddress(@NonNull final Address address, @NonNull final Map<String, String> invalidFields) {

        // The invalid fields are collected into invalidFields first; they are logged only after
        // the map is filled.
        CommonUtils.validateAddress(true,
                      true,
                      address,
                      getConfiguration().isMultiCountry(),
                      invalidFields,
                      "address");

        CommonUtils.logEvent("address", invalidFields);
    }

    /**
     * Password login, with an optional second-factor code. It uses the "userAuthWithCredentials"
     * link and sends the client key, persisted device token and device name, and the response is
     * handled by AuthenticationCallback.
     */
    public void authenticate(@NonNull final String userId,
            @NonNull final String password,
            @Nullable final String secondFactorCode,
            @NonNull final ResponseCallback<Authentication, SDKError> pcb) {

        // make sure we've initialized the SDK
        CommonUtils.validate(new CommonUtils.ConditionCheck("sdk initialization", isInitialized()));

        final String url = this.restLinks.get("userAuthWithCredentials").getUrl();
        final AuthenticationAPI api = (AuthenticationAPI) this.apiFactory.getJsonApi(url, AuthenticationAPI.class);

        api.authenticate(this.apiUtil.getEndpoint(url),
                getClientKey(),
                userId,
                password,
                secondFactorCode,
                getDeviceToken(),
                this.configUtil.getDeviceName()).enqueue(getAuthenticationCallback(pcb));
    }

    public void remoteLog(@NonNull final String message, @Nullable final String patientId, @NonNull final String logType) {
        // Defaults the level to "INFO".
        remoteLog(message, patientId, logType, "INFO");
    }

    public void remoteLog(@NonNull final String message,
            @Nullable final String patientId,
            @NonNull final String logType,
            @NonNull final String logLevel) {

        Logger.d(LOG_TAG, "start remote log: \"" + message + "\"");

        // check that we've called initialize
        CommonUtils.validate(new CommonUtils.ConditionCheck("sdk initialization", isInitialized()));

        // The auth header is looked up by the log URL and is null when no user token is stored for
        // it.
        final String url = getBaseLink("logMessage").getUrl();
        final String authToken = getUserAuth(url);

        final ConfigurationAPI api = (ConfigurationAPI) this.apiFactory.getJsonApi(url, ConfigurationAPI.class);

        final LogMessageParamEntity param = new LogMessageParamEntity();

        param.setEncryptedId(patientId);
        param.setType(logType);

        final LogMessageEntity logMessage = new LogMessageEntity();

        // With a patient ID, a " {0}" placeholder is appended and the ID goes in the parameter's
        // encrypted-ID field; for example "visit started" is sent as "visit started {0}". Without
        // one, the message is sent unchanged.
        if (!TextUtils.isEmpty(patientId)) {
            logMessage.setMessage(message + " {0}");
        }
        else {
            logMessage.setMessage(message);
        }

        logMessage.setLevel(logLevel);
        logMessage.addParam(param);

        // The result is passed to an EmptyResponseCallback inside RemoteLogCallback, so the caller
        // gets no response.
        api.logMessage(authToken, this.apiUtil.getEndpoint(url), logMessage).enqueue(new RemoteLogCallback(this, new EmptyResponseCallback()));
    }

    /**
     * This exists to facilitate unit-testing
     *
     * @return the current Initialization or null
     */
    public InitializationImpl getInitialization() {
        // Returns null before initialization or after a restore from a bundle saved before
        // initialization.
        return this.initialization;
    }
}
