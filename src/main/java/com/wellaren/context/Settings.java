/*
 * Reads the app's configuration once from string and integer resources into public fields that the
 * managers and screens read directly.
 */
package com.wellaren.context;

import android.content.res.Resources;

import com.chalax.bts.diary.R;

/**
 * The app's settings, read from resources: the servers' addresses, the forum module and the theme.
 */
public final class Settings {
    public String appServerUrl;
    public String forumUrl;
    public long forumModuleId;
    public final Theme theme = new Theme();

    public static final class Theme {
        public String PrimaryBgColor;
        public String ActionBarBgColor;
    }

    /**
     * Package-private, so only code in this package, such as ApplicationContext, can build it.
     */
    Settings(Resources resources) {
        appServerUrl = resources.getString(R.string.settings_app_server_url);
        forumUrl = resources.getString(R.string.settings_forum_url);
        // getInteger gives an int, which is widened here to the long module id.
        forumModuleId = resources.getInteger(R.integer.settings_forum_module_id);
        theme.PrimaryBgColor = resources.getString(R.string.settings_primary_bg_color);
        theme.ActionBarBgColor = resources.getString(R.string.settings_action_bar_bg_color);
    }
}
