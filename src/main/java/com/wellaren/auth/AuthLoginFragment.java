/*
 * Builds the login screen from the AuthOptions passed as arguments, showing each sign-in panel
 * only when its option is true and its view exists in the layout. The Google path runs through
 * GoogleApiClient. The Google button calls connect, and onConnected starts a GoogleLoginTask. That
 * task fetches a token for the signed-in account and sends it to the app's auth service; on a
 * SUCCESS status it stores the session token in the shared ApplicationContext and finishes the
 * host activity. Connection failures launch Google's resolution intent once, guarded by
 * resolvingError, and onEventMainThread clears that guard and reconnects when a LoginEvent with
 * status 0 arrives.
 */
package com.wellaren.auth;

import android.accounts.Account;
import android.app.Activity;
import android.content.IntentSender;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.wellaren.activity.auth.AuthLoadingListener;
import com.wellaren.activity.auth.AuthLoginSuccessListener;
import com.wellaren.activity.auth.AuthOptions;
import com.wellaren.context.ApplicationContext;
import com.wellaren.data.LoginEvent;
import com.wellaren.data.api.LoginRequest;
import com.wellaren.data.api.LoginResult;
import com.wellaren.task.BackgroundTask;
import com.chalax.bts.diary.R;
import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;

import java.io.IOException;
import java.util.UUID;

/**
 * Acts as its own GoogleApiClient connection listener, connection-failure listener and result
 * callback for the visible-people load started in onConnected.
 */
public final class AuthLoginFragment extends AuthBaseFragment implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, ResultCallback  {
    /**
     * Host activity, cast in onAttach; the sign-up button forwards to it.
     */
    AuthLoginFragmentListener listener;

    /**
     * Contract the host activity must fulfil; onAttach throws if the activity does not implement
     * it.
     */
    public interface AuthLoginFragmentListener {
        public void onLoginRequested(String username, String password);
        public void onSignupRequested();
    }

    AuthOptions authOptions;

    private ApplicationContext appContext;

    private View loginContainer;

    EditText usernameInput;

    EditText passwordInput;

    private Button loginButton;

    private Button signupButton;

    private TextView loginHelpButton;


    private Button facebookLoginButton;

    private Button twitterLoginButton;

    private Button googleLoginButton;

    private AuthLoginSuccessListener loginSuccessListener;
    /**
     * Built in onCreate but first connected from the Google button's click handler; onConnected,
     * onConnectionSuspended, onConnectionFailed and onEventMainThread all act on this same
     * instance.
     */
    GoogleApiClient googleApiClient;
    /**
     * True while a resolution intent from onConnectionFailed is outstanding, so repeated failures
     * do not launch it again; cleared when sending the intent fails or when a status-0 LoginEvent
     * arrives.
     */
    private boolean resolvingError;
    
