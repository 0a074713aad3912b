package com.taldavo.android.member.fragment;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.callback.ResponseCallback;

import com.taldavo.android.member.entities.MemberAppData;
import com.taldavo.android.member.entities.vidyoEngagement.EngagementInfo;
import com.taldavo.android.member.util.LogUtil;
import com.taldavo.sdk.entity.SDKError;

/**
 * Headless responder that ends the eligibility (EDI) check of a visit whose cost is still being
 * checked: the visit manager cancels the visit, which stops its check on the platform. It tells its
 * activity, which implements {@link OnCancelEDICheckListener}, whether it was.
 */
public class CancelEDICheckResponderFragment extends Fragment {

    private static final String LOG_TAG = CancelEDICheckResponderFragment.class.getName();
    private static final String ENGAGEMENT_INFO = "engagementInfo";

    public interface OnCancelEDICheckListener {
        void onCancelEDICheck(boolean canceled);
    }

    public static CancelEDICheckResponderFragment newInstance(EngagementInfo engagementInfo) {
        CancelEDICheckResponderFragment fragment = new CancelEDICheckResponderFragment();
        Bundle args = new Bundle();
        args.putParcelable(ENGAGEMENT_INFO, engagementInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final EngagementInfo engagementInfo = getArguments().getParcelable(ENGAGEMENT_INFO);
        MemberAppData.getInstance().getSdk().getVisitManager().cancelVisit(engagementInfo, new ResponseCallback<Void, SDKError>() {
            @Override
            public void onResponse(Void v, SDKError error) {
                report(error == null);
            }

            @Override
            public void onFailure(Throwable failure) {
                LogUtil.e(LOG_TAG, "the eligibility check was not cancelled", failure);
                report(false);
            }
        });
    }

    private void report(boolean canceled) {
        OnCancelEDICheckListener listener = (OnCancelEDICheckListener) getActivity();
        if (listener != null) {
            listener.onCancelEDICheck(canceled);
        }
    }
}
