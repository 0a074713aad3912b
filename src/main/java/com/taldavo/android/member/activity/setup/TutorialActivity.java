package com.taldavo.android.member.activity.setup;

import com.taldavo.android.member.activity.BaseApplicationFragmentActivity;
import com.taldavo.android.member.activity.TrackingFragment;

/**
 * A screen that the analytics tracker's screen map names; nothing opens it yet.
 */
public class TutorialActivity extends BaseApplicationFragmentActivity {

    public static class TutorialPage1Fragment extends TrackingFragment {
    }

    public static class TutorialPage2Fragment extends TrackingFragment {
    }
}
