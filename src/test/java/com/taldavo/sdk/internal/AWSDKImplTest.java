/*
 * Runs the SDK implementation against the local platform server that the base class starts for
 * each test. It covers initialization with a good key, a bad key, no key and no server, and the
 * preferred locale with its round trip through a saved-state Bundle. It also covers the calls
 * refused before initialization, sign-in and sign-out, the mutual sign-in, legal texts, and local,
 * custom and remote logging. Most calls answer through a Result whose await() polls while idling
 * the main looper, so each assertion runs after its callback has fired.
 */
package com.taldavo.sdk.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Bundle;
import android.os.Parcel;
import android.util.Log;

import app.logging.LogSink;
import app.resources.ActivityStateHost;

import com.taldavo.sdk.entity.Authentication;
import com.taldavo.sdk.entity.Country;
import com.taldavo.sdk.entity.Language;
import com.taldavo.sdk.entity.State;
import com.taldavo.sdk.entity.consumer.PlatformType;
import com.taldavo.sdk.entity.consumer.ReminderOption;
import com.taldavo.sdk.entity.legal.LegalText;
import com.taldavo.sdk.exception.UnsupportedLocaleException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import platform.PlatformServer;

public class AWSDKImplTest extends PlatformTestBase {

    private static final Locale SPANISH_US = new Locale("es", "US");

    @Test
    public void initializeValidatesTheKeyAndReadsTheConfigurationBack() throws Exception {
        final ActivityStateHost host = createSdk();
        assertFalse(host.isInitialized());
        final Result<Void> init = new Result<>();
        host.initialize(options(server.getClientKey()), init);
        init.await();
        assertNull(init.error);
        assertTrue(host.isInitialized());
        assertEquals(Arrays.asList("en_US", "es_US"), host.getConfiguration().getSupportedLocalesAsString());

        final AWSDKImpl sdk = (AWSDKImpl) host;
        final List<String> names = new ArrayList<>();
        for (Language language : sdk.getLanguages()) {
            names.add(language.getName());
        }
        assertEquals(Arrays.asList("English", "Spanish"), names);
        final Country us = sdk.getSupportedCountries().get(0);
        assertEquals("US", us.getCode());
        final List<String> codes = new ArrayList<>();
        for (State state : sdk.getStates(us)) {
            codes.add(state.getCode());
        }
        assertEquals(Arrays.asList("CA", "MA", "NY", "TX"), codes);
        // TX is one of the four states listed above, yet it does not count as a legal residence.
        assertFalse(sdk.getStateByCode("TX").isLegalResidence());
        assertEquals(4, sdk.getCreditCardTypes().size());
        assertEquals(3, sdk.getPlatformTypes().size());
        final List<String> reminders = new ArrayList<>();
        for (ReminderOption option : sdk.getReminderOptions()) {
            reminders.add(option.getValue());
        }
        assertEquals(Arrays.asList("NO_REMINDER", "FIFTEEN_MINUTES", "ONE_HOUR", "ONE_DAY"), reminders);
        assertEquals(Arrays.asList(Locale.US, SPANISH_US), sdk.getSupportedLocales());
        // The success entry reaches the server's log after the initialize callback, so it is
        // polled for rather than asserted at once.
        waitFor(() -> server.getLogMessages().toString().contains("initialization succeeded"));
    }

    @Test
    public void initializeRefusesAnUnknownKeyAMissingOptionAndAnUnreachableServer() throws Exception {
        final ActivityStateHost sdk = createSdk();
        final Result<Void> unknownKey = new Result<>();
        sdk.initialize(options("not-a-client-key"), unknownKey);
        unknownKey.await();
        assertEquals("INVALID_CLIENT_KEY", unknownKey.error.getSDKErrorReason());
        // Both the reason and the HTTP status arrive in the SDKError passed to onResponse, not
        // through onFailure.
        assertEquals(401, unknownKey.error.getHttpResponseCode());
        assertFalse(sdk.isInitialized());

        // options(null) stores null under key 1. Removing that key leaves only the base URL under
        // key 0, so the required-key check fails.
        final Map<Integer, Object> noKey = options(null);
        noKey.remove(1);
        try {
            // The missing key is rejected by a thrown IllegalArgumentException before any request
            // is made, so this callback is never awaited.
            sdk.initialize(noKey, new Result<>());
            fail("initialized without a client key");
        } catch (IllegalArgumentException expected) {
            assertEquals("initParams.apiKey is required", expected.getMessage());
        }

        // A server that is gone: the request fails without an answer. The next one starts first,
        // so that it can't take the port that is freed.
        final Map<Integer, Object> gone = options(server.getClientKey());
        final PlatformServer stopped = server;
        server = PlatformServer.start();
        stopped.stop();
        final Result<Void> unreachable = new Result<>();
        // This map still holds the stopped server's base URL, taken before the swap, so the
        // request goes to a closed port.
        sdk.initialize(gone, unreachable);
        unreachable.await();
        // A transport failure reaches onFailure and sets failure instead of error. It also leaves
        // the instance uninitialized.
        assertNotNull(unreachable.failure);
        assertFalse(sdk.isInitialized());
    }

