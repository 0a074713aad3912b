package com.taldavo.android.member.activity.providers;

import com.taldavo.android.member.activity.BaseApplicationFragmentActivity;
import com.taldavo.android.member.activity.TrackingFragment;

/**
 * A screen that the analytics tracker's screen map names; nothing opens it yet.
 */
public class ShowProviderDetailActivity extends BaseApplicationFragmentActivity {

    public static class ProviderInfoFragment extends TrackingFragment {
    }
}
