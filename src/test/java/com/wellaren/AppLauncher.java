/*
 * Drives each launcher activity through Robolectric's full setup, then walks its decor view
 * depth-first and prints the visible texts to standard output. Nothing is asserted, so the run
 * passes unless an activity throws.
 */
package com.wellaren;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.wellaren.activity.MainActivity;
import com.wellaren.activity.auth.AuthActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app the way its host does, for a look at it, and is not part of the test run: the
 * stand-in server on this machine (port -Dport, 0 for any free one), then each launcher activity
 * under Robolectric, printing what its screen shows.
 * mvn test -Dtest=AppLauncher -Dport=8080 -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher extends ServerFixture {

    @Test
    public void launch() {
        System.out.println("Stand-in server on " + server.url());
        show(Robolectric.buildActivity(MainActivity.class).setup().get());
        show(Robolectric.buildActivity(AuthActivity.class).setup().get());
    }

    private static void show(Activity activity) {
        settle();
        System.out.println("== " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView());
    }

    /** Prints the visible texts: [hint] for a field, (text) for a button. */
    private static void print(View view) {
        // An invisible view hides its whole subtree, since the recursion stops here.
        if (view.getVisibility() != View.VISIBLE) return;
        // EditText and Button are tested before TextView because both extend it and would
        // otherwise print as plain text.
        if (view instanceof EditText) System.out.println("  [" + ((EditText) view).getHint() + "]");
        else if (view instanceof Button) System.out.println("  (" + ((Button) view).getText() + ")");
        else if (view instanceof TextView && ((TextView) view).getText().length() > 0) System.out.println("  " + ((TextView) view).getText());
        // Children are visited in index order, after their parent's own line.
        if (view instanceof ViewGroup) {
            for (int n = 0; n < ((ViewGroup) view).getChildCount(); n++) print(((ViewGroup) view).getChildAt(n));
        }
    }
}