    @Test
    public void preferredLocaleIsCheckedSetAndRestoredFromSavedState() throws Exception {
        final AWSDKImpl sdk = initializedSdk();
        final Locale before = sdk.getPreferredLocale();
        try {
            // An unsupported locale throws at once, so the null callback is never used and the
            // preferred locale stays as it was.
            sdk.setPreferredLocale(Locale.FRANCE, null);
            fail("accepted an unsupported locale");
        } catch (UnsupportedLocaleException expected) {
            assertEquals(before, sdk.getPreferredLocale());
        }
        final Result<Void> refetched = new Result<>();
        sdk.setPreferredLocale(SPANISH_US, refetched);
        refetched.await();
        assertNull(refetched.error);
        assertEquals(SPANISH_US, sdk.getPreferredLocale());
        // Setting the preferred locale also changes the JVM default locale.
        assertEquals(SPANISH_US, Locale.getDefault());

        // Saved as an activity saves it: written to a parcel and read back.
        final Bundle saved = new Bundle();
        sdk.saveInstanceState(saved);
        // The Bundle is written out and read back through a Parcel, so the new instance gets only
        // what survives serialization.
        final Parcel parcel = Parcel.obtain();
        saved.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        final Bundle read = Bundle.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        // Built from the saved Bundle alone, without a call to initialize, the new instance counts
        // as initialized. It keeps the saved locale and configuration and can sign in against the
        // same server.
        final AWSDKImpl restored = new AWSDKImpl(RuntimeEnvironment.getApplication(), read);
        assertTrue(restored.isInitialized());
        assertEquals(SPANISH_US, restored.getPreferredLocale());
        assertEquals(4, restored.getCreditCardTypes().size());
        assertNull(authenticate(restored, "alex.rivera@example.com", "Sunrise#2024").error);
    }

    @Test
    public void anUninitializedSdkRefusesItsCallsAndSavesNothing() throws Exception {
        final AWSDKImpl sdk = (AWSDKImpl) createSdk();
        try {
            sdk.getConfiguration();
            fail("configuration before initialize");
        } catch (IllegalArgumentException expected) {
            assertEquals("sdk initialization is required", expected.getMessage());
        }
        try {
            sdk.authenticate("alex.rivera@example.com", "Sunrise#2024", new Result<>());
            fail("authenticated before initialize");
        } catch (IllegalArgumentException expected) {
            // refused before any request
        }
        try {
            // Unlike the two calls above, clearing the authentication throws
            // UnsupportedOperationException.
            sdk.clearAuthentication();
            fail("cleared before initialize");
        } catch (UnsupportedOperationException expected) {
            // the failed check, rethrown
        }

        final Bundle saved = new Bundle();
        sdk.saveInstanceState(saved);
        // An uninitialized instance writes nothing to the Bundle. An instance built from that
        // empty Bundle stays uninitialized.
        assertTrue(saved.isEmpty());
        assertFalse(new AWSDKImpl(RuntimeEnvironment.getApplication(), saved).isInitialized());
    }

    @Test
    public void authenticateKeepsTheTokenUntilItIsCleared() throws Exception {
        final AWSDKImpl sdk = initializedSdk();
        final Result<Authentication> alex = authenticate(sdk, "alex.rivera@example.com", "Sunrise#2024");
        assertFalse(alex.value.needsToCompleteEnrollment());
        assertNull(alex.value.getOutstandingDisclaimer());

        final Result<List<PlatformType>> types = new Result<>();
        sdk.fetchPlatformTypes(types);
        // Fetching platform types needs a signed-in member. It succeeds here, and fails with
        // AUTHENTICATION_REQUIRED once clearAuthentication has dropped the token.
        assertEquals(3, types.await().value.size());

        sdk.clearAuthentication();
        final Result<List<PlatformType>> signedOut = new Result<>();
        sdk.fetchPlatformTypes(signedOut);
        assertEquals("AUTHENTICATION_REQUIRED", signedOut.await().error.getSDKErrorReason());

        final Result<Authentication> mutual = new Result<>();
        // The mutual sign-in takes only an identifier. The member it signs in still has enrollment
        // to complete.
        sdk.authenticateMutual("partner-1004", mutual);
        assertTrue(mutual.await().value.needsToCompleteEnrollment());
    }

