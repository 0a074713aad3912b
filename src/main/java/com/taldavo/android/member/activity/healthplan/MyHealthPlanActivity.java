package com.taldavo.android.member.activity.healthplan;

import com.taldavo.android.member.activity.BaseApplicationFragmentActivity;
import com.taldavo.android.member.activity.TrackingFragment;

/**
 * A screen that the analytics tracker's screen map names; nothing opens it yet.
 */
public class MyHealthPlanActivity extends BaseApplicationFragmentActivity {

    public static class MyHealthPlanFragment extends TrackingFragment {
    }
}
