/*
 * Reads the visit and the coupon code from its arguments in onCreate and asks the SDK's visit
 * manager, reached through the MemberAppData singleton, to apply the code at once, so adding the
 * fragment is what starts the request. The result goes back to the host activity by casting
 * getActivity() to the listener interface. A response without error calls onCouponApplied. An SDK
 * error, a thrown failure or an IllegalArgumentException from applyCouponCode each call
 * onCouponAppliedError with the same visit. No state is kept in fields; each instance makes one
 * request.
 */
package com.taldavo.android.member.fragment;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.callback.ResponseCallback;

import com.taldavo.android.member.entities.MemberAppData;
import com.taldavo.android.member.entities.billing.Coupon;
import com.taldavo.android.member.entities.vidyoEngagement.EngagementInfo;
import com.taldavo.android.member.util.LogUtil;
import com.taldavo.sdk.entity.SDKError;

/**
 * Headless responder that applies a coupon to a visit's cost through the visit manager and tells
 * its activity, which implements {@link OnCouponAppliedListener}. A cost that takes no coupon (the
 * visit manager refuses it before asking the platform) is an error as an unknown coupon is.
 */
public class CouponResponderFragment extends Fragment {

    private static final String LOG_TAG = CouponResponderFragment.class.getName();
    private static final String ENGAGEMENT_INFO = "engagementInfo";
    private static final String COUPON_CODE = "couponCode";

    /**
     * Callbacks the host activity must implement; both receive the visit read from the arguments,
     * so the activity can tell which visit the result belongs to.
     */
    public interface OnCouponAppliedListener {
        void onCouponApplied(EngagementInfo engagementInfo, Coupon coupon);

        void onCouponAppliedError(EngagementInfo engagementInfo);
    }

    /**
     * @param fromVisitStart true when the member entered the code at the start of the visit (not read)
     */
    public static CouponResponderFragment newInstance(EngagementInfo engagementInfo, String couponCode, boolean fromVisitStart) {
        CouponResponderFragment fragment = new CouponResponderFragment();
        // The visit goes into the bundle as a Parcelable and the code as a string, so both survive
        // the fragment being re-created; onCreate reads them back under the same keys.
        Bundle args = new Bundle();
        args.putParcelable(ENGAGEMENT_INFO, engagementInfo);
        args.putString(COUPON_CODE, couponCode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final EngagementInfo engagementInfo = getArguments().getParcelable(ENGAGEMENT_INFO);
        final String couponCode = getArguments().getString(COUPON_CODE);
        try {
            MemberAppData.getInstance().getSdk().getVisitManager().applyCouponCode(engagementInfo, couponCode,
                new ResponseCallback<Void, SDKError>() {
                    @Override
                    public void onResponse(Void v, SDKError error) {
                        // getActivity() is null once the fragment is detached, so a reply that
                        // arrives after the activity is gone is dropped and nobody is told.
                        OnCouponAppliedListener listener = (OnCouponAppliedListener) getActivity();
                        if (listener == null) {
                            return;
                        }
                        if (error != null) {
                            listener.onCouponAppliedError(engagementInfo);
                        } else {
                            // The callback's value is Void, so no coupon details come back; a new
                            // Coupon is built only to signal success.
                            listener.onCouponApplied(engagementInfo, new Coupon());
                        }
                    }

                    @Override
                    public void onFailure(Throwable failure) {
                        LogUtil.e(LOG_TAG, "the coupon was not applied", failure);
                        OnCouponAppliedListener listener = (OnCouponAppliedListener) getActivity();
                        if (listener == null) {
                            return;
                        }
                        listener.onCouponAppliedError(engagementInfo);
                    }
                });
        } catch (IllegalArgumentException refused) {
            // applyCouponCode throws here instead of calling back, so this error is reported
            // synchronously, while onCreate is still running.
            LogUtil.w(LOG_TAG, "the visit takes no coupon: " + refused.getMessage());
            ((OnCouponAppliedListener) getActivity()).onCouponAppliedError(engagementInfo);
        }
    }
}
