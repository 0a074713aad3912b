package com.taldavo.android.member.activity.dependent;

import com.taldavo.android.member.activity.BaseApplicationFragmentActivity;
import com.taldavo.android.member.activity.TrackingFragment;

/**
 * A screen that the analytics tracker's screen map names; nothing opens it yet.
 */
public class MyDependentsActivity extends BaseApplicationFragmentActivity {

    public static class MyDependentsFragment extends TrackingFragment {
    }
}
