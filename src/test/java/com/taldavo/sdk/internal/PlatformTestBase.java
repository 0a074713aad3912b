package com.taldavo.sdk.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.callback.ResponseCallback;
import app.callback.ValidationCallback;
import app.resources.ActivityStateHost;
import app.resources.SdkFactory;

import com.taldavo.sdk.entity.SDKError;
import com.taldavo.sdk.entity.VisitModality;
import com.taldavo.sdk.entity.consumer.Consumer;
import com.taldavo.sdk.entity.legal.LegalText;
import com.taldavo.sdk.entity.practice.PracticeInfo;
import com.taldavo.sdk.entity.provider.ProviderInfo;
import com.taldavo.sdk.entity.visit.Visit;
import com.taldavo.sdk.entity.visit.VisitContext;
import com.taldavo.sdk.internal.entity.SystemConfigurationImpl;
import com.taldavo.sdk.internal.entity.VisitModalityImpl;
import com.taldavo.sdk.internal.entity.legal.LegalTextImpl;
import com.taldavo.sdk.internal.entity.visit.TriageQuestionImpl;
import com.taldavo.sdk.internal.entity.visit.VisitContextImpl;
import com.taldavo.sdk.internal.entity.visit.VisitImpl;
import com.taldavo.sdk.internal.util.AuthTokenStore;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import platform.PlatformServer;

/**
 * Starts the platform server replacement from stubs/ on a free loopback port and creates the SDK
 * as a host does, through SdkFactory.create. Retrofit answers on the main looper, so waiting
 * idles it until the answer is there.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PlatformTestBase {

    protected PlatformServer server;

    @Before
    public void startServer() throws Exception {
        // Tokens are kept per host, and every test's server is on 127.0.0.1: drop the last test's.
        AuthTokenStore.getInstance().clear();
        server = PlatformServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** A new SDK instance, not yet initialized. */
    protected ActivityStateHost createSdk() throws Exception {
        return SdkFactory.create(RuntimeEnvironment.getApplication());
    }

    /** A new SDK instance, initialized against the server with its base URL and client key. */
    protected AWSDKImpl initializedSdk() throws Exception {
        ActivityStateHost sdk = createSdk();
        Result<Void> init = new Result<>();
        sdk.initialize(options(server.getClientKey()), init);
        init.await();
        assertTrue("initialized", sdk.isInitialized());
        return (AWSDKImpl) sdk;
    }

    protected Map<Integer, Object> options(String clientKey) {
        Map<Integer, Object> options = new HashMap<>();
        options.put(0, server.getBaseUrl());
        options.put(1, clientKey);
        return options;
    }

    /**
     * Makes the server's control call, the other side's part (e.g. "visits/6001/join"): a POST of
     * the form fields (name, value, ...), or a GET without fields.
     *
     * @return the answer's JSON
     */
    protected String control(String path, String... fields) throws IOException {
        final HttpURLConnection connection = (HttpURLConnection) new URL(server.getBaseUrl() + "sdk/control/" + path).openConnection();
        if (fields.length > 0) {
            final StringBuilder form = new StringBuilder();
            for (int i = 0; i < fields.length; i += 2) {
                form.append(i == 0 ? "" : "&").append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], StandardCharsets.UTF_8));
            }
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connection.getOutputStream().write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(path, 200, connection.getResponseCode());
        return new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /**
     * The member's visit with Maya Chen (Harbor Family Medicine) by video, its legal texts accepted
     * and triage answered, built and made free with the FIRSTVISIT coupon; not started.
     */
    protected VisitImpl freeVideoVisit(AWSDKImpl sdk, Consumer member) {
        final Result<List<PracticeInfo>> harbor = new Result<>();
        sdk.getPracticeProvidersManager().findPracticesBySourceId("HFM-01", harbor);
        final Result<List<ProviderInfo>> providers = new Result<>();
        sdk.getPracticeProvidersManager().findProviders(member, harbor.await().value.get(0), null, null, null, null, null, null, null, providers);
        ProviderInfo maya = null;
        for (ProviderInfo info : providers.await().value) {
            maya = "Maya Chen".equals(info.getFullName()) ? info : maya;
        }
        final Result<VisitContext> context = new Result<>();
        sdk.getVisitManager().getVisitContext(member, maya, context);
        final VisitContextImpl impl = (VisitContextImpl) context.await().value;
        for (VisitModality modality : ((SystemConfigurationImpl) sdk.getConfiguration()).getAvailableModalities()) {
            if ("VIDEO".equals(((VisitModalityImpl) modality).getModalityType())) {
                impl.setModality(modality);
            }
        }
        for (LegalText legalText : impl.getLegalTexts()) {
            ((LegalTextImpl) legalText).setAccepted(true);
        }
        for (Object question : impl.getTriageQuestions()) {
            ((TriageQuestionImpl) question).setAnswer("Since Monday");
        }
        final Result<Visit> built = new Result<>();
        sdk.getVisitManager().buildVisit(impl, built);
        final VisitImpl visit = (VisitImpl) built.await().value;
        final Result<Void> coupon = new Result<>();
        sdk.getVisitManager().applyCouponCode(visit, "FIRSTVISIT", coupon);
        coupon.await();
        return visit;
    }

    /** Idles the main looper until the condition holds, for at most ten seconds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** Records what an SDK callback receives. */
    public static class Result<T> implements ResponseCallback<T, SDKError>, ValidationCallback<T, SDKError> {
        public T value;
        public SDKError error;
        public Throwable failure;
        public Map<String, String> invalid;
        public boolean done;

        @Override
        public void onResponse(T t, SDKError e) {
            value = t;
            error = e;
            done = true;
        }

        @Override
        public void onFailure(Throwable t) {
            failure = t;
            done = true;
        }

        @Override
        public void onValidationFailure(Map<String, String> fields) {
            invalid = fields;
            done = true;
        }

        public Result<T> await() {
            waitFor(() -> done);
            return this;
        }
    }
}
