package com.taldavo.android.member.activity.appointments;

import com.taldavo.android.member.activity.BaseApplicationFragmentActivity;
import com.taldavo.android.member.activity.TrackingFragment;

/**
 * A screen that the analytics tracker's screen map names; nothing opens it yet.
 */
public class ShowAppointmentDetailActivity extends BaseApplicationFragmentActivity {

    public static class AppointmentFragment extends TrackingFragment {
    }
}
