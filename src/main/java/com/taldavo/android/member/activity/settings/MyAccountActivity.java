package com.taldavo.android.member.activity.settings;

import com.taldavo.android.member.activity.BaseApplicationFragmentActivity;
import com.taldavo.android.member.activity.TrackingFragment;

/**
 * A screen that the analytics tracker's screen map names; nothing opens it yet.
 */
public class MyAccountActivity extends BaseApplicationFragmentActivity {

    public static class MyAccountFragment extends TrackingFragment {
    }
}
