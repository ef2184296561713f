/*
 * Callback through which a login screen reports a finished login.
 */
package com.wellaren.activity.auth;

public interface AuthLoginSuccessListener {
    /** The user has a session with the app's server. */
    void onLoginSuccess();
}
