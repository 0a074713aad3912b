package com.taldavo.android.member.activity.engagement;

import android.os.Bundle;
import android.widget.TextView;

import com.taldavo.android.member.R;
import com.taldavo.android.member.activity.BaseApplicationFragmentActivity;
import com.taldavo.android.member.entities.vidyoEngagement.EngagementInfo;

/**
 * The end of a visit that did not take place (the provider declined or is offline): which
 * provider, from the "engagementInfo" extra.
 */
public class VisitEndedActivity extends BaseApplicationFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.visit_ended);
        final EngagementInfo engagementInfo = getIntent().getParcelableExtra(WaitingRoomActivity.ENGAGEMENT_INFO);
        final String provider = engagementInfo.getTransferToProvider() != null ? engagementInfo.getTransferToProvider().getFullName()
                : engagementInfo.getProvider() != null ? engagementInfo.getProvider().getFullName() : getString(R.string.app_name);
        ((TextView) findViewById(R.id.visit_ended_text)).setText(getString(R.string.visit_ended, provider));
    }
}
