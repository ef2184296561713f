/*
 * Shows two card lists for one forum module: an account card whose rows depend on sign-in state
 * and forum settings, and a forum card with member-list and statistics rows. onActivityCreated
 * reads the module id from the fragment arguments, fetches that module's ForumData and starts
 * LoadAccountTask. The task loads the forum config and logs in with stored credentials off the
 * main thread, then builds both cards and fades out the progress bar. The refresh menu item and a
 * result with request code 111 rerun the same task, and submitting a search opens a search screen
 * for the module. Tapping a row starts the matching activity, while confirming sign-out clears the
 * account and stored credentials before SignOutTask logs out and drops the manager's session.
 */
package com.wellaren.forum.account;

import android.app.AlertDialog;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.wellaren.activity.MainActivity;
import com.wellaren.activity.forum.ForumConversationActivity;
import com.wellaren.activity.forum.ForumMessageActivity;
import com.wellaren.activity.forum.ForumPeopleActivity;
import com.wellaren.activity.forum.ForumProfileActivity;
import com.wellaren.activity.forum.ForumSearchActivity;
import com.wellaren.activity.forum.ForumSettingsActivity;
import com.wellaren.activity.forum.ForumSignInActivity;
import com.wellaren.activity.forum.ForumSignUpActivity;
import com.wellaren.activity.forum.ForumStatisticsActivity;
import com.wellaren.data.forum.ForumData;
import com.wellaren.fragment.BaseFragment;
import com.wellaren.context.ApplicationContext;
import com.wellaren.util.ColorUtils;
import com.wellaren.util.ErrorLogger;
import com.wellaren.task.BackgroundTask;
import com.chalax.bts.diary.R;
import com.facebook.drawee.view.SimpleDraweeView;

import it.gmariotti.cardslib.library.a.b_2;
import it.gmariotti.cardslib.library.a.i;
import it.gmariotti.cardslib.library.prototypes.a_2;
import it.gmariotti.cardslib.library.prototypes.a_2.a_3;
import it.gmariotti.cardslib.library.prototypes.a_2.c_2;
import it.gmariotti.cardslib.library.prototypes.a_2.d_2;
import it.gmariotti.cardslib.library.view.CardViewNative;

import java.util.ArrayList;
import java.util.List;

/**
 * Registered as the search view's query and close listener in onCreateOptionsMenu; the tasks and
 * card classes inside read the fields app, moduleId and user, so those must be set before any card
 * is built.
 */
public final class ForumAccountFragment extends BaseFragment implements SearchView.OnCloseListener, SearchView.OnQueryTextListener {
    /**
     * Stays null until onCreateOptionsMenu runs; onQueryTextSubmit collapses it, which only
     * happens once this fragment has been set as the search view's listener in that same branch.
     */
    protected MenuItem searchMenuItem = null;

    /**
     * Read from the "ARG_MODULE_ID" argument and passed to every forumManager call and every
     * activity launched from this screen.
     */
    protected long moduleId;
    /**
     * Kept so the refresh handler can check whether the last load has reached FINISHED before
     * starting another.
     */
    private LoadAccountTask loadTask;
    /**
     * The application object cast in onCreate; it supplies settings, forumManager and credentials
     * to everything here.
     */
    protected ApplicationContext app;

    /**
     * Both card views are looked up in onActivityCreated and stay hidden until the first load
     * finishes.
     */
    private CardViewNative accountCard;
    private CardViewNative forumCard;

    /**
     * The module's ForumData from forumManager; loadSession checks its config and account fields
     * to decide what to load, and the cards read sign-in state and feature flags from it.
     */
    private ForumData user;
    private SearchView searchView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // setHasOptionsMenu(true) is what makes the host call onCreateOptionsMenu for this
        // fragment.
        super.onCreate(savedInstanceState);
        this.setHasOptionsMenu(true);
        // The cast requires the application class to be ApplicationContext; otherwise it throws
        // ClassCastException here.
        app = (ApplicationContext) getActivity().getApplicationContext();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        // Exact string comparison: any PrimaryBgColor other than "DARK" gives the light layout,
        // and the value must not be null or equals throws.
        if (app.settings.theme.PrimaryBgColor.equals("DARK")) {
            view = inflater.inflate(R.layout.forum_account_dark, null);
        } else {
            view = inflater.inflate(R.layout.forum_account_light, null);
        }
        return view;
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // getArguments() must not be null; Bundle.getLong returns 0 when the key is absent, so a
        // missing argument silently selects module 0.
        moduleId = this.getArguments().getLong("ARG_MODULE_ID");
        user = app.forumManager.getForumData(moduleId);

