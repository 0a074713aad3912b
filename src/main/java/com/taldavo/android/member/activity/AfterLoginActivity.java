package com.taldavo.android.member.activity;

import android.os.Bundle;

import com.taldavo.android.member.util.ConsumerHomeHelper;

/**
 * The screen that LoginActivity opens once the member's account is loaded: it opens the landing
 * screen that ConsumerHomeHelper chooses for the member and finishes.
 */
public class AfterLoginActivity extends BaseApplicationFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(ConsumerHomeHelper.buildIntentForConsumerHome(this));
        finish();
    }
}
