package com.taldavo.android.member.fragment;

import com.taldavo.android.member.entities.vidyoEngagement.EngagementInfo;

/**
 * Headless responder that ends the eligibility (EDI) check of a visit whose cost is still being
 * checked: as CancelEngagementResponderFragment, the visit manager cancels the visit, which stops
 * its check on the platform. It tells its activity, which implements
 * {@link OnCancelEDICheckListener}, whether it was.
 */
public class CancelEDICheckResponderFragment extends CancelEngagementResponderFragment {

    public interface OnCancelEDICheckListener {
        void onCancelEDICheck(boolean canceled);
    }

    public static CancelEDICheckResponderFragment newInstance(EngagementInfo engagementInfo) {
        CancelEDICheckResponderFragment fragment = new CancelEDICheckResponderFragment();
        fragment.setArguments(CancelEngagementResponderFragment.newInstance(engagementInfo).getArguments());
        return fragment;
    }

    @Override
    protected void report(boolean canceled) {
        OnCancelEDICheckListener listener = (OnCancelEDICheckListener) getActivity();
        if (listener != null) {
            listener.onCancelEDICheck(canceled);
        }
    }
}
