package com.taldavo.android.member.fragment;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.taldavo.android.member.entities.MemberAppData;
import com.taldavo.android.member.entities.engagement.SpeedPass;
import com.taldavo.android.member.util.LogUtil;
import com.taldavo.sdk.entity.VisitModality;

import java.util.ArrayList;

/**
 * Headless responder that checks, before a visit for a specialty, which modalities the visit may
 * take: those of the platform's configuration that the SDK loaded. It hands the answer to its
 * activity, which implements {@link OnCheckSpeedPassListener}.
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
        final ArrayList<String> modalities = new ArrayList<>();
        for (VisitModality modality : MemberAppData.getInstance().getInstallationConfiguration().getAvailableModalities()) {
            modalities.add(modality.getModalityType());
        }
        ((OnCheckSpeedPassListener) getActivity()).onSpeedPassEligibilityResponse(new SpeedPass(modalities));
    }
}
