package com.taldavo.android.member.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.taldavo.android.member.entities.MemberAppData;

/**
 * Base of the member app's screens. Each one finishes on the "kill" broadcast, which leaving the
 * login flow sends (LoginActivity's Back, a cancelled location or terms step).
 */
public class BaseApplicationFragmentActivity extends AppCompatActivity {

    /**
     * Whether a return to the app is to ask for the login again. The home screen sets it; no screen
     * of this build reads it yet.
     */
    public static boolean isReauthenticationRequired;

    private final BroadcastReceiver killReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerReceiver(killReceiver, new IntentFilter("kill"));
        MemberAppData.getInstance().getEventTrackerCollection().trackAppLaunchFromBase(this);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(killReceiver);
        super.onDestroy();
    }
}
