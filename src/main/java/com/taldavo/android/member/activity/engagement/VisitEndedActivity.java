package com.taldavo.android.member.activity.engagement;

import android.os.Bundle;
import android.widget.TextView;

import com.taldavo.android.member.R;
import com.taldavo.android.member.activity.BaseApplicationFragmentActivity;
import com.taldavo.android.member.entities.vidyoEngagement.EngagementInfo;

/**
 * The end of a visit that did not take place (the provider declined or is offline): with which
 * provider, from the "engagementInfo" extra when it is given.
 */
public class VisitEndedActivity extends BaseApplicationFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.visit_ended);
        final EngagementInfo engagementInfo = getIntent().getParcelableExtra(WaitingRoomActivity.ENGAGEMENT_INFO);
        // A visit that could not be created is not given.
        ((TextView) findViewById(R.id.visit_ended_text)).setText(engagementInfo == null || engagementInfo.getProvider() == null
                ? getString(R.string.visit_ended_no_visit) : getString(R.string.visit_ended, engagementInfo.getProvider().getFullName()));
    }
}
