/*
 * Creates the app-wide settings, managers and forum credential store once at startup. Screens
 * reach them by casting getApplication(). Every activity started from this context is routed into
 * a new task.
 */
package com.wellaren.context;

import android.app.Application;
import android.content.Intent;

import com.wellaren.data.forum.ForumCredentials;
import com.wellaren.manager.AuthManager;
import com.wellaren.manager.ForumManager;

/**
 * The application: it holds the settings and the managers that the screens share.
 */
public class ApplicationContext extends Application {
    public Settings settings;
    public AuthManager authManager;
    public ForumManager forumManager;
    public ForumCredentials credentials;

    @Override
    public void onCreate() {
        super.onCreate();
        // Settings comes first because both managers are built from it.
        settings = new Settings(getResources());
        authManager = new AuthManager(settings);
        forumManager = new ForumManager(settings);
        credentials = new ForumCredentials(this);
    }

    /**
     * The screens start activities from the application context, which has no task of its own, so
     * each such start opens a new one.
     */
    @Override
    public void startActivity(Intent intent) {
        // The flag is added to the caller's own Intent object.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        super.startActivity(intent);
    }
}
