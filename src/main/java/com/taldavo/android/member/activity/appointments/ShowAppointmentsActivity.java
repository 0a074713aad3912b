package com.taldavo.android.member.activity.appointments;

import com.taldavo.android.member.activity.BaseApplicationFragmentActivity;

/**
 * A screen that the analytics tracker's screen map names; nothing opens it yet.
 */
public class ShowAppointmentsActivity extends BaseApplicationFragmentActivity {
}
