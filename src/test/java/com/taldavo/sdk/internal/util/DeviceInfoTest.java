package com.taldavo.sdk.internal.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {

    /** app_version is read by its pinned number (app.resources.StringResources), not through R. */
    @Test
    public void appVersionResolvesThroughPinnedId() {
        assertEquals("1.0", new DeviceInfo(RuntimeEnvironment.getApplication()).getAppVersion());
    }
}
