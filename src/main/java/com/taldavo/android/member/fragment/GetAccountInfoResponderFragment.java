/*
 * In onCreate, asks the consumer manager for the consumer behind MemberAppData's authentication.
 * It stores the answer with setMemberInfo and only then passes it to the activity, so code that
 * reads getMemberInfo from the listener sees the new account. On an SDK error or a thrown failure
 * it only logs, so the activity gets no reply on those paths.
 */
package com.taldavo.android.member.fragment;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.callback.ResponseCallback;

import com.taldavo.android.member.entities.MemberAppData;
import com.taldavo.android.member.util.LogUtil;
import com.taldavo.sdk.entity.SDKError;
import com.taldavo.sdk.entity.consumer.Consumer;

/**
 * Headless responder that loads the signed-in member's account through the SDK, keeps it in
 * MemberAppData and hands it to its activity, which implements
 * {@link OnAccountInfoRetrievedListener}.
 */
public class GetAccountInfoResponderFragment extends Fragment {

    private static final String LOG_TAG = GetAccountInfoResponderFragment.class.getName();
    private static final String ACCOUNT_KEY = "accountKey";

    public interface OnAccountInfoRetrievedListener {
        void onAccountInfoRetrieved(Consumer member);
    }

    /**
     * @param accountKey MemberAppData's account key: the account of the authentication it holds
     */
    public static GetAccountInfoResponderFragment newInstance(String accountKey) {
        GetAccountInfoResponderFragment fragment = new GetAccountInfoResponderFragment();
        Bundle args = new Bundle();
        args.putString(ACCOUNT_KEY, accountKey);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The account key is only logged; the request itself is keyed by the authentication that
        // MemberAppData holds.
        LogUtil.d(LOG_TAG, "loading the account " + getArguments().getString(ACCOUNT_KEY));
        final MemberAppData memberAppData = MemberAppData.getInstance();
        memberAppData.getSdk().getConsumerManager().getConsumer(memberAppData.getAuthentication(),
            new ResponseCallback<Consumer, SDKError>() {
                @Override
                public void onResponse(Consumer consumer, SDKError error) {
                    if (error != null) {
                        LogUtil.w(LOG_TAG, "the account was not loaded: " + error.getMessage());
                        return;
                    }
                    memberAppData.setMemberInfo(consumer);
                    // The member info is stored before the listener check, so a reply that arrives
                    // after detach still updates MemberAppData.
                    OnAccountInfoRetrievedListener listener = (OnAccountInfoRetrievedListener) getActivity();
                    if (listener != null) {
                        listener.onAccountInfoRetrieved(consumer);
                    }
                }

                @Override
                public void onFailure(Throwable failure) {
                    LogUtil.e(LOG_TAG, "the account was not loaded", failure);
                }
            });
    }
}
