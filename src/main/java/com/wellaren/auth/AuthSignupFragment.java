/*
 * Collects the sign-up fields, validates them in a fixed order and asks the app's auth service to
 * create the account. newInstance copies the config bundle and adds the username and password
 * typed on the login screen, which onCreateView writes back into the inputs. onClick shows one
 * toast for the first failing check and calls createAccount only when every check passes. On a
 * SUCCESS answer, the session token goes into the shared ApplicationContext and the host's
 * onLoginSuccess runs.
 */
package com.wellaren.auth;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.wellaren.activity.auth.AuthLoadingListener;
import com.wellaren.activity.auth.AuthLoginSuccessListener;
import com.wellaren.activity.auth.AuthOptions;
import com.wellaren.context.ApplicationContext;
import com.wellaren.data.api.LoginResult;
import com.chalax.bts.diary.R;

public final class AuthSignupFragment extends AuthBaseFragment implements View.OnClickListener {
    private AuthOptions authOptions;

    private EditText usernameInput;

    private EditText passwordInput;

    private EditText confirmPasswordInput;

    private EditText emailInput;

    private EditText nameInput;

    private Button createAccountButton;

    /**
     * Defaults to 6 in onCreateView and is replaced by authOptions.minPasswordLength when that
     * option is set.
     */
    private int minPasswordLength;

    private AuthLoginSuccessListener listener;

    public static AuthSignupFragment newInstance(Bundle configOptions, String username, String password) {
        AuthSignupFragment signupFragment = new AuthSignupFragment();

        // Copying into a new Bundle adds the two prefill keys while leaving the caller's
        // configOptions unchanged.
        Bundle args = new Bundle(configOptions);
        args.putString("com.parse.ui.AuthSignupFragment.USERNAME", username);
        args.putString("com.parse.ui.AuthSignupFragment.PASSWORD", password);

        signupFragment.setArguments(args);
        return signupFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        Bundle args = getArguments();
        authOptions = AuthOptions.fromBundle(args, getActivity());
        minPasswordLength = 6;
        if (authOptions.minPasswordLength != null) {
            minPasswordLength = authOptions.minPasswordLength;
        }
        // These keys must match the ones written in newInstance.
        String username = args.getString("com.parse.ui.AuthSignupFragment.USERNAME");
        String password = args.getString("com.parse.ui.AuthSignupFragment.PASSWORD");

        View v = inflater.inflate(R.layout.auth_signup_fragment, container, false);
        ImageView logo = (ImageView) v.findViewById(R.id.app_logo);
        usernameInput = (EditText) v.findViewById(R.id.signup_username_input);
        passwordInput = (EditText) v.findViewById(R.id.signup_password_input);
        confirmPasswordInput = (EditText) v.findViewById(R.id.signup_confirm_password_input);
        emailInput = (EditText) v.findViewById(R.id.signup_email_input);
        nameInput = (EditText) v.findViewById(R.id.signup_name_input);
        createAccountButton = (Button) v.findViewById(R.id.create_account);

        // usernameInput, passwordInput, confirmPasswordInput and createAccountButton are used
        // without null checks, while emailInput and nameInput are optional and checked where used.
        usernameInput.setText(username);
        passwordInput.setText(password);

        if (logo != null && authOptions.logoResId != null) {
            logo.setImageResource(authOptions.logoResId);
        }

        // In email mode the username field takes the email, so the separate email field is hidden.
        if (authOptions.usesEmail()) {
            usernameInput.setHint(R.string.auth_email_input_hint);
            usernameInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            if (emailInput != null) {
                emailInput.setVisibility(View.GONE);
            }
        }
        if (authOptions.createAccountButtonText != null) {
            createAccountButton.setText(authOptions.createAccountButtonText);
        }
        createAccountButton.setOnClickListener(this);

        return v;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Both listeners are required; the first missing one throws IllegalArgumentException.
        if (!(activity instanceof AuthLoginSuccessListener)) {
            throw new IllegalArgumentException("Activity must implemement AuthOnLoginSuccessListener");
        }
        listener = (AuthLoginSuccessListener)activity;

        if (!(activity instanceof AuthLoadingListener)) {
            throw new IllegalArgumentException("Activity must implemement AuthOnLoadingListener");
        }
        this.loadingListener = (AuthLoadingListener) activity;
    }

    @Override
    public void onClick(View v) {
        String username = usernameInput.getText().toString();
        String password = passwordInput.getText().toString();
        String confirmPassword = confirmPasswordInput.getText().toString();

        // The email comes from the username field in email mode, otherwise from the email field,
        // or is null when that field is absent; a null email skips the email check below.
        String email;
        if (authOptions.usesEmail()) {
            email = usernameInput.getText().toString();
        } else {
            email = emailInput != null ? emailInput.getText().toString() : null;
        }
        String name = nameInput != null ? nameInput.getText().toString() : null;

        // Validate the sign up data
        if (username.length() == 0) {
            if (authOptions.usesEmail()) {
                showToast(R.string.auth_no_email_toast);
            } else {
                showToast(R.string.auth_no_username_toast);
            }
        } else if (password.length() == 0) {
            showToast(R.string.auth_no_password_toast);
        } else if (password.length() < minPasswordLength) {
            // minPasswordLength is passed both as the plural quantity and as the format argument.
            // For example, with the default 6, a five-character password shows the too-short toast
            // naming 6.
            showToast(getResources().getQuantityString(R.plurals.auth_password_too_short_toast,
                minPasswordLength, minPasswordLength));
        } else if (confirmPassword.length() == 0) {
            showToast(R.string.auth_reenter_password_toast);
        } else if (!password.equals(confirmPassword)) {
            showToast(R.string.auth_mismatch_confirm_password_toast);
            // Selecting and focusing the confirm field lets the user retype it directly.
            confirmPasswordInput.selectAll();
            confirmPasswordInput.requestFocus();
        } else if (email != null && email.length() == 0) {
            showToast(R.string.auth_no_email_toast);
        } else if (name != null && name.length() == 0) {
            showToast(R.string.auth_no_name_toast);
        } else {
            // Reached only when every check has passed; email and name can still be null here.
            createAccount(username, password, email, name);
        }
    }

    /**
     * Creates the account on the app's server. Its session token is kept, and the host is told
     * that the user is logged in.
     */
    private void createAccount(final String username, final String password, final String email, final String name) {
        // Held in a final local so the anonymous request can use it.
        final ApplicationContext appContext = (ApplicationContext) getActivity().getApplicationContext();
        new ServerRequest() {
            @Override
            protected LoginResult send() throws Exception {
                return appContext.authManager.authService.signup(username, password, email, name);
            }

            @Override
            protected void onAnswer(LoginResult signup) {
                // The session token is stored before onLoginSuccess runs; a null or non-SUCCESS
                // answer goes to showRefusal and the form keeps its input.
                if (signup != null && "SUCCESS".equals(signup.status)) {
                    appContext.authManager.sessionToken = signup.sessionToken;
                    listener.onLoginSuccess();
                } else {
                    showRefusal(signup);
                }
            }
        }.execute();
    }

}
