/*
 * In onCreate, asks the consumer manager for the dependent access request addressed to the member
 * in MemberAppData. When an answer arrives with no error and the activity is attached, it reads
 * the requester out of the SDK's implementation classes. It then calls
 * onUnsharedDependentsReceived with the requester's encrypted id and names, a Dependents built
 * from the request's dependents plus the answer itself, and a null privacy text.
 */
package com.taldavo.android.member.fragment;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.callback.ResponseCallback;

import com.taldavo.android.member.entities.MemberAppData;
import com.taldavo.android.member.entities.member.Dependents;
import com.taldavo.android.member.util.LogUtil;
import com.taldavo.sdk.entity.SDKError;
import com.taldavo.sdk.entity.consumer.DependentAccessRequestAnswer;
import com.taldavo.sdk.internal.entity.consumer.ConsumerImpl;
import com.taldavo.sdk.internal.entity.consumer.DependentAccessRequestAnswerImpl;

/**
 * Headless responder that loads, through the SDK, the request of another member to share the
 * signed-in member's dependents, and hands it to its activity, which implements
 * {@link OnShareDependentListener}. Nothing is handed on when no request waits.
 */
public class ShareDependentResponderFragment extends Fragment {

    private static final String LOG_TAG = ShareDependentResponderFragment.class.getName();
    private static final String NOTIFY = "notify";

    public interface OnShareDependentListener {
        void onShareDependentsGrantOrDeny();

        /**
         * memberId receives the requester's encrypted id, and privatePrivacyText is always null
         * when called from this class.
         */
        void onUnsharedDependentsReceived(String memberId, String memberFirstName, String memberLastName,
                                          Dependents unsharedDependents, String privatePrivacyText);
    }

    /**
     * @param notify true when the member is to be told of the request (the only use so far)
     */
    public static ShareDependentResponderFragment newInstance(boolean notify) {
        ShareDependentResponderFragment fragment = new ShareDependentResponderFragment();
        Bundle args = new Bundle();
        args.putBoolean(NOTIFY, notify);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final MemberAppData memberAppData = MemberAppData.getInstance();
        memberAppData.getSdk().getConsumerManager().getDependentAccessRequests(memberAppData.getMemberInfo(),
            new ResponseCallback<DependentAccessRequestAnswer, SDKError>() {
                @Override
                public void onResponse(DependentAccessRequestAnswer answer, SDKError error) {
                    OnShareDependentListener listener = (OnShareDependentListener) getActivity();
                    // A null answer counts as no waiting request, the same as an error or a
                    // detached fragment, and all three only log at debug level.
                    if (error != null || answer == null || listener == null) {
                        LogUtil.d(LOG_TAG, "no request to share the dependents");
                        return;
                    }
                    // Casts to the SDK's implementation classes to reach getRequester,
                    // getDependents and the requester's id and names; an answer or requester of
                    // another type would throw ClassCastException.
                    final ConsumerImpl requester = (ConsumerImpl) ((DependentAccessRequestAnswerImpl) answer).getRequester();
                    // The answer goes into Dependents alongside the list, where
                    // MemberDependentResponderFragment passes null.
                    listener.onUnsharedDependentsReceived(requester.getId().getEncryptedId(), requester.getFirstName(),
                        requester.getLastName(), new Dependents(((DependentAccessRequestAnswerImpl) answer).getDependents(), answer), null);
                }

                @Override
                public void onFailure(Throwable failure) {
                    LogUtil.e(LOG_TAG, "the request to share the dependents was not loaded", failure);
                }
            });
    }
}
