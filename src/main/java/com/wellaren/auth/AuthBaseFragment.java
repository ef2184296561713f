/*
 * Gives the login screens shared toasts and a pattern for server calls. A ServerRequest runs send
 * on the background thread and turns any exception into a null answer. It then delivers the answer
 * on the main thread, but only while the fragment is still added.
 */
package com.wellaren.auth;

import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.chalax.bts.diary.R;
import com.wellaren.activity.auth.AuthLoadingListener;
import com.wellaren.data.api.LoginResult;
import com.wellaren.task.BackgroundTask;
import com.wellaren.util.ErrorLogger;

/**
 * The base of the login screens.
 */
public abstract class AuthBaseFragment extends Fragment {
    protected AuthLoadingListener loadingListener;

    protected void showToast(int messageId) {
        // Resolving the string needs the fragment to be attached to a context.
        showToast(getString(messageId));
    }

    protected void showToast(CharSequence message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
    }

    /** Shows the server's message for a refused request, or that the server was not reached. */
    protected void showRefusal(LoginResult result) {
        showToast(result != null && result.message != null ? result.message : getString(R.string.request_failed));
    }

    /**
     * A request to the app's server, sent in the background. Its answer, or null when the server
     * was not reached, comes to onAnswer on the main thread while the fragment is added.
     */
    protected abstract class ServerRequest extends BackgroundTask {
        protected abstract LoginResult send() throws Exception;

        protected abstract void onAnswer(LoginResult result);

        @Override
        protected final Object doInBackground() {
            try {
                return send();
            } catch (Exception e) {
                ErrorLogger.log(e);
                return null;
            }
        }

        @Override
        protected final void onPostExecute(Object result) {
            // A screen removed while the request ran gets no callback, so onAnswer never touches a
            // detached fragment.
            if (isAdded()) onAnswer((LoginResult) result);
        }
    }
}
