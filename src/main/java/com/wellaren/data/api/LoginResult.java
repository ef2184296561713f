/*
 * Filled by AuthService from the answer; a field the answer lacks stays null.
 */
package com.wellaren.data.api;

/**
 * The app server's answer: status "SUCCESS" with a session token, or another status with a
 * message.
 */
public final class LoginResult {
    public String status;
    public String sessionToken;
    public String message;
}
