/*
 * Starts the cancellation as soon as the fragment is created and sends both callback paths through
 * report(). A subclass such as CancelEDICheckResponderFragment therefore only overrides report()
 * to change who hears the outcome.
 */
package com.taldavo.android.member.fragment;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.callback.ResponseCallback;

import com.taldavo.android.member.entities.MemberAppData;
import com.taldavo.android.member.entities.vidyoEngagement.EngagementInfo;
import com.taldavo.android.member.util.LogUtil;
import com.taldavo.sdk.entity.SDKError;

/**
 * Headless responder that cancels a visit before its provider joined, through the visit manager,
 * and tells its activity, which implements {@link OnCancelEngagementListener}, whether it was.
 */
public class CancelEngagementResponderFragment extends Fragment {

    private static final String LOG_TAG = CancelEngagementResponderFragment.class.getName();
    private static final String ENGAGEMENT_INFO = "engagementInfo";

    public interface OnCancelEngagementListener {
        void onCancelEngagement(boolean canceled);
    }

    /**
     * The visit travels as a Parcelable argument, and CancelEDICheckResponderFragment copies this
     * Bundle for its own instances.
     */
    public static CancelEngagementResponderFragment newInstance(EngagementInfo engagementInfo) {
        CancelEngagementResponderFragment fragment = new CancelEngagementResponderFragment();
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
                // Any SDK error, whatever its reason, counts as not cancelled.
                report(error == null);
            }

            @Override
            public void onFailure(Throwable failure) {
                LogUtil.e(LOG_TAG, "the visit was not cancelled", failure);
                // A failed call also reports false, so the listener sees the same outcome as for
                // an SDK error.
                report(false);
            }
        });
    }

    /** Tells the activity whether the visit was cancelled. */
    protected void report(boolean canceled) {
        // The host must implement OnCancelEngagementListener unless a subclass overrides this
        // method; once the fragment is detached, getActivity() is null and the outcome is dropped.
        OnCancelEngagementListener listener = (OnCancelEngagementListener) getActivity();
        if (listener != null) {
            listener.onCancelEngagement(canceled);
        }
    }
}
