/*
 * Runs the member login screen: a fragment collects credentials and starts a headless
 * authentication responder, and this activity receives that responder's callbacks and routes the
 * member onward. On success it may first send the member to change location and then to accept
 * updated terms, chaining these through onActivityResult, and only afterwards adds the
 * account-info and push-token responders. When account info arrives it opens the post-login screen
 * and finishes. A remembered username is prefilled and shown partly masked by the nested
 * CharSequence classes until the member edits it.
 */
package com.taldavo.android.member.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.taldavo.android.member.R;
import com.taldavo.android.member.activity.settings.ChangeLocationActivity;
import com.taldavo.android.member.activity.setup.CompleteEnrollmentActivity;
import com.taldavo.android.member.activity.setup.LoginAssistanceActivity;
import com.taldavo.android.member.activity.setup.TellUsAboutYourselfActivity;
import com.taldavo.android.member.activity.setup.UpdatedTermsOfUseActivity;
import com.taldavo.android.member.entities.MemberAppData;
import com.taldavo.android.member.fragment.AuthenticateMemberResponderFragment;
import com.taldavo.android.member.fragment.GetAccountInfoResponderFragment;
import com.taldavo.android.member.fragment.PushTokenResponderFragment;
import com.taldavo.android.member.tracking.EventTrackerCollection;
import com.taldavo.android.member.util.AccessibilityHelper;
import com.taldavo.android.member.util.CustomAlertDialogFragment;
import com.taldavo.android.member.util.LogUtil;
import com.taldavo.android.member.util.ShakeEventHelper;
import com.taldavo.android.member.util.Utils;
import com.taldavo.sdk.entity.Authentication;
import com.taldavo.sdk.entity.consumer.Consumer;
import com.taldavo.sdk.entity.legal.LegalText;

/**
 * Hosts LoginActivityFragment in android.R.id.content and implements the authentication and
 * account-info listener callbacks that the responder fragments deliver to it.
 */
