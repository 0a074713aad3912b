package com.taldavo.android.member.activity.setup;

import com.taldavo.android.member.activity.BaseApplicationFragmentActivity;

/**
 * The start of signing up, opened from the login's sign-up link.
 */
public class TellUsAboutYourselfActivity extends BaseApplicationFragmentActivity {
}
