package com.taldavo.sdk.internal.util;

import android.os.Build;

/**
 * Flags of the SDK build and of the runtime it finds itself in.
 */
public final class BuildFlags {

    /**
     * The fingerprint a test runtime reports for its simulated device. Robolectric reads the
     * build properties of its android-all jar, whose ro.build.fingerprint is "robolectric"; a
     * real device or emulator reports a "brand/product/device:version/..." fingerprint.
     */
    private static final String TEST_RUNTIME_FINGERPRINT = "robolectric";

    private BuildFlags() {
    }

    /**
     * @return false: this is a release build, which keeps certificate and host checks on
     */
    public static boolean isDebug() {
        return false;
    }

    /**
     * A test runtime runs the SDK on the host's JVM, where the native video libraries cannot
     * exist, so their check must be skipped there.
     *
     * @return true when running on a test runtime rather than on an Android device
     */
    public static boolean isTestEnvironment() {
        return TEST_RUNTIME_FINGERPRINT.equals(Build.FINGERPRINT);
    }
}