@SuppressWarnings("WeakerAccess")
public class LoginActivity extends BaseApplicationFragmentActivity
        implements AuthenticateMemberResponderFragment.AuthenticateMemberListener,
                   GetAccountInfoResponderFragment.OnAccountInfoRetrievedListener {
    private static final String LOG_TAG = LoginActivity.class.getName();

    /**
     * Tags identify headless fragments and dialogs in the fragment manager, so a later lookup by
     * tag can find an existing instance.
     */
    private static final String INVALID_USERNAME_PASSWORD_DIALOG = "invalidUsernamePasswordDialog";
    private static final String AUTHENTICATE_MEMBER_RESPONDER_TAG = "AuthenticateMemberResponderFragment";
    private static final String PUSH_TOKEN_RESPONDER_TAG = "PushTokenResponderFragment";
    private static final String ACCOUNT_INFO_RESPONDER_TAG = "AccountInfoResponderFragment";

    /**
     * Boxed Integer, so onActivityResult compares it with equals against the autoboxed request
     * code, which compares values.
     */
    private static final Integer ACCESSIBILITY_PATH = 1001;

    private static final int CHANGE_LOCATION_REQUEST_CODE = 102;
    private static final int UPDATED_TERMS_REQUEST_CODE = 103;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d(LOG_TAG, "onCreate Called");
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(false);
        }

        // On recreation the fragment manager restores the existing login fragment itself; adding
        // another here would stack a second copy in the same container.
        if (savedInstanceState == null) {
            String storeUsername = Utils.getSharedPreferenceString(this, "my_username");
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(android.R.id.content, LoginActivityFragment.newInstance(storeUsername));
            fragmentTransaction.commit();
        }

    }

    /**
     * Builds the login form, manages the masked prefill of a remembered username and turns button
     * presses into navigation or an authentication request.
     */
    public static class LoginActivityFragment extends TrackingFragment {

        private View passwordLabel;
        private EditText passwordText;
        private View usernameLabel;
        private EditText usernameText;
        private CheckBox rememberMe;
        private final static String STORED_USERNAME = "storedUsername";

        /**
         * The username goes into the arguments bundle, so it survives fragment recreation; a null
         * value means nothing is remembered and no masking happens.
         */
        static LoginActivityFragment newInstance(String storeUsername) {
            LoginActivityFragment lf = new LoginActivityFragment();
            Bundle bundle = new Bundle();
            bundle.putString(STORED_USERNAME, storeUsername);
            lf.setArguments(bundle);
            return lf;
        }

        public LoginActivityFragment() {
            // empty constructor
        }

        /**
         * Called by the activity after rejected credentials; each field is null-checked because
         * the views may not have been created yet.
         */
        public void clearUsernameAndPasswordFields() {
            if (passwordText != null) {
                passwordText.getText().clear();
            }
            if (usernameText != null) {
                usernameText.getText().clear();
                // The focus event and the focus request put both accessibility services and the
                // keyboard back on the now empty username field.
                usernameText.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
                usernameText.requestFocus();
            }
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.login, container, false);

            usernameText = (EditText) rootView.findViewById(R.id.login_username);
            usernameLabel = rootView.findViewById(R.id.login_username_label);
            passwordText = (EditText) rootView.findViewById(R.id.login_password);
            passwordLabel = rootView.findViewById(R.id.login_password_label);
            rememberMe = (CheckBox) rootView.findViewById(R.id.login_remember_me);

            final Button loginButton = (Button) rootView.findViewById(R.id.login_btn);
            final TextView needHelp = (TextView) rootView.findViewById(R.id.login_need_help);
            TextView signup = (TextView) rootView.findViewById(R.id.login_signup);

            final Button accessibilityButton = (Button) rootView.findViewById(R.id.login_accessibility);


            final String storedUsername = this.getArguments().getString(STORED_USERNAME);

            // Prefill and mask the username if it is stored in the shared preferences
            if (storedUsername != null) {
                // Checking "remember me" keeps the box consistent with the prefilled value that
                // came from the stored preference.
                usernameText.setText(storedUsername);
                rememberMe.setChecked(true);
                // Use the default typeface for the password field
                passwordText.setTypeface(Typeface.DEFAULT);

                // Only the displayed text is swapped; the EditText still holds the full username,
                // which is what the login click reads.
                usernameText.setTransformationMethod(new PasswordTransformationMethod() {
                    @Override
                    public CharSequence getTransformation(CharSequence source, View view) {
                        return LoginActivity.getCharSequence(getContext(), source);
                    }
                });

                // The masking transformation is a PasswordTransformationMethod subclass, so the
                // node is explicitly marked as not a password for accessibility services.
                usernameText.setAccessibilityDelegate(new View.AccessibilityDelegate() {
                    @Override
                    public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                        super.onInitializeAccessibilityNodeInfo(host, info);
                        info.setPassword(false);
                    }
                });

                // With touch exploration on, focus stays on the masked username so it is announced
                // first; otherwise the password field, the next thing to type, gets focus. The
                // posted second request repeats the focus call once the view has been laid out.
                if (AccessibilityHelper.isTouchExplorationEnabled(getContext())) {
                    usernameText.requestFocus();
                    usernameText.post(new Runnable() {
                        @Override
                        public void run() {
                            usernameText.requestFocus();
                        }
                    });
                } else {
                    passwordText.requestFocus();
                    passwordText.post(new Runnable() {
                        @Override
                        public void run() {
                            passwordText.requestFocus();
                        }
                    });
                }
            }

            AccessibilityHelper.initViewContentDescription(usernameText, usernameLabel);
            AccessibilityHelper.initViewContentDescription(passwordText, passwordLabel);

            // Any edit to a still-masked remembered username discards the whole remembered value
            // and keeps only the characters just typed.
            usernameText.addTextChangedListener(new TextWatcher() {
                // Holds the characters inserted by the first edit that lengthened the masked text;
                // reset to null after the unmasking in afterTextChanged.
                private CharSequence newChars = null;

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Example: remembered name of length 3, member types one character at the end:
                    // s has length 4, start 3 and count 1, so newChars becomes the character at
                    // index 3. Deletions never lengthen the text, so newChars stays null.
                    if (usernameText.getTransformationMethod() != null && !TextUtils.isEmpty(storedUsername) &&
                            s.length() > storedUsername.length() && newChars == null) {
                        newChars = s.subSequence(start, count + start);
                    }

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The storedUsername captured here is the final local, so this test still sees
                    // the original value after the arguments entry is removed.
                    if (usernameText.getTransformationMethod() != null && !TextUtils.isEmpty(storedUsername) &&
                            !s.toString().equals(storedUsername)) {
                        // Removing the transformation first matters: clear and setText below fire
                        // this watcher again, and with the method now null the condition fails, so
                        // the handler does not run again.
                        usernameText.setTransformationMethod(null);

                        usernameText.getText().clear();
                        // After a deletion newChars is null and the field is left empty; otherwise
                        // only the newly typed characters remain and the cursor is placed after
                        // them.
                        if (newChars != null) {
                            usernameText.setText(newChars);
                            usernameText.setSelection(newChars.length());
                        }
                        usernameText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                        // Dropping the arguments entry stops a recreated fragment from prefilling
                        // and masking the old username again.
                        LoginActivityFragment.this.getArguments().remove(STORED_USERNAME);
                        newChars = null;

                    }
                }
            });

            loginButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Both values are trimmed, so leading or trailing spaces typed into either
                    // field are not sent.
                    String username = usernameText.getText().toString().trim();
                    String password = passwordText.getText().toString().trim();

                    // A headless responder fragment performs authentication and reports back to
                    // the activity through the AuthenticateMemberListener callbacks.
                    FragmentTransaction ft = getFragmentManager().beginTransaction();
                    Fragment authenticateFragment = AuthenticateMemberResponderFragment.newInstance(username, password,
                        rememberMe.isChecked());
                    ft.add(authenticateFragment, AUTHENTICATE_MEMBER_RESPONDER_TAG);
                    ft.commit();
                }
            });

            needHelp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent loginAssistanceIntent = new Intent(getActivity(), LoginAssistanceActivity.class);
                    startActivity(loginAssistanceIntent);
                    // Finishing means returning from the help flow does not resume this login
                    // screen underneath it.
                    getActivity().finish();
                }
            });

            String appNameString = getString(R.string.app_name);
            final String signupText = getString(R.string.login_signup, appNameString);
            signup.setText(signupText);
            signup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent tellUsAboutYourselfIntent = new Intent(getActivity(), TellUsAboutYourselfActivity.class);
                    startActivity(tellUsAboutYourselfIntent);
                    getActivity().finish();
                }
            });

            // The button is offered only while the accessibility feature is enabled and the member
            // has not already set accessibility mode.
            boolean showAccessibilityButton = AccessibilityHelper.isAccessibilityFeatureEnabled() && !
                    AccessibilityHelper.isAccessibilityModeSet(getContext());

            if (showAccessibilityButton) {
                accessibilityButton.setVisibility(View.VISIBLE);
                accessibilityButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = AccessiblityModeActivity.makeIntent(getContext());
                        // Started from the activity, not the fragment, so the result reaches
                        // LoginActivity.onActivityResult with ACCESSIBILITY_PATH unchanged.
                        getActivity().startActivityForResult(intent, ACCESSIBILITY_PATH);
                    }
                });
            } else {
                accessibilityButton.setVisibility(View.GONE);
            }

            passwordText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int id, KeyEvent event) {

                    // The keyboard's Go action on the password field submits exactly as a tap on
                    // the login button does.
                    if (id == EditorInfo.IME_ACTION_GO) {
                        loginButton.performClick();
                        return true;
                    }
                    return false;
                }
            });
            return rootView;
        }

    }

    /**
     * Picks the masking style: a source that Utils.isEmailValid accepts keeps its address
     * structure visible, anything else shows only its first character.
     */
    private static CharSequence getCharSequence(Context context, CharSequence source) {
        if (Utils.isEmailValid(context, source.toString())) {
            return new RememberedEmailCharSequence(source);
        } else {
            return new RememberedUsernameCharSequence(source);
        }
    }

    /**
     * Location is handled first, then terms, then account info. After the location detour, the
     * terms detour follows if needed; otherwise onActivityResult goes to requestAccountInfo when
     * the result is RESULT_OK.
     */
    @Override
    public void onAuthenticationSuccessful(boolean needUpdatedLocation, boolean needAgreeToTermsAndConditions,
                                           @SuppressWarnings("unused") LegalText disclaimer) {
        LogUtil.d(LOG_TAG, "onAuthenticationSuccessful called");

        if (needUpdatedLocation) {
            // go to set location
            Intent intent = new Intent(this, ChangeLocationActivity.class);
            startActivityForResult(intent, CHANGE_LOCATION_REQUEST_CODE);
        } else if (needAgreeToTermsAndConditions) {
            startActivityForResult(UpdatedTermsOfUseActivity.makeIntent(this),
                UPDATED_TERMS_REQUEST_CODE);
        } else {
            // Neither detour is needed, so account info is requested directly.
            requestAccountInfo();
        }
    }

    /**
     * Replaces any earlier account-info responder in the same transaction, so at most one is
     * registered under ACCOUNT_INFO_RESPONDER_TAG, and adds the push-token responder alongside it.
     */
    private void requestAccountInfo() {
        // The account key is read from the shared app data singleton, which the authentication
        // step is relied on to have filled.
        String accountId = MemberAppData.getInstance().getAccountKey();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        Fragment previousFrag = fm.findFragmentByTag(ACCOUNT_INFO_RESPONDER_TAG);
        if (previousFrag != null) {
            ft.remove(previousFrag);
        }
        GetAccountInfoResponderFragment retainedFrag = GetAccountInfoResponderFragment.newInstance(accountId);
        ft.add(retainedFrag, ACCOUNT_INFO_RESPONDER_TAG);
        PushTokenResponderFragment pushTokenFrag = PushTokenResponderFragment.newInstance();
        ft.add(pushTokenFrag, PUSH_TOKEN_RESPONDER_TAG);
        ft.commit();
    }

    @Override
    public void onAccountInfoRetrieved(@SuppressWarnings("unused") Consumer member) {
        Log.d(LOG_TAG, "onAccountInfoRetrieved Called");
        EventTrackerCollection eventTrackerCollection = MemberAppData.getInstance().getEventTrackerCollection();
        if (eventTrackerCollection != null) {
            eventTrackerCollection.trackSuccessfulLogin();
        }
        // No-animation flag makes the switch to the post-login screen immediate; finishing removes
        // login from the back stack.
        Intent intent = new Intent(this, AfterLoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
        finish();
    }

    /**
     * Reports rejected credentials: shows the dialog, empties both fields and records a failed
     * login if tracking is available.
     */
    @Override
    public void onInvalidUsernamePassword() {
        LogUtil.d(LOG_TAG, "onInvalidUsernamePassword called");
        CustomAlertDialogFragment.showSimpleDialog(this, INVALID_USERNAME_PASSWORD_DIALOG,
            R.string.login_invalid_credentials);

        // The login fragment is found by its container id because onCreate added it to
        // android.R.id.content without a tag.
        LoginActivityFragment mainFrag = (LoginActivityFragment) getSupportFragmentManager()
                .findFragmentById(android.R.id.content);
        if (mainFrag != null) {
            mainFrag.clearUsernameAndPasswordFields();
        }

        EventTrackerCollection eventTrackerCollection = MemberAppData.getInstance().getEventTrackerCollection();
        if (eventTrackerCollection != null) {
            eventTrackerCollection.trackLoginFail();
        }
    }

    /**
     * Hands the entered credentials and the unenrolled member to the enrollment screen.
     */
    @Override
    public void onCompleteEnrollment(String username, String password, boolean needAgreeToTermsAndConditions,
                                     Authentication unenrolledMember) {
        LogUtil.d(LOG_TAG, "onCompleteEnrollment called");
        Intent intent = CompleteEnrollmentActivity.makeIntent(this, username, password, needAgreeToTermsAndConditions,
            unenrolledMember);
        // FLAG_ACTIVITY_FORWARD_RESULT passes this activity's result target on to the enrollment
        // screen, since this activity finishes right away.
        intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CHANGE_LOCATION_REQUEST_CODE
                || requestCode == UPDATED_TERMS_REQUEST_CODE) {
            // After location is set, terms are shown next only if the stored authentication still
            // holds an outstanding disclaimer; after terms, or when none is outstanding, account
            // info is requested.
            if (resultCode == Activity.RESULT_OK) {
                if (requestCode == CHANGE_LOCATION_REQUEST_CODE
                        && MemberAppData.getInstance().getAuthentication().getOutstandingDisclaimer() != null) {
                    startActivityForResult(UpdatedTermsOfUseActivity.makeIntent(this),
                        UPDATED_TERMS_REQUEST_CODE);
                } else {
                    requestAccountInfo();
                }
            } else {
                // if the user decided to leave this flow, then kill the activities
                Intent killIntent = new Intent("kill");
                // The "kill" broadcast is the same one sent on back press; any cancelled detour
                // ends the login flow rather than returning to the form.
                sendBroadcast(killIntent);
            }
        } else if (ACCESSIBILITY_PATH.equals(requestCode)) {
            if (resultCode == Activity.RESULT_OK) {
                // Once accessibility mode is set, the button that offers it is hidden, matching
                // the visibility rule used when the view is built.
                findViewById(R.id.login_accessibility).setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void onBackPressed() {
        Log.d(LOG_TAG, "onBackPressed Called");
        Intent intent = new Intent("kill");
        sendBroadcast(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registration here and unregistration in onPause keep the shake listener active only
        // while this screen is in the foreground.
        ShakeEventHelper.registerListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ShakeEventHelper.unregisterListener();
    }

    /**
     * Masking wrappers for the remembered username; the length and subSequence of the source are
     * kept so cursor positions and edits line up with the real text, and only charAt changes what
     * is displayed.
     */
    private abstract static class AbsLoginCharSequence implements CharSequence {
        protected CharSequence mSource;
        /**
         * DOT is the bullet shown for masked characters, BLANK the null character returned for
         * positions past the masked run, and NUM_EXPOSED the most bullets per masked run.
         */
        protected static char DOT = '\u2022';
        protected static char BLANK = '\0';
        protected static int NUM_EXPOSED = 3;

        public AbsLoginCharSequence(CharSequence source) {
            mSource = source;
        }

        @Override
        public int length() {
            return mSource.length();
        }

        @Override
        public CharSequence subSequence(int start, int end) {
            return mSource.subSequence(start, end);
        }
    }

    private static class RememberedUsernameCharSequence extends AbsLoginCharSequence {
        /**
         * Number of bullets shown after the first character: the source length if shorter than
         * NUM_EXPOSED, otherwise NUM_EXPOSED.
         */
        protected int threshold = -1;

        public RememberedUsernameCharSequence(CharSequence source) {
            super(source);
            threshold = mSource.length() < NUM_EXPOSED ? mSource.length() : NUM_EXPOSED;
        }

        /**
         * Example: a six-character name gives threshold 3, so index 0 shows the real character,
         * indices 1 to 3 show bullets and 4 to 5 show BLANK. A two-character name gives threshold
         * 2, showing the first character and one bullet.
         */
        @Override
        public char charAt(int index) {
            if (index == 0) {
                return mSource.charAt(index);
            } else if (index > 0 && index <= threshold) {
                return DOT;
            } else {
                return BLANK;
            }
        }
    }

    /**
     * Masks an email-shaped value while keeping visible its first character, the '@', the
     * character after it and everything from the last period on.
     */
    private static class RememberedEmailCharSequence extends AbsLoginCharSequence {

        private int indexOfAtSign = -1;
        private int indexOfLastDot = -1;
        private int nameThreshold = -1;
        private int domainThreshold = -1;

        private final static String ATSIGN = "@";
        private final static String PERIOD = ".";

        public RememberedEmailCharSequence(CharSequence source) {
            super(source);

            indexOfAtSign = source.toString().indexOf(ATSIGN);
            indexOfLastDot = source.toString().lastIndexOf(PERIOD);

            // nameThreshold caps the bullets before '@' at NUM_EXPOSED; domainThreshold caps
            // bullets after the first domain character so they stop before the last period.
            nameThreshold = indexOfAtSign >= NUM_EXPOSED ? NUM_EXPOSED : indexOfAtSign;
            domainThreshold = indexOfLastDot > indexOfAtSign + NUM_EXPOSED + 1 ?
                    indexOfAtSign + NUM_EXPOSED + 1 : indexOfLastDot;
        }

        /**
         * Example: '@' at index 6 and last period at index 12 give nameThreshold 3 and
         * domainThreshold 10, since 12 exceeds 6 + 3 + 1. Index 0 is real, 1 to 3 bullets, 4 to 5
         * BLANK, 6 and 7 real, 8 to 10 bullets, 11 BLANK, and 12 onward real.
         */
        @Override
        public char charAt(int index) {
            if ((index == 0) || (index == indexOfAtSign) || (index == indexOfAtSign + 1) ||
                    (index >= indexOfLastDot)) {
                return mSource.charAt(index);
            } else if ((index > 0 && index <= nameThreshold) || (index > indexOfAtSign + 1 && index <= domainThreshold)) {
                return DOT;
            } else {
                return BLANK;
            }
        }
    }

}
