/*
 * In onCreate, asks the consumer manager for the dependents of the member that MemberAppData
 * holds. The list is wrapped in Dependents with a null second argument, the slot that
 * ShareDependentResponderFragment fills with a pending access request. On an SDK error, a detached
 * fragment or a thrown failure it only logs, and the listener is not called.
 */
package com.taldavo.android.member.fragment;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.callback.ResponseCallback;

import com.taldavo.android.member.entities.MemberAppData;
import com.taldavo.android.member.entities.member.Dependents;
import com.taldavo.android.member.util.LogUtil;
import com.taldavo.sdk.entity.SDKError;
import com.taldavo.sdk.entity.consumer.Consumer;

import java.util.List;

/**
 * Headless responder that loads the signed-in member's dependents through the SDK and hands them
 * to its activity, which implements {@link OnExistingDependentListener}.
 */
public class MemberDependentResponderFragment extends Fragment {

    private static final String LOG_TAG = MemberDependentResponderFragment.class.getName();

    public interface OnExistingDependentListener {
        void onExistingDependentsRetrieved(Dependents dependents);
    }

    public static MemberDependentResponderFragment newInstance() {
        return new MemberDependentResponderFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final MemberAppData memberAppData = MemberAppData.getInstance();
        memberAppData.getSdk().getConsumerManager().getDependents(memberAppData.getMemberInfo(),
            new ResponseCallback<List<Consumer>, SDKError>() {
                @Override
                public void onResponse(List<Consumer> dependents, SDKError error) {
                    OnExistingDependentListener listener = (OnExistingDependentListener) getActivity();
                    // An error and a missing activity share one exit and one warning, so the log
                    // does not say which of the two happened.
                    if (error != null || listener == null) {
                        LogUtil.w(LOG_TAG, "the dependents were not loaded");
                        return;
                    }
                    listener.onExistingDependentsRetrieved(new Dependents(dependents, null));
                }

                @Override
                public void onFailure(Throwable failure) {
                    LogUtil.e(LOG_TAG, "the dependents were not loaded", failure);
                }
            });
    }
}
