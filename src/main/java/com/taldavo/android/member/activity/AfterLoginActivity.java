package com.taldavo.android.member.activity;

/**
 * The screen that LoginActivity opens once the member's account is loaded. Where it leads comes
 * with the app's other screens.
 */
public class AfterLoginActivity extends BaseApplicationFragmentActivity {
}
