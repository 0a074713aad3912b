/*
 * Reads the credentials from the arguments as soon as the fragment is created and starts the SDK
 * sign-in, so adding the fragment is what starts the work. The callback ends in one of three
 * listener calls: a refusal, an account that must still finish enrollment, or a full sign-in. The
 * authentication is stored in MemberAppData and the username preference is updated before either
 * success call, so the activity's handlers can already read them.
 */
package com.taldavo.android.member.fragment;

import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.fragment.app.Fragment;

import app.callback.ResponseCallback;

import com.taldavo.android.member.R;
import com.taldavo.android.member.entities.MemberAppData;
import com.taldavo.android.member.util.CustomAlertDialogFragment;
import com.taldavo.android.member.util.LogUtil;
import com.taldavo.sdk.entity.Authentication;
import com.taldavo.sdk.entity.SDKError;
import com.taldavo.sdk.entity.legal.LegalText;
import com.taldavo.sdk.internal.entity.AuthenticationImpl;
import com.taldavo.sdk.internal.entity.consumer.ConsumerInfoImpl;

/**
 * Headless responder that signs the member in through the SDK and reports the outcome to its
 * activity, which implements {@link AuthenticateMemberListener}. On success it keeps the
 * authentication in MemberAppData and remembers the username (or forgets it) as the member chose.
 * When the platform can't be reached, it shows the network error over the activity.
 */
public class AuthenticateMemberResponderFragment extends Fragment {

    private static final String LOG_TAG = AuthenticateMemberResponderFragment.class.getName();
    private static final String USERNAME = "username";
    private static final String PASSWORD = "password";
    private static final String REMEMBER_ME = "rememberMe";
    private static final String NETWORK_ERROR_DIALOG = "networkErrorDialog";

    /**
     * The default shared preferences key of the remembered username, which LoginActivity reads.
     */
    private static final String MY_USERNAME = "my_username";

    /**
     * The hosting activity must implement this, because the fragment casts getActivity() to it and
     * a host without it throws ClassCastException on the first response.
     */
    public interface AuthenticateMemberListener {
        /**
         * needUpdatedLocation is true when the member has no legal residence on record, and
         * needAgreeToTermsAndConditions is true exactly when disclaimer is non-null.
         */
        void onAuthenticationSuccessful(boolean needUpdatedLocation, boolean needAgreeToTermsAndConditions,
                                        LegalText disclaimer);

        void onInvalidUsernamePassword();

        /**
         * Hands back the entered credentials so that enrollment can reuse them, together with the
         * authentication of the member who is not yet enrolled.
         */
        void onCompleteEnrollment(String username, String password, boolean needAgreeToTermsAndConditions,
                                  Authentication unenrolledMember);
    }

    /**
     * The credentials travel in the arguments Bundle so they survive the fragment being recreated,
     * and nothing runs until the fragment is added.
     */
    public static AuthenticateMemberResponderFragment newInstance(String username, String password, boolean rememberMe) {
        AuthenticateMemberResponderFragment fragment = new AuthenticateMemberResponderFragment();
        Bundle args = new Bundle();
        args.putString(USERNAME, username);
        args.putString(PASSWORD, password);
        args.putBoolean(REMEMBER_ME, rememberMe);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String username = getArguments().getString(USERNAME);
        final String password = getArguments().getString(PASSWORD);
        final boolean rememberMe = getArguments().getBoolean(REMEMBER_ME);
        MemberAppData.getInstance().getSdk().authenticate(username, password, new ResponseCallback<Authentication, SDKError>() {
            @Override
            public void onResponse(Authentication authentication, SDKError error) {
                // getActivity() is null once the fragment is detached, and then the whole result
                // is dropped, including the storing of the authentication below.
                AuthenticateMemberListener listener = (AuthenticateMemberListener) getActivity();
                if (listener == null) {
                    return;
                }
                // Every SDK error is reported as a wrong username or password, whatever its
                // reason.
                if (error != null) {
                    LogUtil.d(LOG_TAG, "sign-in refused: " + error.getSDKErrorReason());
                    listener.onInvalidUsernamePassword();
                    return;
                }
                MemberAppData.getInstance().setAuthentication(authentication);
                // Remembering overwrites any earlier username, and not remembering removes it, so
                // an unchecked box also clears a username kept from an earlier sign-in.
                if (rememberMe) {
                    PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putString(MY_USERNAME, username).apply();
                } else {
                    PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().remove(MY_USERNAME).apply();
                }
                LegalText disclaimer = authentication.getOutstandingDisclaimer();
                // Enrollment is checked first, so a member who must still enroll never reaches the
                // legal-residence check.
                if (authentication.needsToCompleteEnrollment()) {
                    listener.onCompleteEnrollment(username, password, disclaimer != null, authentication);
                } else {
                    ConsumerInfoImpl member = (ConsumerInfoImpl) ((AuthenticationImpl) authentication).getConsumerInfo();
                    listener.onAuthenticationSuccessful(member.getLegalResidence() == null, disclaimer != null, disclaimer);
                }
            }

            @Override
            public void onFailure(Throwable failure) {
                LogUtil.e(LOG_TAG, "sign-in failed", failure);
                // The dialog needs the activity, so when the fragment is detached the failure is
                // only logged.
                if (getActivity() != null) {
                    CustomAlertDialogFragment.showSimpleDialog(getActivity(), NETWORK_ERROR_DIALOG,
                        getString(R.string.error_network_other, getString(R.string.app_name)));
                }
            }
        });
    }
}