    /**
     * Stores the config bundle as fragment arguments so onCreateView can rebuild AuthOptions from
     * them, including after the fragment is recreated.
     */
    public static AuthLoginFragment newInstance(Bundle configOptions) {
        AuthLoginFragment loginFragment = new AuthLoginFragment();
        loginFragment.setArguments(configOptions);
        return loginFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the application to be an ApplicationContext; its authManager is what
        // GoogleLoginTask uses to send the login and to hold the session token.
        appContext = (ApplicationContext) getActivity().getApplicationContext();

        // Requests the Plus API with profile and login scopes and routes connection events back to
        // this fragment; building the client does not connect it.
        googleApiClient = new GoogleApiClient.Builder(getActivity()).addConnectionCallbacks(this).addOnConnectionFailedListener(this).addApi(Plus.API).addScope(Plus.SCOPE_PLUS_PROFILE).addScope(Plus.SCOPE_PLUS_LOGIN).build();
        
        
        if (!b.a.a.c_2.a().b(this)) b.a.a.c_2.a().a(this);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Options are read from the arguments, then email usage and username login are both set to
        // false before any view below is configured.
        authOptions = AuthOptions.fromBundle(getArguments(), getActivity());
        authOptions.setUseEmail(false);
        authOptions.setLoginEnabled(false);
        View v = inflater.inflate(R.layout.auth_login_fragment, container, false);

        ImageView logo = (ImageView) v.findViewById(R.id.app_logo);
        loginContainer = v.findViewById(R.id.auth_login);
        usernameInput = (EditText) v.findViewById(R.id.login_username_input);
        passwordInput = (EditText) v.findViewById(R.id.login_password_input);
        loginHelpButton = (Button) v.findViewById(R.id.auth_login_help);
        loginButton = (Button) v.findViewById(R.id.auth_login_button);
        signupButton = (Button) v.findViewById(R.id.auth_signup_button);
        facebookLoginButton = (Button) v.findViewById(R.id.facebook_login);
        twitterLoginButton = (Button) v.findViewById(R.id.twitter_login);
        googleLoginButton = (Button) v.findViewById(R.id.google_login);

        // Both the logo view and the logo resource are optional; if either is missing, the
        // layout's own image stays.
        if (logo != null && authOptions.logoResId != null) {
            logo.setImageResource(authOptions.logoResId);
        }

        // show the username password login panel only when it is enabled
        boolean showUsernameLogin = false;
        // A null Boolean option counts as disabled; the Facebook, Twitter and Google panels below
        // follow the same pattern.
        if (authOptions.loginEnabled != null) {
            showUsernameLogin = authOptions.loginEnabled;
        }

        // check for any misconfiguration errors that might be easy to fix
        if (showUsernameLogin) {
            if (usernameInput == null) {
                getString(R.string.auth_login_warning_layout_missing_username_field);
            }
            if (passwordInput == null) {
                getString(R.string.auth_login_warning_layout_missing_password_field);
            }
            if (loginButton == null) {
                getString(R.string.auth_login_warning_layout_missing_login_button);
            }
            if (signupButton == null) {
                getString(R.string.auth_login_warning_layout_missing_signup_button);
            }
            if (loginHelpButton == null) {
                getString(R.string.auth_login_warning_layout_missing_login_help_button);
            }

            // if we found some fields that aren't included, disable the "login with username & password" fields
            if (usernameInput == null || passwordInput == null || loginButton == null || signupButton == null
                    || loginHelpButton == null) {
                showUsernameLogin = false;
            }
            if (!showUsernameLogin) {
                getString(R.string.auth_login_warning_disabled_username_password_login);
            }

        }

        // From here on, every view used by the username panel is non-null, since any missing one
        // set showUsernameLogin back to false above.
        if (showUsernameLogin) {
            loginContainer.setVisibility(View.VISIBLE);

            if (authOptions.usesEmail()) {
                usernameInput.setHint(R.string.auth_email_input_hint);
                usernameInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            }

            // set button actions and text
            if (authOptions.loginButtonText != null) {
                loginButton.setText(authOptions.loginButtonText);
            }

            // Checks the username first, so with both fields empty only the username or email
            // toast appears; the text is read at click time, not when the view is built.
            loginButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    String username = usernameInput.getText().toString();

                    String password = passwordInput.getText().toString();

                    // Validate the log in data
                    if (username.length() == 0) {
                        if (authOptions.usesEmail()) {
                            showToast(R.string.auth_no_email_toast);
                        } else {
                            showToast(R.string.auth_no_username_toast);
                        }
                    } else if (password.length() == 0) {
                        showToast(R.string.auth_no_password_toast);
                    }
                }
            });

            if (authOptions.signupButtonText != null) {
                signupButton.setText(authOptions.signupButtonText);
            }
            signupButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                     // Forwards to the host activity assigned in onAttach.
                     listener.onSignupRequested();
                }
            });

            if (authOptions.loginHelpButtonText != null) {
                loginHelpButton.setText(authOptions.loginHelpButtonText);
            }
            loginHelpButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }

        boolean showFacebookLogin = false;
        if (authOptions.facebookLoginEnabled != null) {
            showFacebookLogin = authOptions.facebookLoginEnabled;
        }
        // An enabled option with no matching button in the layout turns the panel off instead of
        // failing later on setVisibility. For example, facebookLoginEnabled true with no
        // facebook_login view leaves showFacebookLogin false.
        if (showFacebookLogin && facebookLoginButton == null) {
            showFacebookLogin = false;
            getString(R.string.auth_login_warning_disabled_facebook_login);
        }
        if (showFacebookLogin) {
            facebookLoginButton.setVisibility(View.VISIBLE);

            if (authOptions.facebookLoginButtonText != null) {
                facebookLoginButton.setText(authOptions.facebookLoginButtonText);
            }

            facebookLoginButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                }
            });
        }

        boolean showTwitterLogin = false;
        if (authOptions.twitterLoginEnabled != null) {
            showTwitterLogin = authOptions.twitterLoginEnabled;
        }
        if (showTwitterLogin && twitterLoginButton == null) {
            showTwitterLogin = false;
            getString(R.string.auth_login_warning_disabled_twitter_login);
        }
        if (showTwitterLogin) {
            twitterLoginButton.setVisibility(View.VISIBLE);

            if (authOptions.twitterLoginButtonText != null) {
                twitterLoginButton.setText(authOptions.twitterLoginButtonText);
            }

            twitterLoginButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                }
            });
        }

        boolean showGoogleLogin = false;
        if (authOptions.googleLoginEnabled != null) {
            showGoogleLogin = authOptions.googleLoginEnabled;
        }
        if (showGoogleLogin && googleLoginButton == null) {
            showGoogleLogin = false;
            getString(R.string.auth_login_warning_disabled_google_login);
        }
        if (showGoogleLogin) {
            googleLoginButton.setVisibility(View.VISIBLE);

            if (authOptions.googleLoginButtonText != null) {
                googleLoginButton.setText(authOptions.googleLoginButtonText);
            }

            googleLoginButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Skips connect while an attempt is already running, so repeated taps do not
                    // start a second one; once connected, onConnected starts the login task.
                    if (!googleApiClient.isConnecting()) {
                    	googleApiClient.connect();
                    }
                }
            });
        }

        return v;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The three interfaces are checked in turn, and the first missing one throws
        // IllegalArgumentException before any later listener is assigned.
        if (!(activity instanceof AuthLoginFragmentListener)) {
            throw new IllegalArgumentException("Activity must implemement AuthLoginFragmentListener");
        }
        listener = (AuthLoginFragmentListener) activity;

        if (!(activity instanceof AuthLoginSuccessListener)) {
            throw new IllegalArgumentException("Activity must implemement AuthOnLoginSuccessListener");
        }
        loginSuccessListener = (AuthLoginSuccessListener) activity;

        if (!(activity instanceof AuthLoadingListener)) {
            throw new IllegalArgumentException("Activity must implemement AuthOnLoadingListener");
        }
        // loadingListener is a field inherited from AuthBaseFragment.
        this.loadingListener = (AuthLoadingListener) activity;
    }

	/**
	 * Runs the Google token exchange: doInBackground performs loginWithGoogle, which fills result,
	 * and onPostExecute reads that field rather than its own argument.
	 */
	private final class GoogleLoginTask extends BackgroundTask{

	    /**
	     * clientId is appended to the audience prefix in loginWithGoogle, and serverClientId is
	     * sent to the auth service inside the login request.
	     */
	    private String clientId = "YOUR_CLIENT_ID.apps.googleusercontent.com";
	    private String serverClientId = "YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com";
	    
		/**
		 * Stays null when loginWithGoogle returns early or throws before the service answers.
		 */
		private LoginResult result;
		
		
		@Override
		protected void onPostExecute(Object idToken) {
			try {
				// The raw status is shown first; if result is still null, this line throws and the
				// catch below shows the failure toast instead.
				Toast.makeText(AuthLoginFragment.this.getActivity(),result.status, Toast.LENGTH_LONG).show();
				if (result.status.equals("SUCCESS")) {
					// The session token goes into the shared ApplicationContext before the
					// activity closes, so it outlives this fragment.
					appContext.authManager.sessionToken = this.result.sessionToken;
					AuthLoginFragment.this.getActivity().finish();
				}
				else {
					Toast.makeText(AuthLoginFragment.this.getActivity(),"failed", Toast.LENGTH_LONG).show();
				}
			} 
			catch (Exception e) {
				Toast.makeText(AuthLoginFragment.this.getActivity(),"failed", Toast.LENGTH_LONG).show();
			}
		}

		@Override
		protected Object doInBackground() {
			return loginWithGoogle();
		}
		
	    /**
	     * Returns null when no current person is available, the token on success, and an empty
	     * string when getToken throws before assigning it.
	     */
	    private String loginWithGoogle() {
	    	Person currentUser = Plus.PeopleApi.getCurrentPerson(googleApiClient); 
			if (currentUser == null) {
				return null;
			}
	    	
			String name = currentUser.getDisplayName();
			currentUser.getImage();
			currentUser.getUrl();
			// accountName and email hold the same getAccountName value; email names the Account,
			// and accountName is sent as the request's username.
			String accountName = Plus.AccountApi.getAccountName(googleApiClient);
			String email = Plus.AccountApi.getAccountName(googleApiClient);
			
			// Account type com.google selects Google accounts for GoogleAuthUtil, and the audience
			// string asks for an ID token for clientId.
			final Account acc = new Account(email, "com.google");
            final String audience = "audience:server:client_id:" + clientId;

            String idToken="";
            try {
                // getToken can throw IOException or GoogleAuthException; any exception skips the
                // service call below, leaving result null.
                idToken = GoogleAuthUtil.getToken(AuthLoginFragment.this.getActivity(), acc, audience);
                LoginRequest loginRequest = new LoginRequest();
                loginRequest.id = UUID.fromString("00000000-0000-0000-0000-000000000000");
                loginRequest.provider = "GOOGLE";
                loginRequest.token = idToken;
                loginRequest.name = name;
                loginRequest.username = accountName;
                loginRequest.serverClientId = serverClientId;
                // The service's answer is kept in result for onPostExecute to check.
                this.result = appContext.authManager.authService.login(loginRequest);
            } catch (IOException transientEx) {
                Log.e("Wellaren", "Error retrieving ID token.", transientEx);
            } catch (GoogleAuthException e) {
                Log.e("Wellaren", "Error retrieving ID token.", e);
            } catch (Exception e) {
                Log.e("Wellaren", "Error retrieving ID token.", e);
            }
        
	        return idToken;
	    }
		
	}
	
	@Override
	public void onConnected(Bundle connectionHint) {
		// Loads visible people with a null page token, delivered to onResult, then starts the
		// login task; both need a connected client, which is why they wait for this callback.
		Plus.PeopleApi.loadVisible(googleApiClient, null).setResultCallback(this);
		new GoogleLoginTask().execute();
	}

	@Override
	public void onConnectionSuspended(int cause) {
		// Reconnects straight away after a suspension.
		googleApiClient.connect();	
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
        // Launches a resolution only when none is outstanding and the failure offers one; failures
        // without a resolution are left as they are.
        if (!resolvingError && result.hasResolution()) {
            try {
    			resolvingError = true;
                // Request code 0 is used for the resolution result.
                getActivity().startIntentSenderForResult(result.getResolution().getIntentSender(), 0, null, 0, 0, 0);
            } catch (IntentSender.SendIntentException e) {
            	// If the intent cannot be sent, the guard is cleared and connect is tried again,
            	// which can report a new failure back here.
            	resolvingError = false;
            	googleApiClient.connect();
            }
        }
	}

	@Override
	public void onResult(Result result) {
		
	}


    @Override
    public void onDestroy() {
        if (b.a.a.c_2.a().b(this)) b.a.a.c_2.a().c(this);
        super.onDestroy();
    }
    
    /**
     * Only status 0 is handled: a result code other than RESULT_OK sets signedIn to false. In
     * every status-0 case resolvingError is cleared, so later failures can be resolved again, and
     * the client reconnects if it is not connected.
     */
    public void onEventMainThread(LoginEvent event) {
        if (event.status == 0) {
            if (event.resultCode != Activity.RESULT_OK) {
				signedIn = false;
			}
			resolvingError = false;
            if (!googleApiClient.isConnected()) {
        		googleApiClient.reconnect();
            }
		}
    }
    
    /**
     * Set to false by onEventMainThread when a status-0 event carries a result code other than
     * RESULT_OK.
     */
    boolean signedIn;
}
