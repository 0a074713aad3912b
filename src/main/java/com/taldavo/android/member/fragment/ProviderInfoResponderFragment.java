/*
 * newInstance stores the provider in the arguments. onCreate reads it back and asks the practice
 * providers manager for the full Provider, on behalf of the member in MemberAppData. A response
 * without error is passed to the activity's onProviderInfoUpdated. An SDK error, a detached
 * fragment or a thrown failure only logs, so the activity hears nothing on those paths.
 */
package com.taldavo.android.member.fragment;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.fragment.app.Fragment;

import app.callback.ResponseCallback;

import com.taldavo.android.member.entities.MemberAppData;
import com.taldavo.android.member.util.LogUtil;
import com.taldavo.sdk.entity.SDKError;
import com.taldavo.sdk.entity.provider.Provider;
import com.taldavo.sdk.entity.provider.ProviderInfo;

/**
 * Headless responder that loads a provider's details through the practice and provider manager
 * and hands them to its activity, which implements {@link OnProviderInfoUpdatedListener}.
 */
public class ProviderInfoResponderFragment extends Fragment {

    private static final String LOG_TAG = ProviderInfoResponderFragment.class.getName();
    private static final String PROVIDER = "provider";

    public interface OnProviderInfoUpdatedListener {
        void onProviderInfoUpdated(ProviderInfo providerInfo);
    }

    public static ProviderInfoResponderFragment newInstance(ProviderInfo provider) {
        ProviderInfoResponderFragment fragment = new ProviderInfoResponderFragment();
        Bundle args = new Bundle();
        // ProviderInfo is an interface; the cast needs the given object to also be Parcelable, or
        // newInstance throws ClassCastException.
        args.putParcelable(PROVIDER, (Parcelable) provider);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final MemberAppData memberAppData = MemberAppData.getInstance();
        memberAppData.getSdk().getPracticeProvidersManager().getProvider((ProviderInfo) getArguments().getParcelable(PROVIDER),
            memberAppData.getMemberInfo(), new ResponseCallback<Provider, SDKError>() {
                @Override
                public void onResponse(Provider provider, SDKError error) {
                    OnProviderInfoUpdatedListener listener = (OnProviderInfoUpdatedListener) getActivity();
                    if (error != null || listener == null) {
                        LogUtil.w(LOG_TAG, "the provider's details were not loaded");
                        return;
                    }
                    // A Provider is passed where a ProviderInfo is expected, which compiles only
                    // because Provider is a subtype of ProviderInfo.
                    listener.onProviderInfoUpdated(provider);
                }

                @Override
                public void onFailure(Throwable failure) {
                    LogUtil.e(LOG_TAG, "the provider's details were not loaded", failure);
                }
            });
    }
}
