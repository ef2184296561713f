/*
 * Turns a login screen's argument bundle into typed options. Boxed fields let an absent key stay
 * null, which usesEmail and other readers must treat as unset. The setters overwrite single
 * options after the bundle has been read.
 */
package com.wellaren.activity.auth;

import android.content.Context;
import android.os.Bundle;

/**
 * What the login screens offer, read from their arguments under the fields' names. An option the
 * arguments do not give is null.
 */
public final class AuthOptions {
    public Integer logoResId;
    public Boolean useEmail;
    public Boolean loginEnabled;
    public String loginButtonText;
    public String signupButtonText;
    public String loginHelpButtonText;
    public Boolean facebookLoginEnabled;
    public String facebookLoginButtonText;
    public Boolean twitterLoginEnabled;
    public String twitterLoginButtonText;
    public Boolean googleLoginEnabled;
    public String googleLoginButtonText;
    public Integer minPasswordLength;
    public String createAccountButtonText;

    public static AuthOptions fromBundle(Bundle bundle, Context context) {
        // For the bundle AuthActivity builds, only logoResId and googleLoginEnabled are set, so
        // every other field reads null.
        AuthOptions options = new AuthOptions();
        // bundle.get with a cast keeps an absent key as null, but a value stored under the key
        // with another type throws ClassCastException here.
        options.logoResId = (Integer) bundle.get("logoResId");
        options.useEmail = (Boolean) bundle.get("useEmail");
        options.loginEnabled = (Boolean) bundle.get("loginEnabled");
        options.loginButtonText = bundle.getString("loginButtonText");
        options.signupButtonText = bundle.getString("signupButtonText");
        options.loginHelpButtonText = bundle.getString("loginHelpButtonText");
        options.facebookLoginEnabled = (Boolean) bundle.get("facebookLoginEnabled");
        options.facebookLoginButtonText = bundle.getString("facebookLoginButtonText");
        options.twitterLoginEnabled = (Boolean) bundle.get("twitterLoginEnabled");
        options.twitterLoginButtonText = bundle.getString("twitterLoginButtonText");
        options.googleLoginEnabled = (Boolean) bundle.get("googleLoginEnabled");
        options.googleLoginButtonText = bundle.getString("googleLoginButtonText");
        options.minPasswordLength = (Integer) bundle.get("minPasswordLength");
        options.createAccountButtonText = bundle.getString("createAccountButtonText");
        return options;
    }

    public void setUseEmail(boolean useEmail) {
        this.useEmail = useEmail;
    }

    public void setLoginEnabled(boolean loginEnabled) {
        this.loginEnabled = loginEnabled;
    }

    /** Whether the email is the user name. */
    public boolean usesEmail() {
        // Null, as when the bundle has no useEmail, counts as false.
        return useEmail != null && useEmail;
    }
}