        // Found through the activity rather than this fragment's view, so the ids must be present
        // in the activity's current view hierarchy.
        accountCard = (CardViewNative) getActivity().findViewById(R.id.card_account);
        // Hidden until onPostExecute has built a card, so no empty card shows while loading.
        accountCard.setVisibility(View.GONE);

        forumCard = (CardViewNative) getActivity().findViewById(R.id.card_forum);
        forumCard.setVisibility(View.GONE);

        // First load; onPreExecute shows the progress bar, which the fade-out at the end of
        // onPostExecute hides again.
        loadTask = new LoadAccountTask();
        loadTask.execute();
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.forum_browse_option_menu, menu);

        try {
            MenuItem refreshMenuItem = menu.findItem(R.id.menu_refresh);
            searchMenuItem = menu.findItem(R.id.menu_search);

            // Search appears only when the forum lets guests search or the user is signed in, and
            // only when hosted by MainActivity; otherwise the item is hidden.
            if ((user.isGuestSearchAllowed() || user.isSignedIn()) && getActivity() instanceof MainActivity) {
                searchMenuItem.setVisible(true);
                searchView = (SearchView) searchMenuItem.getActionView();

                // Separate try so a failure while setting up the search view is logged but still
                // lets the icons below be tinted.
                try {
                    searchView.setIconifiedByDefault(true);
                    searchView.setQueryHint(getString(R.string.search_hint));
                    SearchManager searchManager = (SearchManager) app.getSystemService(Context.SEARCH_SERVICE);
                    if (null != searchManager) {
                        // Searchable metadata is looked up for the host activity's component; a
                        // null SearchManager skips this and leaves the view without it.
                        SearchableInfo searchableInfo = searchManager.getSearchableInfo(getActivity().getComponentName());
                        searchView.setSearchableInfo(searchableInfo);
                    }
                    searchView.setOnQueryTextListener(this);
                    searchView.setOnCloseListener(this);
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }

                // Light icons on a dark action bar, dark icons otherwise
                if (ColorUtils.getContrastColor(Color.parseColor(app.settings.theme.ActionBarBgColor)) == Color.WHITE) {
                    refreshMenuItem.setIcon(R.drawable.ic_refresh_white_24dp);
                    searchMenuItem.setIcon(R.drawable.ic_search_white_24dp);
                } else {
                    refreshMenuItem.setIcon(R.drawable.ic_refresh_black_24dp);
                    searchMenuItem.setIcon(R.drawable.ic_search_black_24dp);
                }
            } else {
                // In this branch the refresh icon is left as inflated.
                searchMenuItem.setVisible(false);
            }

        } catch (Exception exception) {
            ErrorLogger.log(exception);
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_refresh:
                // A new load starts only if none has run or the last one reached FINISHED, so
                // repeated taps during a load do not start parallel logins.
                if (loadTask == null || loadTask.status == BackgroundTask.Status.FINISHED) {
                    loadTask = new LoadAccountTask();
                    loadTask.execute();
                }
                break;
        }
        // Always defers to the superclass, so the return value is the superclass's even for a
        // handled refresh.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 111 reloads; any other result only reaches the superclass.
        if (requestCode == 111) {
            loadTask = new LoadAccountTask();
            loadTask.execute();
        }

    }

    @Override
    public final boolean onClose() {
        // Returning false keeps the SearchView's default close behaviour of clearing and
        // iconifying itself.
        return false;
    }

    @Override
    public final boolean onQueryTextSubmit(String s) {
        // Carries the module id and the submitted text; the search screen does the actual
        // querying.
        Intent intent = new Intent(app, ForumSearchActivity.class);
        intent.putExtra("ARG_MODULE_ID", moduleId);
        intent.putExtra("ARG_SEARCH_QUERY", s);
        app.startActivity(intent);
        // Collapses the search field so it is closed when the user comes back.
        searchMenuItem.collapseActionView();
        // Returning true marks the submit as handled, so the SearchView does not launch its own
        // search intent.
        return true;
    }

    @Override
    public final boolean onQueryTextChange(String s) {
        // Returning false lets the SearchView handle text changes itself.
        return false;
    }

    /**
     * Loads the forum configuration and signs in with the saved credentials, then shows the cards.
     */
    private final class LoadAccountTask extends BackgroundTask {

        @Override
        protected final Object doInBackground() {
            // Runs off the main thread; the Boolean from loadSession is passed on but
            // onPostExecute does not read it, so the cards are built from whatever state user has,
            // whether or not loading succeeded.
            return loadSession();
        }

        @Override
        protected final void onPostExecute(Object result) {
            // The task can finish after the fragment is detached; without this check getString and
            // getActivity calls during card building would fail.
            if (isAdded()) {
                // A fresh card is built on every load so its rows reflect the current sign-in
                // state.
                AccountCard account = new AccountCard(app);
                account.w();
                // The first load attaches the card to the empty view; later loads hand the new
                // card to the existing view through a(...).
                if (accountCard.getCard() == null) accountCard.setCard(account);
                else accountCard.a(account);
                accountCard.setVisibility(View.VISIBLE);

                ForumCard forum = new ForumCard(app);
                forum.w();
                if (forumCard.getCard() == null) forumCard.setCard(forum);
                else forumCard.a(forum);
                forumCard.setVisibility(View.VISIBLE);


                try {
                    // getView() is null once the view is destroyed, in which case the fade is
                    // skipped.
                    if (getView() != null) {
                        ProgressBar progressBar = (ProgressBar) getView().findViewById(R.id.progress);

                        Animation fadeOutAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out_fast);
                        // The fade only animates drawing; the listener sets the bar to GONE at the
                        // end so it does not reappear when the animation finishes.
                        fadeOutAnimation.setAnimationListener(new FadeOutListener(progressBar));
                        progressBar.startAnimation(fadeOutAnimation);
                    }
                } catch (Exception exception) {
                    ErrorLogger.log(exception);
                }
            }

        }

        @Override
        protected final void onCancelled() {
        }

        @Override
        protected final void onPreExecute() {
            try {
                // Any failure, such as a null view, is logged and the load continues without a
                // visible progress bar.
                ProgressBar progressBar = (ProgressBar) getView().findViewById(R.id.progress);
                progressBar.setVisibility(View.VISIBLE);
            } catch (Exception exception) {
                ErrorLogger.log(exception);
            }
        }

        /**
         * Config is loaded first, then a login runs only when the account is missing; credentials
         * move from app.credentials into forumManager only when the manager holds none. On a fresh
         * start with both fields null and no credentials, this runs loadConfig, setCredentials and
         * login in that order. Returns true when all steps succeed; any exception is logged and
         * gives false.
         */
        private Boolean loadSession() {
            try {
                if (user.config == null) {
                    app.forumManager.loadConfig(moduleId);
                }

                if (user.account == null) {
                    if (app.forumManager.hasCredentials() == false) {
                        String username = app.credentials.getUsername(user);
                        String password = app.credentials.getPassword(user);
                        app.forumManager.setCredentials(username, password);
                    }

                    app.forumManager.login(moduleId);
                }
                return true;
            } catch (Exception e) {
                ErrorLogger.log(e);
                return false;
            }
        }
    }

    final class FadeOutListener implements Animation.AnimationListener {
        /**
         * The bar to hide once the fade-out ends.
         */
        private ProgressBar progressBar;

        public FadeOutListener(ProgressBar progressBar) {
            this.progressBar = progressBar;
        }

        @Override
        public final void onAnimationStart(Animation animation) {
        }

        @Override
        public final void onAnimationRepeat(Animation animation) {
        }

        @Override
        public final void onAnimationEnd(Animation animation) {
            // Called when the fade-out ends, leaving the bar invisible and taking no layout space.
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Signs out of the forum in the background and clears the session.
     */
    private final class SignOutTask extends BackgroundTask {
        private boolean loggedOut;

        @Override
        protected final Object doInBackground() {
            // The logout result is stored in loggedOut; once logout returns, the manager's session
            // and cookies are cleared whatever it returned.
            loggedOut = app.forumManager.logout(moduleId);
            app.forumManager.session = null;
            app.forumManager.sessionCookies = null;
            return null;
        }

        @Override
        protected final void onPostExecute(Object result) {
            try {
                // Returns early when the fragment is detached; no other work happens after the
                // background step.
                if (!isAdded()) return;
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }

        @Override
        protected final void onCancelled() {
        }

        @Override
        protected final void onPreExecute() {
        }
    }

    /**
     * Rows come from c(), each drawn with the layout from d() and bound by a(c_2, View);
     * AccountCardHeader draws the title area.
     */
    public final class AccountCard extends a_2 {
        private List<c_2> cards;

        public AccountCard(Context context) {
            super(context);
        }

        @Override
        protected final i a() {
            // A signed-in user with a non-empty user name gets that name and avatar URL; otherwise
            // the title is the generic account string and avatarUrl stays null, so the header
            // shows the default avatar.
            AccountCardHeader header = new AccountCardHeader(v);
            if (user.isSignedIn() && !TextUtils.isEmpty(user.account.userName)) {
                header.A = user.account.userName;
                header.avatarUrl = user.account.avatarUrl;
            } else {
                header.A = getString(R.string.account);
            }
            return header;
        }

        @Override
        protected final void b() {
            this.a(false);
        }

        @Override
        protected final List<c_2> c() {
            // Row order is fixed by the checks below. A signed-out user on a forum whose
            // signUpEnabled is "1" gets SIGNIN then SIGNUP; a signed-in user with messaging and
            // conversations enabled gets MESSAGE, CONVERSATION, PROFILE then SIGNOUT.
            cards = new ArrayList<>();

            if (!user.isSignedIn()) {
                AccountCardItem sign_in = new AccountCardItem(this);
                sign_in.title = getString(R.string.sign_in);
                sign_in.key = "SIGNIN";
                sign_in.iconResId = R.drawable.ic_person_grey600_18dp;
                cards.add(sign_in);
            }

            // signUpEnabled must be exactly "1"; when the config is still null, for example after
            // a failed load, only the sign-in row shows.
            if (!user.isSignedIn() && user.config != null && user.config.signUpEnabled != null
                    && user.config.signUpEnabled.equals("1")) {
                AccountCardItem sign_up = new AccountCardItem(this);
                sign_up.title = getString(R.string.sign_up);
                sign_up.key = "SIGNUP";
                sign_up.iconResId = R.drawable.ic_person_grey600_18dp;
                cards.add(sign_up);
            }

            if (user.isSignedIn() && user.isMessagingEnabled()) {
                AccountCardItem message = new AccountCardItem(this);
                message.title = getString(R.string.messages);
                message.key = "MESSAGE";
                message.iconResId = R.drawable.ic_message_grey600_18dp;
                cards.add(message);
            }

            if (user.isSignedIn() && user.isConversationEnabled()) {
                AccountCardItem conversation = new AccountCardItem(this);
                conversation.title = getString(R.string.conversations);
                conversation.key = "CONVERSATION";
                conversation.iconResId = R.drawable.ic_message_grey600_18dp;
                cards.add(conversation);
            }

            if (user.isSignedIn()) {
                AccountCardItem profile = new AccountCardItem(this);
                profile.title = getString(R.string.profile);
                profile.key = "PROFILE";
                profile.iconResId = R.drawable.ic_account_circle_grey600_48dp;
                cards.add(profile);
            }

            if (user.isSignedIn()) {
                AccountCardItem sign_out = new AccountCardItem(this);
                sign_out.title = getString(R.string.sign_out);
                sign_out.key = "SIGNOUT";
                sign_out.iconResId = R.drawable.ic_person_grey600_18dp;
                cards.add(sign_out);
            }

            return cards;
        }

        /**
         * The cast relies on c() creating only AccountCardItem rows.
         */
        @Override
        public final View a(c_2 item, View view) {
            TextView row_label = (TextView) view.findViewById(R.id.row_label);
            TextView row_value = (TextView) view.findViewById(R.id.row_value);
            ImageView image = (ImageView) view.findViewById(R.id.icon);

            AccountCardItem cardItem = (AccountCardItem) item;
            row_label.setText(cardItem.title);
            row_value.setText(cardItem.value);
            image.setImageResource(cardItem.iconResId);
            // Alpha 200 of 255 leaves the tint slightly transparent over the grey icons.
            image.setColorFilter(Color.argb(200, 60, 178, 239)); //blue


            return view;
        }

        @Override
        public final int d() {
            // Same theme test as the fragment's layout, so rows match the screen's dark or light
            // variant.
            if (app.settings.theme.PrimaryBgColor.equals("DARK")) {
                return R.layout.forum_account_cardwithlist_item_dark;
            } else {
                return R.layout.forum_account_cardwithlist_item_light;
            }
        }

        /**
         * key selects the action taken on a tap; title, value and iconResId are what a(c_2, View)
         * binds into the row.
         */
        public final class AccountCardItem extends a_3 {
            public String title;
            public String value;
            public int iconResId;
            public String key;

            public AccountCardItem(b_2 parentCard) {
                super(parentCard);
                // Dispatches on key with equals, so key must be set before a tap; c() sets it on
                // every row it creates.
                this.a(new d_2() {
                    @Override
                    public void a(c_2 card) {
                        AccountCardItem cardItem = (AccountCardItem) card;
                        if (cardItem.key.equals("MESSAGE")) {
                            Intent intent = new Intent(app, ForumMessageActivity.class);
                            intent.putExtra("ARG_MODULE_ID", moduleId);
                            app.startActivity(intent);
                        } else if (cardItem.key.equals("CONVERSATION")) {
                            Intent intent = new Intent(app, ForumConversationActivity.class);
                            intent.putExtra("ARG_MODULE_ID", moduleId);
                            app.startActivity(intent);
                        } else if (cardItem.key.equals("SETTINGS")) {
                            Intent intent = new Intent(app, ForumSettingsActivity.class);
                            intent.putExtra("ARG_MODULE_ID", moduleId);
                            app.startActivity(intent);
                        } else if (cardItem.key.equals("PEOPLE")) {
                            Intent intent = new Intent(app, ForumPeopleActivity.class);
                            intent.putExtra("ARG_MODULE_ID", moduleId);
                            app.startActivity(intent);
                        } else if (cardItem.key.equals("PROFILE")) {
                            // Sign-in state is checked again because it may have changed since the
                            // card was built.
                            if (user.isSignedIn()) {
                                Intent intent = new Intent(app, ForumProfileActivity.class);
                                intent.putExtra("ARG_MODULE_ID", moduleId);
                                intent.putExtra("ARG_USER_NAME", user.account.userName);
                                intent.putExtra("ARG_USER_ID", user.account.userId);
                                app.startActivity(intent);
                            }
                        } else if (cardItem.key.equals("SIGNIN")) {
                            Intent intent = new Intent(app, ForumSignInActivity.class);
                            intent.putExtra("ARG_MODULE_ID", moduleId);
                            // Started through the host activity, so the result is delivered to the
                            // activity's onActivityResult, which this fragment receives only if
                            // the activity passes it on.
                            getActivity().startActivityForResult(intent, 3);
                        } else if (cardItem.key.equals("SIGNUP")) {
                            Intent intent = new Intent(app, ForumSignUpActivity.class);
                            intent.putExtra("ARG_MODULE_ID", moduleId);
                            getActivity().startActivityForResult(intent, 7);
                        } else if (cardItem.key.equals("SIGNOUT")) {
                            // Tapping "no" just dismisses the dialog, since the negative button
                            // has no listener.
                            new AlertDialog.Builder(getActivity())
                                    .setIcon(android.R.drawable.ic_dialog_alert)
                                    .setMessage(getString(R.string.sign_out_prompt))
                                    .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // The account is cleared at once, so a card built
                                            // after this point shows the signed-out rows.
                                            user.account = null;

                                            // Both stored values are saved as null, so they no
                                            // longer hold the old username and password for this
                                            // forum.
                                            app.credentials.saveUsername(user, null);
                                            app.credentials.savePassword(user, null);

                                            // The server logout runs in the background after local
                                            // state is cleared; the refresh below does not wait
                                            // for it.
                                            new SignOutTask().execute();

                                            ((MainActivity) getActivity()).refreshNavigation();

                                        }
                                    })
                                    .setNegativeButton(getString(R.string.no), null).show();
                        }
                    }
                });
            }
        }

        /**
         * Uses the shared header layout; the fields it binds are set in AccountCard.a().
         */
        public final class AccountCardHeader extends i {
            public String avatarUrl;

            public AccountCardHeader(Context context) {
                super(context, R.layout.forum_account_cardwithlist_header_main);
            }

            @Override
            public final void a(View view) {
                // Each view lookup is null-checked, so a layout lacking the icon or title simply
                // skips that part.
                if (view != null) {
                    SimpleDraweeView icon = (SimpleDraweeView) view.findViewById(R.id.card_header_ico);
                    if (icon != null) {
                        try {
                            // Without an avatar, show the default one for the theme
                            if (TextUtils.isEmpty(avatarUrl)) {
                                // The default avatar drawable follows the same "DARK" theme test
                                // as the rest of the screen.
                                if (app.settings.theme.PrimaryBgColor.equals("DARK")) {
                                    icon.setController(com.facebook.drawee.a.a.a_2.a.b()
                                            .a(com.facebook.imagepipeline.l.b_2.a(R.drawable.default_avatar_dark).a())
                                            .a(false)
                                            .a(icon.getController())
                                            .c());
                                } else {
                                    icon.setController(com.facebook.drawee.a.a.a_2.a.b()
                                            .a(com.facebook.imagepipeline.l.b_2.a(R.drawable.default_avatar_light).a())
                                            .a(false)
                                            .a(icon.getController())
                                            .c());
                                }

                            } else {
                                // Otherwise the URL is parsed and set through a new controller
                                // that is given the icon's current one; any exception is logged
                                // and leaves the icon as it was.
                                icon.setController(com.facebook.drawee.a.a.a_2.a.b()
                                        .a(com.facebook.imagepipeline.l.b_2.a(Uri.parse(avatarUrl)).a())
                                        .a(false)
                                        .a(icon.getController())
                                        .c());
                            }
                        } catch (Exception e) {
                            ErrorLogger.log(e);
                        }
                    }

                    TextView title = (TextView) view.findViewById(R.id.card_header_title);
                    if (title != null) {
                        // Shows the text assigned in AccountCard.a(): the user name or the generic
                        // account string.
                        title.setText(this.A);

                        if (app.settings.theme.PrimaryBgColor.equals("DARK")) {
                            // The title colour is taken from the theme's resources so it reads
                            // against the card background.
                            title.setTextColor(app.getResources().getColor(R.color.theme_dark_title));
                        } else {
                            title.setTextColor(app.getResources().getColor(R.color.theme_light_title));
                        }
                    }
                }
            }
        }
    }

    /**
     * Always has a statistics row and adds a people row ahead of it when the forum allows it.
     */
    public final class ForumCard extends a_2 {
        private List<c_2> cards;

        public ForumCard(Context context) {
            super(context);
        }

        @Override
        protected final i a() {
            ForumCardHeader header = new ForumCardHeader(v);
            // The title is always the fixed forum string; iconUrl is not assigned here, so
            // ForumCardHeader hides the icon.
            header.A = getString(R.string.forum);
            return header;
        }

        @Override
        protected final void b() {
            this.a(false);
        }

        @Override
        protected final List<c_2> c() {
            // Restricted users and an unloaded config never get the people row. A signed-out user
            // with peopleEnabled "0" sees only STATISTICS; a signed-in, unrestricted user with a
            // loaded config sees PEOPLE then STATISTICS.
            cards = new ArrayList<>();

            // The member list is shown when the forum allows it, or to signed-in users
            if (user.config != null && !user.isRestricted()
                    && ((user.config.peopleEnabled != null && user.config.peopleEnabled.equals("1")) || user.isSignedIn())) {
                ForumCardItem people = new ForumCardItem(this);
                people.title = getString(R.string.people);
                people.key = "PEOPLE";
                people.iconResId = R.drawable.ic_group_grey600_48dp;
                cards.add(people);
            }

            // Added unconditionally, so the list is never empty.
            ForumCardItem statistics = new ForumCardItem(this);
            statistics.title = getString(R.string.statistics);
            statistics.key = "STATISTICS";
            statistics.iconResId = R.drawable.ic_view_list_grey600_18dp;
            cards.add(statistics);

            return cards;
        }

        @Override
        public final View a(c_2 item, View view) {
            TextView row_label = (TextView) view.findViewById(R.id.row_label);
            TextView row_value = (TextView) view.findViewById(R.id.row_value);
            ImageView image = (ImageView) view.findViewById(R.id.icon);

            // The cast relies on c() creating only ForumCardItem rows.
            ForumCardItem cardItem = (ForumCardItem) item;
            row_label.setText(cardItem.title);
            row_value.setText(cardItem.value);
            image.setImageResource(cardItem.iconResId);
            image.setColorFilter(Color.argb(200, 60, 178, 239)); //blue

            return view;
        }

        @Override
        public final int d() {
            // Same theme test and row layouts as AccountCard.d().
            if (app.settings.theme.PrimaryBgColor.equals("DARK")) {
                return R.layout.forum_account_cardwithlist_item_dark;
            } else {
                return R.layout.forum_account_cardwithlist_item_light;
            }
        }

        /**
         * key selects the action taken on a tap; the other fields are bound into the row by a(c_2,
         * View).
         */
        public final class ForumCardItem extends a_3 {
            public String title;
            public String value;
            public int iconResId;
            public String key;

            public ForumCardItem(b_2 parentCard) {
                super(parentCard);

                this.a(new d_2() {
                    @Override
                    public final void a(c_2 card) {
                        ForumCardItem cardItem = (ForumCardItem) card;
                        // Only STATISTICS and PEOPLE start an activity; any other key does
                        // nothing.
                        if (cardItem.key.equals("STATISTICS")) {
                            Intent intent = new Intent(app, ForumStatisticsActivity.class);
                            intent.putExtra("ARG_MODULE_ID", moduleId);
                            app.startActivity(intent);
                        } else if (cardItem.key.equals("PEOPLE")) {
                            Intent intent = new Intent(app, ForumPeopleActivity.class);
                            intent.putExtra("ARG_MODULE_ID", moduleId);
                            app.startActivity(intent);
                        }
                    }
                });

            }
        }

        /**
         * Draws the title area of the forum card with the same layout as the account header.
         */
        public final class ForumCardHeader extends i {
            public String iconUrl;

            public ForumCardHeader(Context context) {
                super(context, R.layout.forum_account_cardwithlist_header_main);
            }

            @Override
            public final void a(View view) {
                if (view != null) {
                    SimpleDraweeView icon = (SimpleDraweeView) view.findViewById(R.id.card_header_ico);
                    if (icon != null) {

                        // With no icon URL the icon view is removed from the layout instead of
                        // showing a default image.
                        if (TextUtils.isEmpty(iconUrl)) {
                            icon.setVisibility(View.GONE);
                        } else {
                            try {
                                // The parsed URL is set through a new controller given the icon's
                                // current one; failures are logged and the icon stays as it was.
                                icon.setController(com.facebook.drawee.a.a.a_2.a.b()
                                        .a(com.facebook.imagepipeline.l.b_2.a(Uri.parse(iconUrl)).a())
                                        .a(false)
                                        .a(icon.getController())
                                        .c());
                            } catch (Exception e) {
                                ErrorLogger.log(e);
                            }
                        }
                    }

                    TextView title = (TextView) view.findViewById(R.id.card_header_title);
                    if (title != null) {
                        // Shows the fixed forum title set in ForumCard.a(), coloured by the same
                        // theme test as the account header.
                        title.setText(this.A);

                        if (app.settings.theme.PrimaryBgColor.equals("DARK")) {
                            title.setTextColor(app.getResources().getColor(R.color.theme_dark_title));
                        } else {
                            title.setTextColor(app.getResources().getColor(R.color.theme_light_title));
                        }
                    }
                }
            }
        }
    }
}
