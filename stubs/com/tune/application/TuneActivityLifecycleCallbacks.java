/*
 * Plain stand-in for the Tune attribution SDK's session tracking (com.tune.application): the
 * real one reports each session to the attribution server; here it does nothing.
 */
package com.tune.application;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public class TuneActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
