package com.wellaren.activity.auth;

/**
 * Implemented by the activity that hosts the login screens.
 */
public interface AuthLoadingListener {
}
