/*
 * Drives the login flow under Robolectric, from the launcher intent onward, against the platform
 * server from the base class. It covers the remembered username, a successful login, a wrong
 * password, a network failure, and the screens a member is sent to before the account loads.
 * startApp stores the server's URL and client key in the default shared preferences, launches
 * StartActivity and follows it to LoginActivity. Screens are chained with next, which waits for an
 * activity's next started intent, and open, which checks that intent's target and builds the
 * activity. A child screen's result is handed back to the login by hand with receiveResult.
 */
package com.taldavo.android.member.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.taldavo.android.member.R;
import com.taldavo.android.member.activity.settings.ChangeLocationActivity;
import com.taldavo.android.member.activity.setup.CompleteEnrollmentActivity;
import com.taldavo.android.member.activity.setup.LoginAssistanceActivity;
import com.taldavo.android.member.activity.setup.TellUsAboutYourselfActivity;
import com.taldavo.android.member.activity.setup.UpdatedTermsOfUseActivity;
import com.taldavo.android.member.entities.MemberAppData;
import com.taldavo.sdk.internal.PlatformTestBase;
import com.taldavo.sdk.internal.entity.consumer.ConsumerImpl;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import platform.PlatformServer;

/**
 * The login's jobs, each run from the app's start: StartActivity, launched as the launcher does,
 * initializes the SDK against the platform server replacement and opens the login.
 */
public class LoginActivityTest extends PlatformTestBase {

