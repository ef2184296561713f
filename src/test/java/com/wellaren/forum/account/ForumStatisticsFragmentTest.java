/*
 * Opens ForumStatisticsActivity for forum module 1 against the local server and checks the
 * statistics card. It expects one row per value the server gives, with numbers grouped by commas
 * and long values cut. When the forum refuses the session, it expects the empty view and a toast.
 * It also checks how refresh reacts to changed data and to repeated taps.
 */
package com.wellaren.forum.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.chalax.bts.diary.R;
import com.wellaren.ServerFixture;
import com.wellaren.activity.forum.ForumStatisticsActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ForumStatisticsFragmentTest extends ServerFixture {
    private Activity activity;

    private void start() {
        // The module id is passed as a long extra.
        Intent intent = new Intent(app, ForumStatisticsActivity.class).putExtra("ARG_MODULE_ID", 1L);
        activity = Robolectric.buildActivity(ForumStatisticsActivity.class, intent).setup().get();
        settle();
    }

    private ViewGroup card() {
        return (ViewGroup) activity.findViewById(R.id.card_statistics_stats);
    }

    @Test
    public void opensASessionAndShowsARowPerValue() {
        start();

        assertNotNull(app.forumManager.getForumData(1).session);
        assertEquals("Statistics", header(card()));
        // Row order is fixed: threads, posts, members, active members, online and guests online.
        assertEquals(Arrays.asList("Threads: 2", "Posts: 1,234", "Members: 2", "Active members: 0", "Online: 1", "Guests online: 1"), rows(card()));
        assertEquals(View.GONE, activity.findViewById(R.id.empty).getVisibility());

        tapRow(card(), 1);
        // Tapping a row toasts its full value.
        assertEquals("1,234", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void longValuesAreCutAndRefreshLeavesOutWhatTheForumNoLongerGives() throws Exception {
        forum.getJSONArray("threads").getJSONObject(0).put("posts", 1234567890123456789L);
        start();
        // The grouped 25-character value 1,234,567,890,123,456,789 is cut to its first 19
        // characters and followed by "...".
        assertEquals("Posts: 1,234,567,890,123,4...", rows(card()).get(1));

        // Removing threads from the live data only changes the server's next answer, so the
        // refresh is what sees it.
        forum.remove("threads");
        shadowOf(activity).clickMenuItem(R.id.menu_refresh);
        settle();
        // Threads and Posts both disappear once threads is gone.
        assertEquals(Arrays.asList("Members: 2", "Active members: 0", "Online: 1", "Guests online: 1"), rows(card()));
    }

    @Test
    public void aRefusalShowsTheEmptyViewAndTheMessageAndRefreshWaitsForTheLastLoad() {
        app.forumManager.getForumData(1).session = "ended";
        // A stale session and cookie are planted so that the server refuses the first load.
        app.forumManager.sessionCookies = "session=ended";
        start();

        assertEquals(View.GONE, card().getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty).getVisibility());
        assertEquals("The forum session has ended", ShadowToast.getTextOfLatestToast());

        // Two refreshes in a row should add only one more refusal toast, making 2 with the first
        // load's. A refresh while a load is running is expected not to start another.
        shadowOf(activity).clickMenuItem(R.id.menu_refresh);
        shadowOf(activity).clickMenuItem(R.id.menu_refresh);
        settle();
        assertEquals(2, ShadowToast.shownToastCount());
    }
}
