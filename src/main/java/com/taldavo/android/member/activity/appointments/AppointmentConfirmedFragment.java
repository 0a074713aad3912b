package com.taldavo.android.member.activity.appointments;

import com.taldavo.android.member.activity.TrackingFragment;

/**
 * A fragment screen that the analytics tracker's screen map names; nothing opens it yet.
 */
public class AppointmentConfirmedFragment extends TrackingFragment {
}