    @Test
    public void startShowsTheLoginWithTheRememberedUsernameMasked() {
        // Saved before startApp, so the login reads it when it is created.
        prefs().edit().putString("my_username", "jordan.lee@example.com").apply();
        LoginActivity login = startApp(server);
        EditText username = login.findViewById(R.id.login_username);
        assertEquals("jordan.lee@example.com", username.getText().toString());
        // The field draws a masked form through its transformation while getText still holds the
        // full name; shown() compares the masked form that is drawn.
        assertEquals("j\u2022\u2022\u2022\0\0\0\0\0\0@e\u2022\u2022\u2022\0\0\0.com", shown(username));
        assertTrue(((CheckBox) login.findViewById(R.id.login_remember_me)).isChecked());

        // Typing a new name drops the mask and leaves a plain e-mail field with what was typed.
        username.getText().append("t");
        // After typing, the field holds and shows only the typed t, so the remembered name is
        // replaced rather than extended.
        assertEquals("t", shown(username));
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, username.getInputType());
    }

    @Test
    public void aMemberLogsInAndTheScreenAfterLoginStarts() {
        LoginActivity login = startApp(server);
        ((CheckBox) login.findViewById(R.id.login_remember_me)).setChecked(true);
        logIn(login, "alex.rivera@example.com", "Sunrise#2024");
        open(next(login), AfterLoginActivity.class);
        // The login finishes once the screen after login has opened.
        assertTrue(login.isFinishing());
        assertEquals("Alex Jamie Rivera", MemberAppData.getInstance().getMemberInfo().getFullName());
        assertEquals("alex.rivera@example.com", prefs().getString("my_username", null));
    }

    @Test
    public void aWrongPasswordShowsTheDialogAndClearsTheFields() {
        LoginActivity login = startApp(server);
        logIn(login, "alex.rivera@example.com", "Sunset#2024");
        // Login runs asynchronously, so the dialog fragment is first waited for by its tag and
        // only then is its dialog read.
        waitFor(() -> login.getSupportFragmentManager().findFragmentByTag("invalidUsernamePasswordDialog") != null);
        Dialog dialog = ((DialogFragment) login.getSupportFragmentManager().findFragmentByTag("invalidUsernamePasswordDialog")).getDialog();
        assertTrue(dialog.isShowing());
        assertEquals("The username or password is not correct.", ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString());
        // A wrong password clears both fields.
        assertEquals("", ((EditText) login.findViewById(R.id.login_username)).getText().toString());
        assertEquals("", ((EditText) login.findViewById(R.id.login_password)).getText().toString());
    }

    @Test
    public void aLoginThatCannotReachThePlatformShowsTheNetworkError() {
        LoginActivity login = startApp(server);
        // With the server stopped, the login request cannot reach the platform.
        server.stop();
        logIn(login, "alex.rivera@example.com", "Sunrise#2024");
        waitFor(() -> login.getSupportFragmentManager().findFragmentByTag("networkErrorDialog") != null);
        Dialog dialog = ((DialogFragment) login.getSupportFragmentManager().findFragmentByTag("networkErrorDialog")).getDialog();
        assertEquals("Taldavo can't reach the network. Please try again.", ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString());
        // Unlike the wrong-password case, the password is kept.
        assertEquals("Sunrise#2024", ((EditText) login.findViewById(R.id.login_password)).getText().toString());
    }

    @Test
    public void anUnfinishedEnrollmentOpensTheEnrollmentScreen() {
        LoginActivity login = startApp(server);
        // This member's enrollment is unfinished, so the login opens the enrollment screen instead
        // of the screen after login.
        logIn(login, "casey.morgan@example.com", "Coral#2024");
        CompleteEnrollmentActivity enrollment = open(next(login), CompleteEnrollmentActivity.class);
        assertTrue(login.isFinishing());

        // Choosing California completes the enrollment and sets the legal residence to CA.
        chooseState(enrollment, "California");
        open(next(enrollment), AfterLoginActivity.class);
        assertEquals("CA", ((ConsumerImpl) MemberAppData.getInstance().getMemberInfo()).getLegalResidence().getCode());
    }

    @Test
    public void updatedTermsAreAcceptedFirstThenTheAccountLoads() {
        LoginActivity login = startApp(server);
        logIn(login, "jordan.lee@example.com", "Harbor!2024");
        // The intent is kept because receiveResult below matches the result to this request.
        Intent termsIntent = next(login);
        UpdatedTermsOfUseActivity terms = open(termsIntent, UpdatedTermsOfUseActivity.class);
        assertEquals("Privacy notice 2026", terms.getTitle().toString());
        TextView termsText = terms.findViewById(R.id.terms_text);
        // The terms text loads later; accept is clicked only once the text is there.
        waitFor(() -> termsText.getText().toString().contains("new privacy notice"));
        terms.findViewById(R.id.terms_accept).performClick();
        waitFor(terms::isFinishing);

        // Robolectric does not pass a finished activity's result back by itself; receiveResult
        // hands the terms screen's result code to the login, which then goes on to load the
        // account.
        shadowOf(login).receiveResult(termsIntent, shadowOf(terms).getResultCode(), null);
        open(next(login), AfterLoginActivity.class);
        assertEquals("Jordan Lee", MemberAppData.getInstance().getMemberInfo().getFullName());
    }

    @Test
    public void aMissingLocationIsSetFirstThenTheAccountLoads() {
        LoginActivity login = startApp(server);
        logIn(login, "morgan.ellis@example.com", "Cedar@2024");
        Intent locationIntent = next(login);
        ChangeLocationActivity location = open(locationIntent, ChangeLocationActivity.class);
        chooseState(location, "New York");
        // Choosing a state finishes the location screen, and its result is then handed back as it
        // was for the terms.
        waitFor(location::isFinishing);

        shadowOf(login).receiveResult(locationIntent, shadowOf(location).getResultCode(), null);
        open(next(login), AfterLoginActivity.class);
        assertEquals("NY", ((ConsumerImpl) MemberAppData.getInstance().getMemberInfo()).getLegalResidence().getCode());
    }

    @Test
    public void helpSignUpAccessibilityAndBack() {
        LoginActivity login = startApp(server);
        login.findViewById(R.id.login_need_help).performClick();
        open(next(login), LoginAssistanceActivity.class);
        assertTrue(login.isFinishing());

        // The app is started again because opening help finished the previous login; the same
        // applies after sign-up.
        login = startApp(server);
        TextView signUp = login.findViewById(R.id.login_signup);
        assertEquals("New to Taldavo? Sign up", signUp.getText().toString());
        signUp.performClick();
        open(next(login), TellUsAboutYourselfActivity.class);
        assertTrue(login.isFinishing());

        login = startApp(server);
        View accessibility = login.findViewById(R.id.login_accessibility);
        assertEquals(View.VISIBLE, accessibility.getVisibility());
        accessibility.performClick();
        Intent modeIntent = next(login);
        AccessiblityModeActivity mode = open(modeIntent, AccessiblityModeActivity.class);
        mode.findViewById(R.id.accessibility_mode_on).performClick();
        assertTrue(mode.isFinishing());
        shadowOf(login).receiveResult(modeIntent, shadowOf(mode).getResultCode(), null);
        // Once accessibility mode is on, the login hides its accessibility button.
        assertEquals(View.GONE, accessibility.getVisibility());

        // Pressing back on the login finishes it.
        login.onBackPressed();
        waitFor(login::isFinishing);
    }

    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /**
     * Starts the app as the launcher does, pointed at the given server through the app's
     * setting, and follows it to the login.
     */
    static LoginActivity startApp(PlatformServer server) {
        // Written with apply before StartActivity is built; the app takes the base URL and client
        // key from these settings.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("platform_base_url", server.getBaseUrl())
                .putString("platform_client_key", server.getClientKey()).apply();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), StartActivity.class);
        // setup() runs create, start and resume; StartActivity then starts the login and finishes
        // itself.
        StartActivity start = Robolectric.buildActivity(StartActivity.class, launcher).setup().get();
        LoginActivity login = open(next(start), LoginActivity.class);
        assertTrue(start.isFinishing());
        return login;
    }

    static void logIn(LoginActivity login, String username, String password) {
        ((EditText) login.findViewById(R.id.login_username)).setText(username);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        // Sets both fields and clicks login; the outcome arrives asynchronously, so callers wait
        // for it with waitFor or next.
        login.findViewById(R.id.login_btn).performClick();
    }

    private static void chooseState(Activity activity, String name) {
        ListView states = activity.findViewById(R.id.state_list);
        for (int i = 0; i < states.getCount(); i++) {
            // Items are compared to the name with equals, so the adapter's items must be the state
            // names as strings. Every match is clicked, with a null view and the position as the
            // id.
            if (name.equals(states.getItemAtPosition(i))) {
                states.performItemClick(null, i, i);
            }
        }
    }

    /** The activity that the given one starts next, once it has started one. */
    static Intent next(Activity from) {
        // A one-element array lets the lambda store the intent it found. getNextStartedActivity
        // takes intents off Robolectric's queue, so each call returns a newly started one, and
        // waitFor retries until one is there.
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    static <T extends Activity> T open(Intent intent, Class<T> type) {
        // The intent must name its target class; a mismatch fails here, before the activity is
        // built.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** What the field draws: its text through its transformation. */
    private static String shown(EditText field) {
        // Without a transformation, the text is drawn as it is.
        CharSequence text = field.getTransformationMethod() == null ? field.getText()
                : field.getTransformationMethod().getTransformation(field.getText(), field);
        // Appending copies the characters into a plain String, whatever kind of sequence the
        // transformation returned.
        return new StringBuilder().append(text).toString();
    }
}
