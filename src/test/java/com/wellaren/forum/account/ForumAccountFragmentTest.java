package com.wellaren.forum.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;

import com.chalax.bts.diary.R;
import com.wellaren.ServerFixture;
import com.wellaren.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ForumAccountFragmentTest extends ServerFixture {

    @Test
    public void signedOutTabOffersSignInAndSignUp() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();

        ViewGroup account = (ViewGroup) activity.findViewById(R.id.card_account);
        ViewGroup forum = (ViewGroup) activity.findViewById(R.id.card_forum);
        assertEquals("Account", header(account));
        assertEquals(Arrays.asList("Sign in", "Sign up"), rows(account));
        assertEquals(Arrays.asList("Statistics"), rows(forum));
        assertEquals(View.VISIBLE, account.getVisibility());
    }
}
