/*
 * Takes a visit, builds a visit search limited to the "Unscheduled" disposition, runs it for the
 * member account held in MemberAppData, and looks for the result whose engagement id equals the
 * given visit's. The listener gets exactly one call: the matching visit's cost, or null when
 * nothing matched, the returned list was null, or the call failed. The cost comes from the fresh
 * search result, not from the visit passed in.
 */
package com.taldavo.android.member.fragment;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.callback.ResponseCallback;

import com.taldavo.android.member.entities.MemberAppData;
import com.taldavo.android.member.entities.vidyoEngagement.EngagementInfo;
import com.taldavo.android.member.util.LogUtil;
import com.taldavo.sdk.entity.SDKError;
import com.taldavo.sdk.entity.visit.Visit;
import com.taldavo.sdk.entity.visit.VisitCost;
import com.taldavo.sdk.internal.entity.consumer.VisitSearchRequestImpl;

import java.util.Collections;
import java.util.List;

/**
 * Headless responder that reads a visit's cost as the platform has it now: the visit manager's
 * search of the member's visits not yet started finds it. It hands the cost (null when the visit
 * is not found) to its activity, which implements {@link OnEngagementCostStatusCheckListener}.
 */
public class CheckEngagementCostResponderFragment extends Fragment {

    private static final String LOG_TAG = CheckEngagementCostResponderFragment.class.getName();
    private static final String ENGAGEMENT_INFO = "engagementInfo";

    /**
     * The host activity must implement this. A null argument stands both for a visit that was not
     * found and for a failed search, so the listener cannot tell the two apart.
     */
    public interface OnEngagementCostStatusCheckListener {
        void onEngagementCostStatusCheck(VisitCost engagementCostInfo);
    }

    /**
     * The visit travels as a Parcelable argument, and this class reads only its engagement id.
     */
    public static CheckEngagementCostResponderFragment newInstance(EngagementInfo engagementInfo) {
        CheckEngagementCostResponderFragment fragment = new CheckEngagementCostResponderFragment();
        Bundle args = new Bundle();
        args.putParcelable(ENGAGEMENT_INFO, engagementInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final EngagementInfo engagementInfo = getArguments().getParcelable(ENGAGEMENT_INFO);
        final MemberAppData memberAppData = MemberAppData.getInstance();
        final VisitSearchRequestImpl search = (VisitSearchRequestImpl) memberAppData.getSdk().getVisitManager().newVisitSearchRequest();
        // Only visits with the disposition named "Unscheduled" are searched, so a visit with any
        // other disposition is never found and yields null.
        search.setDispositions(Collections.singleton("Unscheduled"));
        memberAppData.getSdk().getVisitManager().searchVisits(memberAppData.getMemberInfo(), search,
            new ResponseCallback<List<Visit>, SDKError>() {
                @Override
                public void onResponse(List<Visit> visits, SDKError error) {
                    VisitCost cost = null;
                    // A null list counts as empty. The loop keeps going after a match, so if
                    // several results share the id, the last one supplies the cost.
                    for (Visit visit : visits == null ? Collections.<Visit>emptyList() : visits) {
                        // Each result is cast to EngagementInfo to read its engagement id.
                        if (((EngagementInfo) visit).getEngagementId().equals(engagementInfo.getEngagementId())) {
                            cost = visit.getVisitCost();
                        }
                    }
                    OnEngagementCostStatusCheckListener listener = (OnEngagementCostStatusCheckListener) getActivity();
                    // If the fragment is detached, the cost is dropped.
                    if (listener != null) {
                        listener.onEngagementCostStatusCheck(cost);
                    }
                }

                @Override
                public void onFailure(Throwable failure) {
                    LogUtil.e(LOG_TAG, "the visit's cost was not read", failure);
                    OnEngagementCostStatusCheckListener listener = (OnEngagementCostStatusCheckListener) getActivity();
                    // Reports null, the same as for a visit that was not found.
                    if (listener != null) {
                        listener.onEngagementCostStatusCheck(null);
                    }
                }
            });
    }
}
