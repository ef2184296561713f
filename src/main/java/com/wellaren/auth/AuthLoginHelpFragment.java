/*
 * Lets a user ask for a password reset by email, then turns the same submit button into a way back
 * to login. onClick has two states, kept in emailSent. Before a successful reset it validates the
 * email and calls submitEmail; afterwards it hands control to the host through onHelpEmailSent.
 * The host activity must implement AuthLoadingListener and AuthLoginHelpListener, as onAttach
 * enforces.
 */
package com.wellaren.auth;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellaren.activity.auth.AuthLoadingListener;
import com.wellaren.activity.auth.AuthOptions;
import com.wellaren.context.ApplicationContext;
import com.wellaren.data.api.LoginResult;
import com.chalax.bts.diary.R;

public final class AuthLoginHelpFragment extends AuthBaseFragment implements View.OnClickListener {
    public interface AuthLoginHelpListener {
        public void onHelpEmailSent();
    }

    private AuthLoginHelpListener listener;

    /**
     * Becomes true only in submitEmail's success branch; it decides what the submit button does.
     */
    private boolean emailSent = false;

    private AuthOptions authOptions;

    private TextView instructionsView;

    private EditText emailInput;

    private Button submitButton;

    public static AuthLoginHelpFragment newInstance(Bundle configOptions) {
        AuthLoginHelpFragment loginHelpFragment = new AuthLoginHelpFragment();
        loginHelpFragment.setArguments(configOptions);
        return loginHelpFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        authOptions = AuthOptions.fromBundle(getArguments(), getActivity());

        View v = inflater.inflate(R.layout.auth_login_help_fragment, container, false);

        ImageView logo = (ImageView) v.findViewById(R.id.app_logo);
        instructionsView = (TextView) v.findViewById(R.id.login_help_instructions);
        emailInput = (EditText) v.findViewById(R.id.login_help_email_input);
        submitButton = (Button) v.findViewById(R.id.login_help_submit);

        if (logo != null && authOptions.logoResId != null) {
            logo.setImageResource(authOptions.logoResId);
        }

        // submitButton is used without a null check, so the layout must contain login_help_submit,
        // while the logo is optional.
        submitButton.setOnClickListener(this);

        return v;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Both interfaces are required; the first missing one throws IllegalArgumentException.
        if (!(activity instanceof AuthLoadingListener)) {
            throw new IllegalArgumentException("Activity must implemement AuthOnLoadingListener");
        }
        loadingListener = (AuthLoadingListener) activity;

        if (!(activity instanceof AuthLoginHelpListener)) {
            throw new IllegalArgumentException("Activity must implemement AuthOnLoginHelpSuccessListener");
        }
        listener = (AuthLoginHelpListener)activity;
    }

    @Override
    public void onClick(View v) {
        if (!emailSent) {
            String email = emailInput.getText().toString();
            // An empty email only shows a toast and sends nothing.
            if (email.length() == 0) {
                showToast(R.string.auth_no_email_toast);
            } else {
                submitEmail(email);
            }
        } else {
            listener.onHelpEmailSent();
        }
    }

    /**
     * Asks the app's server to mail a link that resets the password. Once it is sent, the
     * instructions say so and the button leads back to the login.
     */
    private void submitEmail(final String email) {
        // Read once here and held in a final local so the anonymous request can use it.
        final ApplicationContext appContext = (ApplicationContext) getActivity().getApplicationContext();
        new ServerRequest() {
            @Override
            protected LoginResult send() throws Exception {
                return appContext.authManager.authService.resetPassword(email);
            }

            @Override
            protected void onAnswer(LoginResult reset) {
                // A null answer or any status other than SUCCESS goes to showRefusal, and
                // emailSent stays false, so the next click submits again.
                if (reset != null && "SUCCESS".equals(reset.status)) {
                    instructionsView.setText(R.string.auth_login_help_email_sent);
                    emailInput.setVisibility(View.GONE);
                    submitButton.setText(R.string.auth_login_help_login_again_button_label);
                    emailSent = true;
                } else {
                    showRefusal(reset);
                }
            }
        }.execute();
    }
}
