/*
 * Drives AuthActivity in Robolectric against the local server, covering Google sign-in through the
 * device's accounts, the reset-mail help flow and the sign-up form checks. Google accounts and
 * their tokens are seeded into the shadow AccountManager before the activity starts. Every click
 * is followed by settle(), so server calls and the toasts they cause finish before the assertions
 * run.
 */
package com.wellaren.activity.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.chalax.bts.diary.R;
import com.wellaren.ServerFixture;
import com.wellaren.auth.AuthLoginFragment;
import com.wellaren.auth.AuthLoginHelpFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AuthActivityTest extends ServerFixture {
    /**
     * Tokens are stored under this exact string, so the Google sign-in only finds them if it asks
     * for the same scope.
     */
    private static final String AUDIENCE = "audience:server:client_id:YOUR_CLIENT_ID.apps.googleusercontent.com";
    private AuthActivity activity;

    private void start() {
        // setup() runs the activity through create, start and resume, so the login screen is
        // showing when this returns.
        activity = Robolectric.buildActivity(AuthActivity.class).setup().get();
    }

    private void addGoogleAccount(String name, String token) {
        Account account = new Account(name, "com.google");
        shadowOf(AccountManager.get(app)).addAccount(account);
        // With a null token only the account exists, so the client can connect but the token
        // lookup for it finds nothing.
        if (token != null) AccountManager.get(app).setAuthToken(account, AUDIENCE, token);
    }

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // Waits for the click's background work and its main-thread results before the caller
        // asserts.
        settle();
    }

    @Test
    public void loginShowsTheLogoAndTheGoogleButtonOnly() {
        start();

        // Checks which resource the shown logo drawable was created from.
        assertEquals(R.drawable.app_logo, shadowOf(((ImageView) activity.findViewById(R.id.app_logo)).getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.google_login).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.facebook_login).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.twitter_login).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.auth_login).getVisibility());
    }

    @Test
    public void googleSignInWithTheDeviceAccountStoresTheSessionToken() {
        addGoogleAccount("jin@gmail.com", "google-token-jin");
        start();

        click(R.id.google_login);

        // A 36-character session token shows that the server accepted the Google token, and
        // finishing shows that the flow ended.
        assertEquals(36, app.authManager.sessionToken.length());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aRefusedOrMissingTokenEndsInFailed() {
        // First case: a token that the server is expected to refuse.
        addGoogleAccount("jin@gmail.com", "stolen-token");
        start();

        click(R.id.google_login);
        assertEquals("failed", ShadowToast.getTextOfLatestToast());

        // Second case: once invalidated, the account has no token, so the lookup itself fails.
        // Both cases must toast failed, leave no session and keep the screen open.
        AccountManager.get(app).invalidateAuthToken("com.google", "stolen-token");
        click(R.id.google_login);
        assertEquals("failed", ShadowToast.getTextOfLatestToast());
        assertNull(app.authManager.sessionToken);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aFailedConnectionStartsItsResolutionAndItsResultReconnects() {
        start();

        // With no Google account the connection fails, and the activity is expected to start the
        // resolution's intent sender with request code 0.
        click(R.id.google_login);
        assertEquals(0, shadowOf(activity).getLastIntentSenderRequest().requestCode);

        addGoogleAccount("jin@gmail.com", "google-token-jin");
        // After adding an account, delivering the result for request code 0 must reconnect and
        // finish the sign-in.
        activity.onActivityResult(0, Activity.RESULT_OK, null);
        settle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void loginHelpSendsTheResetMailThenLeadsBackToTheLogin() {
        start();
        // The help screen is put on the back stack above the login fragment, which the last step
        // expects to see again.
        activity.getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, AuthLoginHelpFragment.newInstance(activity.options)).addToBackStack(null).commit();
        // The commit is asynchronous, so an idle is needed before the help views exist.
        shadowOf(Looper.getMainLooper()).idle();

        // An empty field and then an unknown address are each expected to be refused with a toast.
        click(R.id.login_help_submit);
        assertEquals("Please enter your email", ShadowToast.getTextOfLatestToast());
        type(R.id.login_help_email_input, "nobody@example.com");
        click(R.id.login_help_submit);
        assertEquals("No account uses nobody@example.com", ShadowToast.getTextOfLatestToast());

        type(R.id.login_help_email_input, "army@example.com");
        click(R.id.login_help_submit);
        // Only the known address ends up in the server's sent reset mails.
        assertEquals(Arrays.asList("army@example.com"), server.resetMails);
        assertEquals(activity.getString(R.string.auth_login_help_email_sent), ((TextView) activity.findViewById(R.id.login_help_instructions)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.login_help_email_input).getVisibility());
        assertEquals("Back to login", ((Button) activity.findViewById(R.id.login_help_submit)).getText().toString());

        // The same button now reads Back to login, and clicking it should bring AuthLoginFragment
        // back.
        click(R.id.login_help_submit);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof AuthLoginFragment);
    }

    @Test
    public void signUpChecksEachFieldInTurnThenCreatesTheAccount() {
        start();
        activity.onSignupRequested();
        // Idles so that the sign-up form is on screen before the fields are typed into.
        shadowOf(Looper.getMainLooper()).idle();

        // Each row fills username, password, confirmation, email and name in that order, then
        // gives the toast expected. Each row fixes the previous row's complaint, so the checks
        // must run in this order and stop at the first failure. Example: the third row's
        // 5-character password fails the 6-character minimum before the empty confirmation is
        // reported.
        String[][] steps = {
                {"", "", "", "", "", "Please enter a username"},
                {"v", "", "", "", "", "Please enter a password"},
                {"v", "short", "", "", "", "The password must be at least 6 characters long"},
                {"v", "taehyung", "", "", "", "Please re-enter your password"},
                {"v", "taehyung", "other", "", "", "Your passwords do not match"},
                {"v", "taehyung", "taehyung", "", "", "Please enter your email"},
                {"v", "taehyung", "taehyung", "v@example.com", "", "Please enter your name"},
                {"army@example.com", "taehyung", "taehyung", "v@example.com", "V", "The user name army@example.com is taken"},
        };
        int[] fields = {R.id.signup_username_input, R.id.signup_password_input, R.id.signup_confirm_password_input, R.id.signup_email_input, R.id.signup_name_input};
        for (String[] step : steps) {
            for (int n = 0; n < fields.length; n++) type(fields[n], step[n]);
            click(R.id.create_account);
            assertEquals(step[5], ShadowToast.getTextOfLatestToast());
            // A mismatched confirmation is also expected to move focus to the confirmation field.
            if (step[5].startsWith("Your passwords")) assertTrue(activity.findViewById(R.id.signup_confirm_password_input).isFocused());
        }

        // Only the user name changes from the last step, so the other four fields keep their valid
        // values.
        type(R.id.signup_username_input, "v");
        click(R.id.create_account);
        assertEquals(36, app.authManager.sessionToken.length());
        assertTrue(activity.isFinishing());
    }
}
