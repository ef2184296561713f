/*
 * Opens the app on the forum account fragment and relays account changes to it. onCreate adds the
 * fragment under android.R.id.content with the module id from the shared settings, and
 * onActivityResult finds it again by that id, so both rely on it staying there.
 */
package com.wellaren.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.wellaren.context.ApplicationContext;
import com.wellaren.forum.account.ForumAccountFragment;

/**
 * The launcher: it shows the account tab of the forum module that the settings name.
 */
public final class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated activity gets its fragment back from the fragment manager, so a new one is
        // added only on first creation.
        if (savedInstanceState == null) {
            Bundle args = new Bundle();
            args.putLong("ARG_MODULE_ID", ((ApplicationContext) getApplication()).settings.forumModuleId);
            ForumAccountFragment fragment = new ForumAccountFragment();
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
    }

    /** Brings the navigation up to date with the forum user: the menu's search follows it. */
    public void refreshNavigation() {
        // Makes the activity rebuild its options menu.
        supportInvalidateOptionsMenu();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Sign-in (3) and sign-up (7) change the account: the tab reloads as for its request 111
        if (requestCode == 3 || requestCode == 7) {
            getSupportFragmentManager().findFragmentById(android.R.id.content).onActivityResult(111, resultCode, data);
        }
    }
}
