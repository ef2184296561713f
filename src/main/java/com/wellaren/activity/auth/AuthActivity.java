/*
 * Runs the app-server login flow in one activity whose content view swaps between screens. Each
 * screen is built from the same options bundle and calls back into this activity through the
 * listener interfaces it implements. Sign-up goes over login on the back stack, help returns by
 * popping that stack, and success closes the activity. Activity results reach the screens only as
 * events on the default EventBus.
 */
package com.wellaren.activity.auth;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.chalax.bts.diary.R;
import com.wellaren.auth.AuthLoginFragment;
import com.wellaren.auth.AuthLoginHelpFragment;
import com.wellaren.auth.AuthSignupFragment;
import com.wellaren.data.LoginEvent;

import de.greenrobot.event.EventBus;

/**
 * Hosts the login screens: the login first, then sign-up or login help over it.
 */
public final class AuthActivity extends AppCompatActivity implements AuthLoginFragment.AuthLoginFragmentListener,
        AuthLoginSuccessListener, AuthLoadingListener, AuthLoginHelpFragment.AuthLoginHelpListener {
    /** The login options, given to each screen as its arguments. */
    Bundle options;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Rebuilt on every creation, including recreation, because later screens such as sign-up
        // are made from it after the first screen is restored.
        options = new Bundle();
        options.putInt("logoResId", R.drawable.app_logo);
        options.putBoolean("googleLoginEnabled", true);
        // The fragment manager restores the login screen after a recreation, so it is added only
        // the first time.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, AuthLoginFragment.newInstance(options)).commit();
        }
    }

    /** The username and password login is turned off, so nothing asks for it. */
    @Override
    public void onLoginRequested(String username, String password) {
    }

    @Override
    public void onSignupRequested() {
        // replace together with addToBackStack lets Back return to the login screen.
        getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, AuthSignupFragment.newInstance(options, null, null))
                .addToBackStack(null).commit();
    }

    @Override
    public void onHelpEmailSent() {
        getSupportFragmentManager().popBackStack();
    }

    @Override
    public void onLoginSuccess() {
        finish();
    }

    /** Results, such as the Google account resolution's, go to the login screen over the bus. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        EventBus.getDefault().post(new LoginEvent(requestCode, resultCode));
    }
}
