/*
 * Stand-in for the app's server and the forum, which can't be had here: one small HTTP/JSON server
 * on loopback. The app's server logs in with a device account's Google token, signs up and mails
 * password resets (/api/...); the forum gives its config, logs in and out, opens guest sessions
 * and counts its statistics (/forum/...). Its state lives in memory, starting from a data file
 * (stubs/server-data.json), and every answer is computed from that state and the request. The
 * forum's session comes as the cookie "session".
 *
 * Run: java stubserver.StubServer PORT [DATA_FILE]
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class StubServer {
    private final HttpServer http;
    private final JSONObject app;
    private final JSONObject forum;
    /** Open forum sessions: the signed-in forum user, or null for a guest. */
    private final Map<String, JSONObject> sessions = new HashMap<>();
    /** The addresses that password reset mails went to. */
    public final List<String> resetMails = new ArrayList<>();

    public StubServer(int port, JSONObject data) throws IOException, JSONException {
        app = data.getJSONObject("app");
        forum = data.getJSONObject("forum");
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public static JSONObject load(String path) throws IOException, JSONException {
        return new JSONObject(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
    }

    public static void main(String[] args) throws Exception {
        StubServer server = new StubServer(Integer.parseInt(args[0]), load(args.length > 1 ? args[1] : "stubs/server-data.json"));
        System.out.println("Stand-in server on " + server.url());
    }

    public String url() {
        return "http://localhost:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        int code = 200;
        JSONObject answer;
        try {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            answer = answer(exchange.getRequestURI().getPath(), new JSONObject(body.isEmpty() ? "{}" : body),
                    session(exchange.getRequestHeaders().getFirst("Cookie")));
            if (answer == null) {
                code = 404;
                answer = new JSONObject().put("success", false).put("message", "No such request");
            }
        } catch (JSONException e) {
            code = 400;
            answer = new JSONObject();
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String session(String cookies) {
        if (cookies == null) return null;
        for (String cookie : cookies.split(";")) {
            String[] pair = cookie.trim().split("=", 2);
            if (pair.length == 2 && pair[0].equals("session")) return pair[1];
        }
        return null;
    }

    private JSONObject answer(String path, JSONObject request, String session) throws JSONException {
        switch (path) {
            case "/api/login": return googleLogin(request);
            case "/api/signup": return signup(request);
            case "/api/password-reset": return passwordReset(request);
            case "/forum/config": return forum.getJSONObject("config");
            case "/forum/login": return forumLogin(request);
            case "/forum/logout": return logout(session);
            case "/forum/session": return new JSONObject().put("success", true).put("session", openSession(null));
            case "/forum/statistics": return statistics(session);
            default: return null;
        }
    }

    /** The token must be one that the account named in the request was given. */
    private JSONObject googleLogin(JSONObject request) throws JSONException {
        String username = request.optString("username");
        if (!"GOOGLE".equals(request.optString("provider")) || !username.equals(app.getJSONObject("googleTokens").optString(request.optString("token"), null))) {
            return new JSONObject().put("status", "INVALID_TOKEN").put("message", "The Google token was refused");
        }
        if (appUser("username", username) == null) {
            app.getJSONArray("users").put(new JSONObject().put("username", username).put("email", username).put("name", request.optString("name")));
        }
        return loggedIn();
    }

    private JSONObject signup(JSONObject request) throws JSONException {
        String username = request.optString("username");
        if (username.isEmpty() || request.optString("password").isEmpty()) {
            return new JSONObject().put("status", "INVALID").put("message", "A user name and a password are needed");
        }
        if (appUser("username", username) != null) {
            return new JSONObject().put("status", "USERNAME_TAKEN").put("message", "The user name " + username + " is taken");
        }
        app.getJSONArray("users").put(new JSONObject().put("username", username).put("password", request.optString("password"))
                .put("email", request.optString("email", username)).put("name", request.optString("name")));
        return loggedIn();
    }

    private JSONObject passwordReset(JSONObject request) throws JSONException {
        String email = request.optString("email");
        if (appUser("email", email) == null) {
            return new JSONObject().put("status", "UNKNOWN_EMAIL").put("message", "No account uses " + email);
        }
        resetMails.add(email);
        return new JSONObject().put("status", "SUCCESS");
    }

    private JSONObject loggedIn() throws JSONException {
        return new JSONObject().put("status", "SUCCESS").put("sessionToken", UUID.randomUUID().toString());
    }

    private JSONObject appUser(String key, String value) throws JSONException {
        JSONArray users = app.getJSONArray("users");
        for (int n = 0; n < users.length(); n++) {
            if (value.equals(users.getJSONObject(n).optString(key))) return users.getJSONObject(n);
        }
        return null;
    }

    private JSONObject forumLogin(JSONObject request) throws JSONException {
        JSONArray users = forum.getJSONArray("users");
        for (int n = 0; n < users.length(); n++) {
            JSONObject user = users.getJSONObject(n);
            if (user.getString("userName").equals(request.optString("username")) && user.getString("password").equals(request.optString("password"))) {
                JSONObject account = new JSONObject(user, new String[] {"userName", "userId", "avatarUrl", "restricted"});
                return new JSONObject().put("success", true).put("session", openSession(user)).put("account", account);
            }
        }
        return new JSONObject().put("success", false).put("message", "Wrong user name or password");
    }

    private JSONObject logout(String session) throws JSONException {
        boolean open = session != null && sessions.containsKey(session);
        sessions.remove(session);
        return new JSONObject().put("success", open);
    }

    private String openSession(JSONObject user) {
        String id = UUID.randomUUID().toString();
        sessions.put(id, user);
        return id;
    }

    /** Counts what the forum's data holds; a count with nothing to count from is left out. */
    private JSONObject statistics(String session) throws JSONException {
        if (session == null || !sessions.containsKey(session)) {
            return new JSONObject().put("success", false).put("message", "The forum session has ended");
        }
        JSONObject stats = new JSONObject();
        JSONArray threads = forum.optJSONArray("threads");
        if (threads != null) {
            long posts = 0;
            for (int n = 0; n < threads.length(); n++) posts += threads.getJSONObject(n).getLong("posts");
            stats.put("totalThreads", threads.length()).put("totalPosts", posts);
        }
        stats.put("totalMembers", forum.getJSONArray("users").length());
        Set<JSONObject> members = new HashSet<>();
        int guests = 0;
        for (JSONObject user : sessions.values()) {
            if (user == null) guests++;
            else members.add(user);
        }
        stats.put("activeMembers", members.size()).put("totalOnline", sessions.size()).put("guestOnline", guests);
        return new JSONObject().put("success", true).put("data", stats);
    }
}
