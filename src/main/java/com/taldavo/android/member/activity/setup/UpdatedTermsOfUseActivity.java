/*
 * Shows the title and text of the signed-in member's outstanding disclaimer, loading the text
 * through the SDK. The accept button tells the SDK that the member accepted it, then finishes with
 * RESULT_OK.
 */
package com.taldavo.android.member.activity.setup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.taldavo.android.member.R;
import com.taldavo.android.member.activity.BaseApplicationFragmentActivity;
import com.taldavo.android.member.entities.MemberAppData;
import com.taldavo.android.member.util.ErrorDialogCallback;
import com.taldavo.android.member.util.Utils;
import com.taldavo.sdk.entity.Authentication;
import com.taldavo.sdk.entity.SDKError;
import com.taldavo.sdk.entity.legal.LegalText;

/**
 * Shows the disclaimer that the signed-in member still has to accept; accepting it through the
 * SDK returns RESULT_OK.
 */
public class UpdatedTermsOfUseActivity extends BaseApplicationFragmentActivity {

    public static Intent makeIntent(Context context) {
        return new Intent(context, UpdatedTermsOfUseActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.updated_terms);
        final MemberAppData memberAppData = MemberAppData.getInstance();
        // Needs a signed-in member with an outstanding disclaimer, since both the authentication
        // and its disclaimer are dereferenced at once.
        final Authentication authentication = memberAppData.getAuthentication();
        final LegalText disclaimer = authentication.getOutstandingDisclaimer();
        setTitle(disclaimer.getTitle());
        // The title shows at once, but the body only appears once getLegalText returns. The text
        // is HTML, so it goes through Utils.fromHtml before display.
        memberAppData.getSdk().getLegalText(disclaimer, new ErrorDialogCallback<String, SDKError>(this) {
            @Override
            public void onSuccess(String text) {
                ((TextView) findViewById(R.id.terms_text)).setText(Utils.fromHtml(text));
            }
        });
        findViewById(R.id.terms_accept).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Accepting uses the authentication captured at creation. Only a successful accept
                // sets RESULT_OK and finishes, so after a failure the member stays on the terms.
                memberAppData.getSdk().getConsumerManager().acceptOutstandingDisclaimer(authentication,
                    new ErrorDialogCallback<Void, SDKError>(UpdatedTermsOfUseActivity.this) {
                        @Override
                        public void onSuccess(Void nothing) {
                            setResult(Activity.RESULT_OK);
                            finish();
                        }
                    });
            }
        });
    }
}
