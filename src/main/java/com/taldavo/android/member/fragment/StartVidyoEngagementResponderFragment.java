/*
 * onCreate passes the visit from the arguments to the visit manager's startVisit, with two null
 * arguments and a WaitingRoomActivity.Waiting that wraps the visit and holds this fragment as its
 * OnStartedListener. onStarted and onStartError each forward the result to the host activity, and
 * drop it when the fragment is detached. On success, the activity also gets an AnalyticsData built
 * from the visit's own analytics data.
 */
package com.taldavo.android.member.fragment;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.taldavo.android.member.activity.engagement.WaitingRoomActivity;
import com.taldavo.android.member.entities.AnalyticsData;
import com.taldavo.android.member.entities.MemberAppData;
import com.taldavo.android.member.entities.vidyoEngagement.EngagementInfo;
import com.taldavo.android.member.restws.RestClientErrorReason;
import com.taldavo.sdk.internal.entity.visit.VisitImpl;

/**
 * Headless responder that starts a built visit through the visit manager; once the visit is in its
 * waiting room it tells its activity, which implements {@link OnStartVidyoEngagementListener}. The
 * visit manager's reports on the visit go on to the waiting room.
 */
public class StartVidyoEngagementResponderFragment extends Fragment implements WaitingRoomActivity.Waiting.OnStartedListener {

    /**
     * Key under which newInstance stores the visit and onCreate reads it back.
     */
    private static final String ENGAGEMENT_INFO = "engagementInfo";

    public interface OnStartVidyoEngagementListener {
        void onStartVidyoEngagement(EngagementInfo engagementInfo, AnalyticsData analyticsData);

        void onStartVidyoEngagementError(EngagementInfo engagementInfo, RestClientErrorReason reason);
    }

    /**
     * @param fromAppointment true for an appointment's visit (not read)
     */
    public static StartVidyoEngagementResponderFragment newInstance(EngagementInfo engagementInfo, boolean fromAppointment) {
        StartVidyoEngagementResponderFragment fragment = new StartVidyoEngagementResponderFragment();
        Bundle args = new Bundle();
        args.putParcelable(ENGAGEMENT_INFO, engagementInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final EngagementInfo engagementInfo = getArguments().getParcelable(ENGAGEMENT_INFO);
        // This fragment is the Waiting's listener, so the start result comes back through
        // onStarted or onStartError rather than through a callback here.
        MemberAppData.getInstance().getSdk().getVisitManager().startVisit(engagementInfo, null, null,
                new WaitingRoomActivity.Waiting(engagementInfo, this));
    }

    @Override
    public void onStarted(EngagementInfo engagementInfo) {
        OnStartVidyoEngagementListener listener = (OnStartVidyoEngagementListener) getActivity();
        if (listener != null) {
            // The cast needs the returned visit to be a VisitImpl to read its analytics data;
            // getActivity() is checked first because the start can finish after detach.
            listener.onStartVidyoEngagement(engagementInfo, new AnalyticsData(((VisitImpl) engagementInfo).getAnalyticsData()));
        }
    }

    @Override
    public void onStartError(EngagementInfo engagementInfo, RestClientErrorReason reason) {
        OnStartVidyoEngagementListener listener = (OnStartVidyoEngagementListener) getActivity();
        if (listener != null) {
            listener.onStartVidyoEngagementError(engagementInfo, reason);
        }
    }
}
