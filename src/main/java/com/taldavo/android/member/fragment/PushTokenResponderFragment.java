package com.taldavo.android.member.fragment;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.taldavo.android.member.util.LogUtil;

/**
 * Headless responder that registers the device's push token after login. The SDK has no push
 * registration and this build has no push service that hands out a token, so it registers none.
 */
public class PushTokenResponderFragment extends Fragment {

    private static final String LOG_TAG = PushTokenResponderFragment.class.getName();

    public static PushTokenResponderFragment newInstance() {
        return new PushTokenResponderFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d(LOG_TAG, "no push service: no push token to register");
    }
}
