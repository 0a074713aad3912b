package com.taldavo.android.member.activity;

/**
 * A screen that the analytics tracker's screen map names; nothing opens it yet.
 */
public class MemberLegalEntityActivity extends BaseApplicationFragmentActivity {
}
