package com.taldavo.android.member.fragment;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.callback.ResponseCallback;

import com.taldavo.android.member.entities.MemberAppData;
import com.taldavo.android.member.entities.engagement.SpeedPass;
import com.taldavo.android.member.util.LogUtil;
import com.taldavo.sdk.entity.SDKError;
import com.taldavo.sdk.entity.VisitModality;
import com.taldavo.sdk.internal.entity.Id;
import com.taldavo.sdk.internal.entity.practice.OnDemandSpecialtyImpl;
import com.taldavo.sdk.internal.entity.visit.SpeedPassImpl;

import java.util.ArrayList;

/**
 * Headless responder that asks the SDK's visit manager, before a visit for a specialty, whether the
 * member may repeat a recent visit by speed pass: then the visit takes that visit's modality,
 * otherwise those of the platform's configuration. It hands the answer to its activity, which
 * implements {@link OnCheckSpeedPassListener}.
 */
public class CheckSpeedPassResponderFragment extends Fragment {

    private static final String LOG_TAG = CheckSpeedPassResponderFragment.class.getName();
    private static final String SPECIALTY_ID = "specialtyId";

    public interface OnCheckSpeedPassListener {
        void onSpeedPassEligibilityResponse(SpeedPass data);
    }

    /**
     * @param forProvider false for the first available provider of a specialty (the only use so far)
     * @param specialtyId the specialty's encrypted id
     */
    public static CheckSpeedPassResponderFragment newInstance(boolean forProvider, String specialtyId) {
        CheckSpeedPassResponderFragment fragment = new CheckSpeedPassResponderFragment();
        Bundle args = new Bundle();
        args.putString(SPECIALTY_ID, specialtyId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d(LOG_TAG, "speed pass check for the specialty " + getArguments().getString(SPECIALTY_ID));
        final Id specialtyId = new Id();
        specialtyId.setEncryptedId(getArguments().getString(SPECIALTY_ID));
        final OnDemandSpecialtyImpl specialty = new OnDemandSpecialtyImpl();
        specialty.setId(specialtyId);
        final MemberAppData memberAppData = MemberAppData.getInstance();
        memberAppData.getSdk().getVisitManager().getSpeedPassEligibleEngagement(memberAppData.getMemberInfo(), specialty, null,
            new ResponseCallback<com.taldavo.sdk.entity.visit.SpeedPass, SDKError>() {
                @Override
                public void onResponse(com.taldavo.sdk.entity.visit.SpeedPass speedPass, SDKError error) {
                    OnCheckSpeedPassListener listener = (OnCheckSpeedPassListener) getActivity();
                    if (listener == null) {
                        return;
                    }
                    final ArrayList<String> modalities = new ArrayList<>();
                    if (error == null) {
                        modalities.add(((SpeedPassImpl) speedPass).getModality().getModalityType());
                    } else {
                        // No speed pass (none offered or no recent visit): any of the platform's modalities.
                        for (VisitModality modality : memberAppData.getInstallationConfiguration().getAvailableModalities()) {
                            modalities.add(modality.getModalityType());
                        }
                    }
                    listener.onSpeedPassEligibilityResponse(new SpeedPass(modalities));
                }

                @Override
                public void onFailure(Throwable failure) {
                    LogUtil.e(LOG_TAG, "the speed pass was not checked", failure);
                    OnCheckSpeedPassListener listener = (OnCheckSpeedPassListener) getActivity();
                    if (listener == null) {
                        return;
                    }
                    // Speed pass unknown: any of the platform's modalities.
                    final ArrayList<String> modalities = new ArrayList<>();
                    for (VisitModality modality : memberAppData.getInstallationConfiguration().getAvailableModalities()) {
                        modalities.add(modality.getModalityType());
                    }
                    listener.onSpeedPassEligibilityResponse(new SpeedPass(modalities));
                }
            });
    }
}
