package com.taldavo.sdk.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.annotation.NonNull;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.callback.LaunchCallback;
import app.callback.ResponseCallback;
import app.callback.ValidationCallback;
import app.callback.VisitActionCallback;
import app.resources.ActivityStateHost;
import app.resources.SdkFactory;

import com.taldavo.sdk.entity.Authentication;
import com.taldavo.sdk.entity.SDKError;
import com.taldavo.sdk.entity.VisitModality;
import com.taldavo.sdk.entity.consumer.Consumer;
import com.taldavo.sdk.entity.legal.LegalText;
import com.taldavo.sdk.entity.practice.PracticeInfo;
import com.taldavo.sdk.entity.provider.ProviderInfo;
import com.taldavo.sdk.entity.visit.ChatHistory;
import com.taldavo.sdk.entity.visit.ChatItem;
import com.taldavo.sdk.entity.visit.Visit;
import com.taldavo.sdk.entity.visit.VisitContext;
import com.taldavo.sdk.internal.entity.SystemConfigurationImpl;
import com.taldavo.sdk.internal.entity.VisitModalityImpl;
import com.taldavo.sdk.internal.entity.legal.LegalTextImpl;
import com.taldavo.sdk.internal.entity.visit.ChatItemImpl;
import com.taldavo.sdk.internal.entity.visit.ChatReportImpl;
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
import java.util.concurrent.CopyOnWriteArrayList;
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

    /** The member whom these credentials sign in, as the consumer manager reads them. */
    protected static Consumer signIn(AWSDKImpl sdk, String email, String password) {
        final Result<Authentication> auth = new Result<>();
        sdk.authenticate(email, password, auth);
        assertNull(String.valueOf(auth.await().error), auth.error);
        final Result<Consumer> consumer = new Result<>();
        sdk.getConsumerManager().getConsumer(auth.value, consumer);
        assertNull(String.valueOf(consumer.await().error), consumer.error);
        return consumer.value;
    }

    /** The provider of that name at Harbor Family Medicine (HFM-01), as the member's search finds them. */
    protected static ProviderInfo harborProvider(AWSDKImpl sdk, Consumer member, String name) {
        final Result<List<PracticeInfo>> harbor = new Result<>();
        sdk.getPracticeProvidersManager().findPracticesBySourceId("HFM-01", harbor);
        final Result<List<ProviderInfo>> providers = new Result<>();
        sdk.getPracticeProvidersManager().findProviders(member, harbor.await().value.get(0), null, null, null, null, null, null, null, providers);
        ProviderInfo provider = null;
        for (ProviderInfo info : providers.await().value) {
            provider = name.equals(info.getFullName()) ? info : provider;
        }
        return provider;
    }

    /** The member's choices: video, every legal text accepted, every triage question answered. */
    protected static VisitContextImpl ready(ActivityStateHost sdk, VisitContext context) {
        final VisitContextImpl impl = (VisitContextImpl) context;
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
        return impl;
    }

    /**
     * The member's visit with Maya Chen (Harbor Family Medicine) by video, its legal texts accepted
     * and triage answered, built and made free with the FIRSTVISIT coupon; not started.
     */
    protected static VisitImpl freeVideoVisit(AWSDKImpl sdk, Consumer member) {
        final Result<VisitContext> context = new Result<>();
        sdk.getVisitManager().getVisitContext(member, harborProvider(sdk, member, "Maya Chen"), context);
        final Result<Visit> built = new Result<>();
        sdk.getVisitManager().buildVisit(ready(sdk, context.await().value), built);
        assertNull(String.valueOf(built.await().error), built.error);
        final VisitImpl visit = (VisitImpl) built.value;
        final Result<Void> coupon = new Result<>();
        sdk.getVisitManager().applyCouponCode(visit, "FIRSTVISIT", coupon);
        assertNull(String.valueOf(coupon.await().error), coupon.error);
        return visit;
    }

    /**
     * Starts the visit as the waiting room does and, once it waits, has its provider join with these
     * fields: the console intent that the waiting room hands over, "visit-finished" to finish with.
     */
    protected Intent joinedVisitIntent(AWSDKImpl sdk, Visit visit, String... joinFields) throws IOException {
        final Waiting waiting = new Waiting();
        sdk.getVisitManager().startVisit(visit, null, new Intent("visit-finished"), waiting);
        waiting.seen("progress", 1);
        control("visits/" + ((VisitImpl) visit).getId().getPersistentId() + "/join", joinFields);
        return waiting.intent();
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

    /** Records what the waiting room's or a guest's callback receives, one line an event, and the intent it hands over. */
    public static class Waiting extends Result<Void> implements VisitActionCallback, LaunchCallback {
        public final List<String> events = new CopyOnWriteArrayList<>();
        public volatile Intent intent;

        @Override
        public void startIntent(@NonNull Intent i) {
            events.add("intent " + (i.getComponent() != null ? i.getComponent().getClassName() : i.getAction()));
            intent = i;
        }

        @Override
        public void launchIntent(@NonNull Intent i) {
            startIntent(i);
        }

        @Override
        public void showProgress(int patientsAhead) {
            events.add("progress " + patientsAhead);
        }

        @Override
        public void showMessage(@NonNull String message) {
            events.add("message " + message);
        }

        @Override
        public void handleError(@NonNull Throwable t) {
            events.add("error " + t);
        }

        @Override
        public void onVisitAction(@NonNull ChatHistory chat) {
            for (ChatItem item : ((ChatReportImpl) chat).getChatItems()) {
                events.add("chat " + ((ChatItemImpl) item).getFullName() + ": " + ((ChatItemImpl) item).getDecodedMessage());
            }
        }

        @Override
        public void onStart() {
            events.add("start");
        }

        @Override
        public void onEnd() {
            events.add("end");
        }

        @Override
        public void onCancel() {
            events.add("cancel");
        }

        @Override
        public void onRetry() {
            events.add("retry");
        }

        public void await(String event) {
            waitFor(() -> events.contains(event) || failure != null || error != null);
            assertTrue(events + " " + failure + " " + error, events.contains(event));
        }

        /** Waits until it has had that many events of that kind. */
        public void seen(String kind, int times) {
            waitFor(() -> events.stream().filter(e -> e.startsWith(kind)).count() >= times);
        }

        public Intent intent() {
            waitFor(() -> intent != null || failure != null || error != null || events.stream().anyMatch(e -> e.startsWith("error")));
            assertNotNull(events + " " + failure + " " + error, intent);
            return intent;
        }
    }
}
