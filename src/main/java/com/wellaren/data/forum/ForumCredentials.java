/*
 * Keeps per-module forum credentials in a private SharedPreferences file, keyed by a prefix
 * followed by the module id.
 */
package com.wellaren.data.forum;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user name and password saved for each forum module; saving null forgets them.
 */
public final class ForumCredentials {
    private final SharedPreferences preferences;

    public ForumCredentials(Context context) {
        preferences = context.getSharedPreferences("forum_credentials", Context.MODE_PRIVATE);
    }

    public String getUsername(ForumData forum) {
        // Keys join the prefix and the id, so module 42 reads username_42. Returns null when
        // nothing is saved.
        return preferences.getString("username_" + forum.moduleId, null);
    }

    public String getPassword(ForumData forum) {
        return preferences.getString("password_" + forum.moduleId, null);
    }

    public void saveUsername(ForumData forum, String username) {
        // apply updates the in-memory values at once and writes them to disk in the background.
        preferences.edit().putString("username_" + forum.moduleId, username).apply();
    }

    public void savePassword(ForumData forum, String password) {
        preferences.edit().putString("password_" + forum.moduleId, password).apply();
    }
}
