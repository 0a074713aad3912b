/*
 * A screen with a single button that switches accessibility mode on. The click persists the
 * preference, reports the change to the trackers, returns RESULT_OK to the caller and closes.
 * Leaving with Back sets no result, so the caller gets the default RESULT_CANCELED. Nothing here
 * turns the mode off.
 */
package com.taldavo.android.member.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;

import com.taldavo.android.member.R;
import com.taldavo.android.member.entities.MemberAppData;
import com.taldavo.android.member.util.AccessibilityHelper;

/**
 * Offers the app's accessibility mode. Turning it on sets the mode's preference and returns
 * RESULT_OK.
 */
public class AccessiblityModeActivity extends BaseApplicationFragmentActivity {

    /**
     * Callers start this intent for a result, so they can tell whether the mode was switched on.
     */
    public static Intent makeIntent(Context context) {
        return new Intent(context, AccessiblityModeActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.accessibility_mode);
        findViewById(R.id.accessibility_mode_on).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The value is written under the key that AccessibilityHelper defines, so anything
                // reading that key sees the mode on.
                PreferenceManager.getDefaultSharedPreferences(AccessiblityModeActivity.this).edit()
                        .putBoolean(AccessibilityHelper.ACCESSIBILITY_MODE_PREF, true).apply();
                MemberAppData.getInstance().getEventTrackerCollection().trackAccessibilitySupport(true);
                // The result must be set before finish() so that it is delivered to the caller.
                setResult(Activity.RESULT_OK);
                finish();
            }
        });
    }
}
