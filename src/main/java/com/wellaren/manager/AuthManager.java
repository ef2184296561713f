/*
 * Holds the app-server session token, null until set, and the AuthService built from the settings.
 */
package com.wellaren.manager;

import com.wellaren.context.Settings;
import com.wellaren.service.AuthService;

/**
 * The user's session with the app's server.
 */
public final class AuthManager {
    public String sessionToken;
    public final AuthService authService;

    public AuthManager(Settings settings) {
        authService = new AuthService(settings);
    }
}
