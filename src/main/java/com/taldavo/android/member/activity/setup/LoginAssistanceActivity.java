package com.taldavo.android.member.activity.setup;

import com.taldavo.android.member.activity.BaseApplicationFragmentActivity;

/**
 * Help with logging in, opened from the login's "Need help" link.
 */
public class LoginAssistanceActivity extends BaseApplicationFragmentActivity {
}
