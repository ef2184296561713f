/*
 * Drives the forum account tab of MainActivity against the local server. It checks which rows the
 * Account and Forum cards show for a guest, a member and a restricted member, as the forum's
 * config flags allow, and where each row leads. Credentials and config flags are set before
 * start(), so the first load already sees them. Rows are read and tapped by position, so row order
 * matters in every assertion.
 */
package com.wellaren.forum.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.chalax.bts.diary.R;
import com.wellaren.ServerFixture;
import com.wellaren.activity.MainActivity;
import com.wellaren.activity.forum.ForumProfileActivity;
import com.wellaren.activity.forum.ForumSearchActivity;
import com.wellaren.activity.forum.ForumSignInActivity;
import com.wellaren.activity.forum.ForumSignUpActivity;
import com.wellaren.activity.forum.ForumStatisticsActivity;
import com.wellaren.data.forum.ForumData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ForumAccountFragmentTest extends ServerFixture {
    private MainActivity activity;

    private void start() {
        // May be called twice in one test: each call builds a new MainActivity and replaces
        // activity.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
    }

    private ViewGroup card(int id) {
        return (ViewGroup) activity.findViewById(id);
    }

    private ForumAccountFragment fragment() {
        // Assumes the account fragment fills the content area at startup; otherwise the cast
        // throws.
        return (ForumAccountFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    private void saveCredentials(String username, String password) {
        // Credentials are kept per forum, so they are saved against the forum module named in the
        // settings.
        ForumData forum = app.forumManager.getForumData(app.settings.forumModuleId);
        app.credentials.saveUsername(forum, username);
        app.credentials.savePassword(forum, password);
    }

    @Test
    public void signedOutTabOffersSignInAndSignUpAndOpensTheirScreens() {
        start();

        assertEquals("Account", header(card(R.id.card_account)));
        assertEquals(Arrays.asList("Sign in", "Sign up"), rows(card(R.id.card_account)));
        assertEquals(Arrays.asList("Statistics"), rows(card(R.id.card_forum)));
        assertFalse(fragment().searchMenuItem.isVisible());
        // Runs main-thread work due within the next second before checking that the progress view
        // is hidden.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, activity.findViewById(R.id.progress).getVisibility());

        tapRow(card(R.id.card_account), 0);
        ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        // Sign in and sign up are started for a result with request codes 3 and 7.
        assertEquals(3, signIn.requestCode);
        assertEquals(ForumSignInActivity.class.getName(), signIn.intent.getComponent().getClassName());
        tapRow(card(R.id.card_account), 1);
        ShadowActivity.IntentForResult signUp = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(7, signUp.requestCode);
        assertEquals(ForumSignUpActivity.class.getName(), signUp.intent.getComponent().getClassName());

        tapRow(card(R.id.card_forum), 0);
        Intent statistics = shadowOf(app).getNextStartedActivity();
        assertEquals(ForumStatisticsActivity.class.getName(), statistics.getComponent().getClassName());
        // Module 1 is the forum that these tests read through getForumData(1).
        assertEquals(1L, statistics.getLongExtra("ARG_MODULE_ID", 0));
        assertTrue((statistics.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void signUpRowNeedsTheForumToEnableIt() throws Exception {
        // Flags are strings such as "0" and "1", and must be set before start() so the first
        // answer carries them.
        forum.getJSONObject("config").put("signUpEnabled", "0");
        start();

        assertEquals(Arrays.asList("Sign in"), rows(card(R.id.card_account)));
    }

    @Test
    public void signedInTabShowsTheAccountAndOpensTheProfile() {
        saveCredentials("suga", "agustd");
        start();

        // When signed in, the header shows the user name instead of Account, and the rows switch
        // to member actions.
        assertEquals("suga", header(card(R.id.card_account)));
        assertEquals(Arrays.asList("Messages", "Profile", "Sign out"), rows(card(R.id.card_account)));
        assertEquals(Arrays.asList("People", "Statistics"), rows(card(R.id.card_forum)));

        tapRow(card(R.id.card_account), 1);
        Intent profile = shadowOf(app).getNextStartedActivity();
        assertEquals(ForumProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("suga", profile.getStringExtra("ARG_USER_NAME"));
        // The profile opens with the member's name and the user id that the server data gives this
        // member.
        assertEquals(7L, profile.getLongExtra("ARG_USER_ID", 0));
    }

    @Test
    public void peopleRowFollowsTheForumFlagButNeverShowsToARestrictedMember() throws Exception {
        // Turns people and conversations on and messaging off.
        forum.getJSONObject("config").put("peopleEnabled", "1").put("conversationEnabled", "1").put("messagingEnabled", "0");
        start();
        // A guest sees People when the flag is set.
        assertEquals(Arrays.asList("People", "Statistics"), rows(card(R.id.card_forum)));

        saveCredentials("rm", "namjoon");
        // A second start() builds a new activity, so the credentials saved just above are read
        // from the start.
        start();
        // For this restricted member, with messaging off and conversations on, the first row reads
        // Conversations and People stays hidden despite the flag.
        assertEquals(Arrays.asList("Conversations", "Profile", "Sign out"), rows(card(R.id.card_account)));
        assertEquals(Arrays.asList("Statistics"), rows(card(R.id.card_forum)));
    }

    @Test
    public void refreshReloadsTheCards() {
        start();
        // Credentials saved after start() only show once the refresh below reloads the cards.
        saveCredentials("suga", "agustd");

        shadowOf(activity).clickMenuItem(R.id.menu_refresh);
        settle();

        assertEquals("suga", header(card(R.id.card_account)));
    }

    @Test
    public void signInFromTheTabShowsTheSignedInCard() {
        start();
        tapRow(card(R.id.card_account), 0);
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // The sign-in screen is built from the exact intent that the tab started, so it gets the
        // same extras.
        Activity signIn = Robolectric.buildActivity(ForumSignInActivity.class, request.intent).setup().get();

        ((EditText) signIn.findViewById(R.id.sign_in_username)).setText("suga");
        ((EditText) signIn.findViewById(R.id.sign_in_password)).setText("wrong");
        signIn.findViewById(R.id.sign_in_button).performClick();
        settle();
        assertEquals("Wrong user name or password", ShadowToast.getTextOfLatestToast());
        assertFalse(signIn.isFinishing());

        ((EditText) signIn.findViewById(R.id.sign_in_password)).setText("agustd");
        signIn.findViewById(R.id.sign_in_button).performClick();
        settle();
        assertTrue(signIn.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(signIn).getResultCode());
        // A good sign-in is expected to save the password in the app's credentials for module 1.
        assertEquals("agustd", app.credentials.getPassword(app.forumManager.getForumData(1)));

        // Robolectric does not return a result to the caller on its own, so it is handed back here
        // and the tab reloads with the member's header.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null);
        settle();
        assertEquals("suga", header(card(R.id.card_account)));
    }

    @Test
    public void signOutClearsTheAccountAndAReloadStaysSignedOut() {
        saveCredentials("suga", "agustd");
        start();

        // Row 2 is Sign out. The tap asks for confirmation in an AlertDialog, and the positive
        // button confirms.
        tapRow(card(R.id.card_account), 2);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        ForumData forumData = app.forumManager.getForumData(1);
        // Account, session and saved user name must all be cleared; the refresh then checks that
        // the tab stays signed out.
        assertNull(forumData.account);
        assertNull(forumData.session);
        assertNull(app.credentials.getUsername(forumData));

        shadowOf(activity).clickMenuItem(R.id.menu_refresh);
        settle();
        assertEquals(Arrays.asList("Sign in", "Sign up"), rows(card(R.id.card_account)));
    }

    @Test
    public void searchShowsForGuestsWhenAllowedAndOpensTheSearch() throws Exception {
        // Guests see search only when this flag is set; by default it is hidden.
        forum.getJSONObject("config").put("guestSearchEnabled", "1");
        start();

        assertTrue(fragment().searchMenuItem.isVisible());
        // The white icon is expected under the default action-bar colour.
        assertEquals(R.drawable.ic_search_white_24dp, shadowOf(fragment().searchMenuItem.getIcon()).getCreatedFromResId());
        ((SearchView) fragment().searchMenuItem.getActionView()).setQuery("jungkook", true);

        // Submitting the query is expected to open the search screen with the query and module id.
        Intent search = shadowOf(app).getNextStartedActivity();
        assertEquals(ForumSearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("jungkook", search.getStringExtra("ARG_SEARCH_QUERY"));
        assertEquals(1L, search.getLongExtra("ARG_MODULE_ID", 0));

        // A white action bar should switch the icon to black. Invalidating the menu rebuilds it,
        // and the idle runs that rebuild.
        app.settings.theme.ActionBarBgColor = "#FFFFFF";
        activity.supportInvalidateOptionsMenu();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(R.drawable.ic_search_black_24dp, shadowOf(fragment().searchMenuItem.getIcon()).getCreatedFromResId());
    }
}
