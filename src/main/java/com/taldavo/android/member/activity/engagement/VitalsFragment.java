package com.taldavo.android.member.activity.engagement;

import com.taldavo.android.member.activity.TrackingFragment;

/**
 * A fragment screen that the analytics tracker's screen map names; nothing opens it yet.
 */
public class VitalsFragment extends TrackingFragment {
}
