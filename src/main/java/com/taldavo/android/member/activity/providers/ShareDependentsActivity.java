package com.taldavo.android.member.activity.providers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.callback.ConsumerService;

import com.taldavo.android.member.R;
import com.taldavo.android.member.activity.BaseApplicationFragmentActivity;
import com.taldavo.android.member.entities.MemberAppData;
import com.taldavo.android.member.entities.member.Dependents;
import com.taldavo.android.member.util.ErrorDialogCallback;
import com.taldavo.sdk.entity.SDKError;
import com.taldavo.sdk.entity.consumer.Consumer;

/**
 * Asks the member whether to share its dependents with the member who requests them, and sends the
 * answer to the request through the SDK; it finishes with RESULT_OK once the answer is sent.
 */
public class ShareDependentsActivity extends BaseApplicationFragmentActivity {

    private static final String MEMBER_NAME = "memberName";
    private static final String DEPENDENTS = "dependents";
    private static final String PRIVACY_TEXT = "privacyText";

    /**
     * @param fromSettings false when the dependents-link notice opens the screen (the only use so far)
     * @param memberId the requesting member's id (not read), with its names
     * @param unsharedDependents the dependents asked for, with the request
     */
    public static Intent makeIntent(Context context, Boolean fromSettings, String memberId, String memberFirstName,
                                    String memberLastName, Dependents unsharedDependents, String privacyText) {
        return new Intent(context, ShareDependentsActivity.class)
            .putExtra(MEMBER_NAME, memberFirstName + " " + memberLastName).putExtra(DEPENDENTS, unsharedDependents)
            .putExtra(PRIVACY_TEXT, privacyText);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_dependents);
        final Dependents dependents = getIntent().getParcelableExtra(DEPENDENTS);
        final StringBuilder names = new StringBuilder();
        for (Consumer dependent : dependents.getExisting()) {
            names.append(names.length() == 0 ? "" : ", ").append(dependent.getFullName());
        }
        ((TextView) findViewById(R.id.share_dependents_message)).setText(
            getString(R.string.share_dependents_message, getIntent().getStringExtra(MEMBER_NAME), names));
        ((TextView) findViewById(R.id.share_dependents_privacy)).setText(getIntent().getStringExtra(PRIVACY_TEXT));

        final ConsumerService consumers = MemberAppData.getInstance().getSdk().getConsumerManager();
        final ErrorDialogCallback<Void, SDKError> answered = new ErrorDialogCallback<Void, SDKError>(this) {
            @Override
            public void onSuccess(Void nothing) {
                setResult(Activity.RESULT_OK);
                finish();
            }
        };
        findViewById(R.id.share_dependents_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                consumers.acceptDependentAccessRequest(dependents.getAccessRequest(), dependents.getExisting(), answered);
            }
        });
        findViewById(R.id.share_dependents_deny).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                consumers.declineDependentAccessRequest(dependents.getAccessRequest(), answered);
            }
        });
    }
}
