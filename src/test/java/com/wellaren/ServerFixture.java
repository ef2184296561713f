/*
 * Base for Robolectric tests that run the app against a local StubServer. Before each test it
 * loads the server data, starts the server and points the app's API and forum addresses at it.
 * After each test it stops the server. Subclasses call settle() after any action that starts
 * background work. They read and tap cards through rows, tapRow and header, which all assume that
 * a card's first child is its header.
 */
package com.wellaren;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chalax.bts.diary.R;
import com.wellaren.context.ApplicationContext;
import com.wellaren.task.BackgroundTask;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import stubserver.StubServer;

/**
 * Starts the stand-in server from its data file and points the app's settings at it. The server
 * reads the data as it answers, so a test changes it through {@link #forum}.
 */
public abstract class ServerFixture {
    protected StubServer server;
    protected JSONObject forum;
    protected ApplicationContext app;

    @Before
    public void startServer() throws Exception {
        JSONObject data = StubServer.load("stubs/server-data.json");
        forum = data.getJSONObject("forum");
        // The port comes from the system property port, or is 0 when that property is unset or not
        // a number.
        server = new StubServer(Integer.getInteger("port", 0), data);
        app = (ApplicationContext) RuntimeEnvironment.getApplication();
        // Both addresses share the server's base and differ only in the /api and /forum paths.
        app.settings.appServerUrl = server.url() + "/api";
        app.settings.forumUrl = server.url() + "/forum";
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main thread's work and waits until every background task started so far is done. */
    protected static void settle() {
        // The first idle runs work already posted to the main thread, so any background task it
        // starts is queued before the marker task below.
        shadowOf(Looper.getMainLooper()).idle();
        // The marker only proves that earlier tasks are done if BackgroundTask runs its tasks one
        // at a time in the order they were submitted.
        final CountDownLatch done = new CountDownLatch(1);
        new BackgroundTask() {
            @Override
            protected Object doInBackground() {
                done.countDown();
                return null;
            }
        }.execute();
        try {
            done.await();
        } catch (InterruptedException e) {
            // An interrupt fails the test, so callers need no checked exception.
            throw new AssertionError(e);
        }
        // The second idle delivers whatever the finished tasks posted back to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A card's rows after its header, as "label" or "label: value". */
    protected static List<String> rows(ViewGroup card) {
        List<String> rows = new ArrayList<>();
        // Starts at 1 to skip the header, so a card with only a header gives an empty list. Each
        // row must hold row_label and row_value TextViews, or getText() throws a
        // NullPointerException.
        for (int n = 1; n < card.getChildCount(); n++) {
            String value = ((TextView) card.getChildAt(n).findViewById(R.id.row_value)).getText().toString();
            // Example: label Posts with value 1,234 gives "Posts: 1,234", and an empty value gives
            // just the label.
            rows.add(((TextView) card.getChildAt(n).findViewById(R.id.row_label)).getText() + (value.isEmpty() ? "" : ": " + value));
        }
        return rows;
    }

    protected static void tapRow(ViewGroup card, int row) {
        // row is zero-based over the rows after the header, matching the indexes of rows(), so row
        // 0 is child 1.
        card.getChildAt(row + 1).performClick();
    }

    protected static String header(View card) {
        return ((TextView) card.findViewById(R.id.card_header_title)).getText().toString();
    }
}
