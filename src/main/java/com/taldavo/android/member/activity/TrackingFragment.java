package com.taldavo.android.member.activity;

import androidx.fragment.app.Fragment;

import com.taldavo.android.member.entities.MemberAppData;

/**
 * A fragment that the event trackers see as a screen each time it comes to the foreground.
 */
public class TrackingFragment extends Fragment {

    @Override
    public void onResume() {
        super.onResume();
        MemberAppData.getInstance().getEventTrackerCollection().trackScreen(this);
    }
}
