/*
 * Sends the member's tech-check outcome for one engagement to the platform when the fragment is
 * created, and passes the answer to the host activity. onCreate builds the readiness record from
 * the arguments and stamps it with the current time. It sends the record, with the member's info
 * from MemberAppData, through the SDK's appointment manager. The callbacks look up the activity
 * only when the answer arrives, so an answer that comes after the fragment has left its activity
 * is dropped.
 */
package com.taldavo.android.member.fragment;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.callback.ResponseCallback;

import com.taldavo.android.member.entities.MemberAppData;
import com.taldavo.android.member.util.LogUtil;
import com.taldavo.sdk.entity.SDKError;
import com.taldavo.sdk.entity.consumer.AppointmentReadiness;
import com.taldavo.sdk.internal.entity.consumer.AppointmentReadinessImpl;

import java.util.Date;

/**
 * Headless responder that sends the member's readiness for an appointment's visit (the tech check's
 * outcome) through the appointment manager and hands the answer to its activity, which implements
 * {@link OnUpdateAppointmentReadinessListener}.
 */
public class UpdateAppointmentReadinessResponderFragment extends Fragment {

    private static final String LOG_TAG = UpdateAppointmentReadinessResponderFragment.class.getName();
    /**
     * Argument keys: newInstance writes them and onCreate reads them back, so both sides must use
     * the same key.
     */
    private static final String READY = "ready";
    private static final String ENGAGEMENT_ID = "engagementId";

    public interface OnUpdateAppointmentReadinessListener {
        void onUpdateAppointmentReadinessError();

        void onUpdateAppointmentReadinessResponse(AppointmentReadinessImpl appointmentReadiness);
    }

    /**
     * This is the one place that sets the arguments. onCreate reads getArguments() without a null
     * check, so a fragment made with the bare constructor fails there.
     */
    public static UpdateAppointmentReadinessResponderFragment newInstance(boolean ready, String encryptedEngagementId) {
        UpdateAppointmentReadinessResponderFragment fragment = new UpdateAppointmentReadinessResponderFragment();
        Bundle args = new Bundle();
        args.putBoolean(READY, ready);
        args.putString(ENGAGEMENT_ID, encryptedEngagementId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final AppointmentReadinessImpl readiness = new AppointmentReadinessImpl();
        readiness.setTechCheckPassed(getArguments().getBoolean(READY));
        readiness.setEngagementId(getArguments().getString(ENGAGEMENT_ID));
        // The pass date is the device's time when the request is built, not a time taken from the
        // platform.
        readiness.setDatePassedTechCheck(new Date());
        final MemberAppData memberAppData = MemberAppData.getInstance();
        memberAppData.getSdk().getConsumerAppointmentManager().updateAppointmentReadiness(memberAppData.getMemberInfo(), readiness,
            new ResponseCallback<AppointmentReadiness, SDKError>() {
                @Override
                public void onResponse(AppointmentReadiness answer, SDKError error) {
                    // The host activity must implement the listener, or this cast throws. The
                    // activity is null once the fragment is detached, and then the answer is
                    // ignored.
                    OnUpdateAppointmentReadinessListener listener = (OnUpdateAppointmentReadinessListener) getActivity();
                    if (listener == null) {
                        return;
                    }
                    // The SDK error is logged with its reason and reported without details, so the
                    // listener never sees the SDKError itself.
                    if (error != null) {
                        LogUtil.w(LOG_TAG, "the readiness was not sent: " + error.getSDKErrorReason());
                        listener.onUpdateAppointmentReadinessError();
                    } else {
                        listener.onUpdateAppointmentReadinessResponse((AppointmentReadinessImpl) answer);
                    }
                }

                @Override
                public void onFailure(Throwable failure) {
                    LogUtil.e(LOG_TAG, "the readiness was not sent", failure);
                    OnUpdateAppointmentReadinessListener listener = (OnUpdateAppointmentReadinessListener) getActivity();
                    if (listener != null) {
                        listener.onUpdateAppointmentReadinessError();
                    }
                }
            });
    }
}
