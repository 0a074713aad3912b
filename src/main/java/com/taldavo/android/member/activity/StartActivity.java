package com.taldavo.android.member.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.resources.ActivityStateHost;
import app.resources.SdkFactory;

import com.taldavo.android.member.R;
import com.taldavo.android.member.entities.MemberAppData;
import com.taldavo.android.member.util.CustomAlertDialogFragment;
import com.taldavo.android.member.util.ErrorDialogCallback;
import com.taldavo.android.member.util.LaunchUrlParamsHelper;
import com.taldavo.android.member.util.Utils;
import com.taldavo.sdk.entity.SDKError;
import com.taldavo.sdk.exception.AWSDKInitializationException;
import com.taldavo.sdk.exception.AWSDKInstantiationException;

import java.util.HashMap;
import java.util.Map;

/**
 * The launcher. It creates the app's session state and the SDK, initializes the SDK against the
 * platform that the app's setting names, hands the launch URL on, then opens the login.
 * The setting is the string resources platform_base_url and platform_client_key; a value under
 * the same name in the default shared preferences overrides each.
 */
public class StartActivity extends AppCompatActivity {

    private static final String INITIALIZATION_ERROR_DIALOG = "initializationErrorDialog";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MemberAppData memberAppData = MemberAppData.getInstance();
        memberAppData.getEventTrackerCollection().trackAppLaunchFromSplash(this, getIntent());

        Uri launchUrl = getIntent().getData();
        if (launchUrl != null) {
            LaunchUrlParamsHelper.setAppLaunchUrl(launchUrl);
        }
        Map<Integer, Object> options = new HashMap<>();
        options.put(0, setting("platform_base_url", R.string.platform_base_url));
        options.put(1, setting("platform_client_key", R.string.platform_client_key));
        options.put(2, launchUrl);
        try {
            ActivityStateHost sdk = SdkFactory.create(this);
            memberAppData.setSdk(sdk);
            sdk.initialize(options, new ErrorDialogCallback<Void, SDKError>(this) {
                @Override
                public void onSuccess(Void nothing) {
                    startActivity(new Intent(StartActivity.this, LoginActivity.class));
                    finish();
                }
            });
        } catch (AWSDKInstantiationException | AWSDKInitializationException e) {
            CustomAlertDialogFragment.showSimpleDialog(this, INITIALIZATION_ERROR_DIALOG, e.getMessage());
        }
    }

    private String setting(String name, int defaultResId) {
        String value = Utils.getSharedPreferenceString(this, name);
        return value != null ? value : getString(defaultResId);
    }
}