    @Test
    public void wrongCredentialsComeBackAsAnSdkError() throws Exception {
        final AWSDKImpl sdk = initializedSdk();
        // Only the last digit differs from the working password.
        final Result<Authentication> wrongPassword = authenticate(sdk, "alex.rivera@example.com", "Sunrise#2025");
        assertNull(wrongPassword.value);
        assertEquals("INVALID_CREDENTIALS", wrongPassword.error.getSDKErrorReason());
        assertEquals(401, wrongPassword.error.getHttpResponseCode());
    }

    @Test
    public void legalTextOfAnOutstandingDisclaimer() throws Exception {
        final AWSDKImpl sdk = initializedSdk();
        // This member has a disclaimer outstanding, so getOutstandingDisclaimer is not null here
        // as it is for the first member.
        final LegalText disclaimer = authenticate(sdk, "jordan.lee@example.com", "Harbor!2024").value.getOutstandingDisclaimer();
        assertEquals("Privacy notice 2026", disclaimer.getTitle());
        assertTrue(disclaimer.isRequired());

        final Result<String> text = new Result<>();
        // The disclaimer's text comes from a separate call that answers through its own callback.
        sdk.getLegalText(disclaimer, text);
        assertTrue(text.await().value.contains("accept the new privacy notice"));
    }

    @Test
    public void theDefaultLoggerWritesToLogcatUntilACustomOneIsSet() throws Exception {
        final AWSDKImpl sdk = (AWSDKImpl) createSdk();
        assertEquals(Log.INFO, sdk.getDefaultLogger().getPriority());
        // Exactly one construction entry appears in logcat, at INFO, from the createSdk call
        // above.
        assertEquals(1, ShadowLog.getLogsForTag(AWSDKImpl.LOG_TAG).stream().filter(l -> l.msg.equals("AWSDK instance constructed")).count());

        final List<String> custom = new ArrayList<>();
        // The custom logger set on this instance also receives the construction message of an
        // instance created afterwards, so instances share the logger.
        sdk.setCustomLogger(new LogSink() {
            public int getPriority() {
                return Log.VERBOSE;
            }

            public void setPriority(int logPriority) {
            }

            public String[] getLogCategories() {
                return null;
            }

            public void setLogCategories(String[] logCategories) {
            }

            public void log(int priority, String category, String tag, String message, Throwable t) {
                custom.add(message);
            }
        });
        try {
            createSdk();
        } finally {
            // Resetting to null in finally restores the default logcat logger for later code, even
            // if createSdk throws.
            sdk.setCustomLogger(null);
        }
        assertTrue(custom.contains("AWSDK instance constructed"));
        // There is still only one entry, because while the custom logger was set, the second
        // construction message went to it and not to logcat.
        assertEquals(1, ShadowLog.getLogsForTag(AWSDKImpl.LOG_TAG).stream().filter(l -> l.msg.equals("AWSDK instance constructed")).count());
    }

    @Test
    public void remoteLogSendsTheMessageWithItsPatient() throws Exception {
        final AWSDKImpl sdk = initializedSdk();
        sdk.remoteLog("visit started", "ZW5jOjEwMDE", "visit");
        waitFor(() -> server.getLogMessages().toString().contains("visit started"));
        // On the server, the message has a " {0}" placeholder appended. The encrypted id and the
        // type form its single parameter object.
        assertTrue(server.getLogMessages().contains(
                "{\"level\":\"INFO\",\"message\":\"visit started {0}\",\"params\":[{\"encryptedId\":\"ZW5jOjEwMDE\",\"type\":\"visit\"}]}"));
    }

    /**
     * Signs in and waits for the answer; the caller reads either value or error.
     */
    private static Result<Authentication> authenticate(AWSDKImpl sdk, String email, String password) {
        final Result<Authentication> result = new Result<>();
        sdk.authenticate(email, password, result);
        return result.await();
    }
}
