package com.taldavo.android.member.activity.setup;

import android.content.Context;
import android.content.Intent;

import com.taldavo.android.member.activity.AfterLoginActivity;
import com.taldavo.android.member.activity.settings.ChangeLocationActivity;
import com.taldavo.android.member.entities.MemberAppData;
import com.taldavo.android.member.util.ErrorDialogCallback;
import com.taldavo.sdk.entity.Authentication;
import com.taldavo.sdk.entity.SDKPasswordError;
import com.taldavo.sdk.entity.State;
import com.taldavo.sdk.entity.consumer.Consumer;

/**
 * Completes the enrollment of a member that signed in only partly enrolled: the member chooses
 * the state where it lives, the SDK completes the enrollment with the password of the sign-in,
 * and the member's account goes on to the screen after login.
 */
public class CompleteEnrollmentActivity extends ChangeLocationActivity {

    private static final String PASSWORD = "password";
    private static final String UNENROLLED_MEMBER = "unenrolledMember";

    public static Intent makeIntent(Context context, String username, String password,
                                    boolean needAgreeToTermsAndConditions, Authentication unenrolledMember) {
        Intent intent = new Intent(context, CompleteEnrollmentActivity.class);
        intent.putExtra(PASSWORD, password);
        intent.putExtra(UNENROLLED_MEMBER, unenrolledMember);
        return intent;
    }

    @Override
    protected void onStateChosen(State state) {
        String password = getIntent().getStringExtra(PASSWORD);
        Authentication unenrolledMember = getIntent().getParcelableExtra(UNENROLLED_MEMBER);
        MemberAppData.getInstance().getSdk().getConsumerManager().completeEnrollment(unenrolledMember, state,
            password, password, new ErrorDialogCallback<Consumer, SDKPasswordError>(this) {
                @Override
                public void onSuccess(Consumer consumer) {
                    MemberAppData.getInstance().setMemberInfo(consumer);
                    startActivity(new Intent(CompleteEnrollmentActivity.this, AfterLoginActivity.class));
                    finish();
                }
            });
    }
}
