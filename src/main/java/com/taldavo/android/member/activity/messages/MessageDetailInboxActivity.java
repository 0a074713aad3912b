package com.taldavo.android.member.activity.messages;

import com.taldavo.android.member.activity.BaseApplicationFragmentActivity;
import com.taldavo.android.member.activity.TrackingFragment;

/**
 * A screen that the analytics tracker's screen map names; nothing opens it yet.
 */
public class MessageDetailInboxActivity extends BaseApplicationFragmentActivity {

    public static class MessageDetailInboxFragment extends TrackingFragment {
    }
}
