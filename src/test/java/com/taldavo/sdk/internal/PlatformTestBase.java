package com.taldavo.sdk.internal;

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
import com.taldavo.sdk.internal.util.AuthTokenStore;

import java.util.HashMap;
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
