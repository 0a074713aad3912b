package com.taldavo.android.member.activity.setup;

import com.taldavo.android.member.activity.BaseApplicationFragmentActivity;

/**
 * A screen that the analytics tracker's screen map names; nothing opens it yet.
 */
public class ForgotPasswordActivity extends BaseApplicationFragmentActivity {
}
