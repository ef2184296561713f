/*
 * Sends login, sign-up and password-reset requests to appServerUrl plus a path, and reduces each
 * JSON answer to a LoginResult. The requests carry no cookies. The session token comes back in the
 * result for the caller to keep.
 */
package com.wellaren.service;

import com.wellaren.context.Settings;
import com.wellaren.data.api.LoginRequest;
import com.wellaren.data.api.LoginResult;
import com.wellaren.service.common.JsonClient;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/**
 * The app's server: login, sign-up and password reset over HTTP/JSON.
 */
public final class AuthService {
    private final Settings settings;

    public AuthService(Settings settings) {
        this.settings = settings;
    }

    public LoginResult login(LoginRequest request) throws IOException, JSONException {
        // request.id must be set, since toString is called on it. A null string field is left out
        // of the body, because JSONObject.put drops a null value.
        return call("login", new JSONObject()
                .put("id", request.id.toString())
                .put("provider", request.provider)
                .put("token", request.token)
                .put("name", request.name)
                .put("username", request.username)
                .put("serverClientId", request.serverClientId));
    }

    public LoginResult signup(String username, String password, String email, String name) throws IOException, JSONException {
        return call("signup", new JSONObject()
                .put("username", username)
                .put("password", password)
                .put("email", email)
                .put("name", name));
    }

    /** Asks the server to mail the account's owner a link to reset the password. */
    public LoginResult resetPassword(String email) throws IOException, JSONException {
        return call("password-reset", new JSONObject().put("email", email));
    }

    private LoginResult call(String path, JSONObject request) throws IOException, JSONException {
        // Transport and parse errors propagate. A server error status still yields a result,
        // because JsonClient reads the error body.
        JSONObject answer = JsonClient.post(settings.appServerUrl + "/" + path, request, null);
        LoginResult result = new LoginResult();
        result.status = answer.optString("status", null);
        result.sessionToken = answer.optString("sessionToken", null);
        result.message = answer.optString("message", null);
        return result;
    }
}
