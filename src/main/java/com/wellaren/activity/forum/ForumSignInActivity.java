/*
 * Signs a user in to one forum module from a username and password form. A click reads both fields
 * on the main thread. A BackgroundTask then stores them in the shared ForumManager and logs in.
 * Back on the main thread, a successful result saves the credentials for the module and closes
 * with RESULT_OK, while a failure shows a toast and leaves the form open.
 */
package com.wellaren.activity.forum;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.chalax.bts.diary.R;
import com.wellaren.context.ApplicationContext;
import com.wellaren.data.forum.ForumData;
import com.wellaren.service.common.ServiceResult;
import com.wellaren.task.BackgroundTask;
import com.wellaren.util.ErrorLogger;

/**
 * Signs in to the forum module given as ARG_MODULE_ID and saves the credentials; the result is OK
 * once signed in.
 */
public final class ForumSignInActivity extends AppCompatActivity implements View.OnClickListener {
    private ApplicationContext app;
    private long moduleId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forum_sign_in);
        app = (ApplicationContext) getApplication();
        // With no extra, the module id is 0.
        moduleId = getIntent().getLongExtra("ARG_MODULE_ID", 0);
        findViewById(R.id.sign_in_button).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Read here on the main thread, because the views must not be touched from the background
        // task.
        final String username = ((EditText) findViewById(R.id.sign_in_username)).getText().toString();
        final String password = ((EditText) findViewById(R.id.sign_in_password)).getText().toString();
        new BackgroundTask() {
            @Override
            protected Object doInBackground() {
                try {
                    // login reads the credentials the manager holds, so they are set first. They
                    // stay set on the shared manager even when the login fails.
                    app.forumManager.setCredentials(username, password);
                    return app.forumManager.login(moduleId);
                } catch (Exception e) {
                    ErrorLogger.log(e);
                    // A null result makes onPostExecute show the generic request_failed text.
                    return null;
                }
            }

            @Override
            protected void onPostExecute(Object result) {
                ServiceResult<?> login = (ServiceResult<?>) result;
                if (login != null && login.success) {
                    ForumData forum = app.forumManager.getForumData(moduleId);
                    app.credentials.saveUsername(forum, username);
                    app.credentials.savePassword(forum, password);
                    setResult(RESULT_OK);
                    finish();
                } else {
                    // A refusal that carries a server message shows that message. A refusal
                    // without one, or a null result from an exception, falls back to
                    // request_failed.
                    String message = login != null && login.message != null ? login.message : getString(R.string.request_failed);
                    Toast.makeText(ForumSignInActivity.this, message, Toast.LENGTH_LONG).show();
                }
            }
        }.execute();
    }
}
