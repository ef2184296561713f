/*
 * Keeps one ForumData per module id and fills it from the forum's JSON answers. Every call goes
 * through post, which sends to forumUrl plus a path and attaches sessionCookies. login and
 * openSession set that cookie through sessionOpened, so later requests run in the new session.
 * Credentials must be set with setCredentials before login, and logout clears them along with the
 * module's account and session. Methods that declare exceptions pass IOException and JSONException
 * to the caller; logout instead logs them and carries on.
 */
package com.wellaren.manager;

import com.wellaren.context.Settings;
import com.wellaren.data.forum.ForumData;
import com.wellaren.model.forum.ForumStatistics;
import com.wellaren.service.common.JsonClient;
import com.wellaren.service.common.ServiceResult;
import com.wellaren.util.ErrorLogger;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Talks to the forum over HTTP/JSON and keeps what it learns in each module's ForumData. The
 * session goes with each request as a cookie.
 */
public final class ForumManager {
    /**
     * Manager-wide copies of the last opened session, shared by all modules; sessionCookies holds
     * the ready Cookie header value.
     */
    public String session;
    public String sessionCookies;

    private final Settings settings;
    /**
     * Filled lazily by getForumData; entries are never removed.
     */
    private final Map<Long, ForumData> forums = new HashMap<>();
    private String username;
    private String password;

    public ForumManager(Settings settings) {
        this.settings = settings;
    }

    /**
     * Synchronized so that a lookup and insert from the main and background threads happen as one
     * step, and one id always maps to one ForumData.
     */
    public synchronized ForumData getForumData(long moduleId) {
        ForumData forum = forums.get(moduleId);
        if (forum == null) {
            forum = new ForumData(moduleId);
            forums.put(moduleId, forum);
        }
        return forum;
    }

    public boolean hasCredentials() {
        return username != null && password != null;
    }

    public void setCredentials(String username, String password) {
        this.username = username;
        this.password = password;
    }

    /**
     * The answer's flags replace the module's whole Config. A flag missing from the answer becomes
     * null and so reads as off.
     */
    public void loadConfig(long moduleId) throws IOException, JSONException {
        JSONObject answer = post("config", new JSONObject());
        ForumData.Config config = new ForumData.Config();
        config.signUpEnabled = answer.optString("signUpEnabled", null);
        config.peopleEnabled = answer.optString("peopleEnabled", null);
        config.guestSearchEnabled = answer.optString("guestSearchEnabled", null);
        config.messagingEnabled = answer.optString("messagingEnabled", null);
        config.conversationEnabled = answer.optString("conversationEnabled", null);
        getForumData(moduleId).config = config;
    }

    /**
     * Signs in with the credentials held; without any, nothing is asked of the forum.
     */
    public ServiceResult<ForumData.Account> login(long moduleId) throws IOException, JSONException {
        ServiceResult<ForumData.Account> result = new ServiceResult<>();
        // The result then has success false and no message or data, which ForumSignInActivity
        // reports as request_failed.
        if (!hasCredentials()) return result;

        JSONObject answer = post("login", new JSONObject().put("username", username).put("password", password));
        result.success = answer.optBoolean("success");
        result.message = answer.optString("message", null);
        if (result.success) {
            // account is required only on success. getJSONObject throws if it is absent, before
            // any session or account is stored.
            JSONObject account = answer.getJSONObject("account");
            result.data = new ForumData.Account();
            result.data.userName = account.optString("userName", null);
            result.data.avatarUrl = account.optString("avatarUrl", null);
            result.data.userId = account.optLong("userId");
            result.data.restricted = account.optBoolean("restricted");
            sessionOpened(moduleId, answer.getString("session"));
            getForumData(moduleId).account = result.data;
        }
        return result;
    }

    /**
     * Ends the session on the forum and forgets the account and the credentials held. Returns
     * whether the forum ended it.
     */
    public boolean logout(long moduleId) {
        boolean loggedOut = false;
        try {
            loggedOut = post("logout", new JSONObject()).optBoolean("success");
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        // Runs even when the post threw, so the local sign-out happens whatever the forum
        // answered.
        ForumData forum = getForumData(moduleId);
        forum.session = null;
        forum.account = null;
        setCredentials(null, null);
        return loggedOut;
    }

    /** Opens a guest session with the forum. */
    public void openSession(long moduleId) throws IOException, JSONException {
        sessionOpened(moduleId, post("session", new JSONObject()).getString("session"));
    }

    public ServiceResult<ForumStatistics> getStatistics(long moduleId) throws IOException, JSONException {
        JSONObject answer = post("statistics", new JSONObject());
        ServiceResult<ForumStatistics> result = new ServiceResult<>();
        result.success = answer.optBoolean("success");
        result.message = answer.optString("message", null);
        JSONObject data = answer.optJSONObject("data");
        if (data != null) {
            result.data = new ForumStatistics();
            result.data.totalThreads = number(data, "totalThreads");
            result.data.totalPosts = number(data, "totalPosts");
            result.data.totalMembers = number(data, "totalMembers");
            result.data.activeMembers = number(data, "activeMembers");
            result.data.totalOnline = number(data, "totalOnline");
            result.data.guestOnline = number(data, "guestOnline");
        }
        return result;
    }

    /**
     * For id abc, the module and the manager both record abc and the header becomes session=abc.
     */
    private void sessionOpened(long moduleId, String id) {
        getForumData(moduleId).session = id;
        session = id;
        sessionCookies = "session=" + id;
    }

    private JSONObject post(String path, JSONObject request) throws IOException, JSONException {
        return JsonClient.post(settings.forumUrl + "/" + path, request, sessionCookies);
    }

    /**
     * A missing key gives null, as when data lacks totalPosts. A present value that is not a
     * number throws JSONException.
     */
    private static Long number(JSONObject data, String key) throws JSONException {
        return data.has(key) ? data.getLong(key) : null;
    }
}
