package com.taldavo.android.member.fragment;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.callback.ResponseCallback;

import com.taldavo.android.member.entities.MemberAppData;
import com.taldavo.android.member.entities.vidyoEngagement.EngagementInfo;
import com.taldavo.android.member.util.LogUtil;
import com.taldavo.sdk.entity.SDKError;
import com.taldavo.sdk.entity.visit.ChatHistory;

/**
 * Headless responder that sends a chat message of the member in a visit's waiting room through the
 * visit manager; the chat shows it when the waiting room's poll brings it back.
 */
public class AddChatItemResponderFragment extends Fragment {

    private static final String LOG_TAG = AddChatItemResponderFragment.class.getName();
    private static final String ENGAGEMENT_INFO = "engagementInfo";
    private static final String MESSAGE = "message";

    /**
     * @param ordinal the last chat ordinal that the waiting room has, which the visit manager
     *                keeps itself
     */
    public static AddChatItemResponderFragment newInstance(EngagementInfo engagementInfo, String message, Long ordinal) {
        AddChatItemResponderFragment fragment = new AddChatItemResponderFragment();
        Bundle args = new Bundle();
        args.putParcelable(ENGAGEMENT_INFO, engagementInfo);
        args.putString(MESSAGE, message);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final EngagementInfo engagementInfo = getArguments().getParcelable(ENGAGEMENT_INFO);
        MemberAppData.getInstance().getSdk().getVisitManager().addChatMessage(engagementInfo, getArguments().getString(MESSAGE),
            new ResponseCallback<ChatHistory, SDKError>() {
                @Override
                public void onResponse(ChatHistory chat, SDKError error) {
                    if (error != null) {
                        LogUtil.w(LOG_TAG, "the chat message was not sent: " + error.getSDKErrorReason());
                    }
                }

                @Override
                public void onFailure(Throwable failure) {
                    LogUtil.e(LOG_TAG, "the chat message was not sent", failure);
                }
            });
    }
}
