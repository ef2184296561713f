/*
 * Declares an activity with no behaviour beyond AppCompatActivity's defaults.
 */
package com.wellaren.activity.forum;

import android.support.v7.app.AppCompatActivity;

public final class ForumMessageActivity extends AppCompatActivity {
}
