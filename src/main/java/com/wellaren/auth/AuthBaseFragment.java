package com.wellaren.auth;

import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.chalax.bts.diary.R;
import com.wellaren.activity.auth.AuthLoadingListener;
import com.wellaren.data.api.LoginResult;

/**
 * The base of the login screens.
 */
public abstract class AuthBaseFragment extends Fragment {
    protected AuthLoadingListener loadingListener;

    protected void showToast(int messageId) {
        showToast(getString(messageId));
    }

    protected void showToast(CharSequence message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
    }

    /** Shows the server's message for a refused request, or that the server was not reached. */
    protected void showRefusal(LoginResult result) {
        showToast(result != null && result.message != null ? result.message : getString(R.string.request_failed));
    }
}
