/*
 * Sign-in screen that offers email/password, Facebook and Google login. Every path ends in a
 * network login request. On success it builds an AppUser, saves it through UserUtils, sets
 * RESULT_OK and finishes the host activity, then opens the home screen unless the
 * "EXTRA_DONT_GO_HOME" argument is true. Facebook results come back through callbackManager.
 * Google results arrive in onActivityResult under RC_SIGN_IN; GetTokenTask then fetches an OAuth
 * token off the main thread and hands it to doSignInWithGooglPlus. Sign-up and forgot-password are
 * started with request code 1000, and a RESULT_OK for that code closes this screen as well.
 */
package com.dralania.fragments.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.callback.AjaxStatus;
import com.dralania.BaytApp;
import com.dralania.R;
import com.dralania.activites.SignInActivity;
import com.dralania.fragments.BaseFragment;
import com.dralania.model.AppUser;
import com.dralania.model.response.LoginResponse;
import com.dralania.network.requests.EmailLoginRequest;
import com.dralania.network.requests.FacebookLoginRequest;
import com.dralania.network.requests.GooglePlusLoginRequest;
import com.dralania.utils.DialogsManager;
import com.dralania.utils.ScreenManager;
import com.dralania.utils.UserUtils;
import com.dralania.utils.Utils;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

import java.io.IOException;

public class SignInFragment extends BaseFragment<SignInActivity> implements GoogleApiClient.OnConnectionFailedListener {
    /**
     * Request code for the Google sign-in intent. It differs from 1000 so that onActivityResult
     * can tell the two flows apart.
     */
    private static final int RC_SIGN_IN = 1001;
    private EditText mUsernameEditText;
    private EditText mPasswordEditText;
    private View mGooglePlusLoginButton;
    private LoginButton mFacebookLoginButton;
    /**
     * Bound to the same passwordEditText view as mPasswordEditText; only togglePasswordVisibility
     * uses this reference.
     */
    private EditText mPasswordText;
    private GoogleApiClient mGoogleApiClient;
    /**
     * Created in initViews. onActivityResult forwards every result to it, so initViews must have
     * run before any result arrives.
     */
    CallbackManager callbackManager;
    private TextView ForgotPassword;
    private TextView tvError;
    /**
     * Records which of the two input types togglePasswordVisibility applied last. It starts false,
     * so the first toggle applies type 1.
     */
    boolean isPasswordVisible = false;

    /**
     * Every login success handler reads this flag through getArguments() without a null check, so
     * instances need to be created through this factory.
     */
    public static SignInFragment newInstance(boolean dontGoToHomeScreen) {
        SignInFragment mSignInFragment = new SignInFragment();
        Bundle b = new Bundle();
        b.putBoolean("EXTRA_DONT_GO_HOME", dontGoToHomeScreen);
        mSignInFragment.setArguments(b);
        return mSignInFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sign_in, container, false);
        initViews(view, savedInstanceState);
        Utils.Encrypt("","");
        if(Utils.Decrypt("","").equalsIgnoreCase(""))
        {

        }
        // Must run after initViews, because it uses mPasswordEditText.
        fixPassword();
        return view;
    }

    /**
     * On API 19 and later, and only when getAppLanguage returns the value compared below, the
     * field is forced to right-to-left and starts as plain text without suggestions. The watcher
     * then switches it to a password type once text is entered and back to plain text when it is
     * cleared.
     */
    private void fixPassword() {
        if (Build.VERSION.SDK_INT >= 19) {
            String language = Utils.getAppLanguage(getContext());

            if (language.equals("")) {
                mPasswordEditText.setTextDirection(View.TEXT_DIRECTION_RTL);
                mPasswordEditText.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_CLASS_TEXT);
            }

        }
        mPasswordEditText.addTextChangedListener(new TextWatcher() {
            // Per-watcher flag, so that setInputType runs on the first character typed into an
            // empty field rather than on every edit.
            boolean inputTypeChanged;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (Build.VERSION.SDK_INT >= 19) {
                    String language = Utils.getAppLanguage(getContext());

                    if (language.equals("")) {
                        if (s.length() > 0) {
                            if (!inputTypeChanged) {
                                mPasswordEditText.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                                // Puts the cursor back at the end of the text after the type
                                // change, so typing continues from the end.
                                mPasswordEditText.setSelection(s.length());
                                inputTypeChanged = true;
                            }
                        } else {
                            // Runs on any edit that leaves the field empty. Clearing the flag
                            // means the next typed character switches the field to the password
                            // type again.
                            mPasswordEditText.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_CLASS_TEXT);
                            inputTypeChanged = false;
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        mUsernameEditText = (EditText) findViewById(view, R.id.usernameEditText);
        mPasswordEditText = (EditText) findViewById(view, R.id.passwordEditText);
        ForgotPassword = (TextView) findViewById(view, R.id.forgotPassword);
        ForgotPassword.setOnClickListener(generalClickListener);
        tvError = (TextView) findViewById(view, R.id.tvError);
        findViewById(view, R.id.signInButton).setOnClickListener(generalClickListener);
        findViewById(view, R.id.signUpButton).setOnClickListener(generalClickListener);
        findViewById(view, R.id.showPasswordImageView).setOnClickListener(generalClickListener);
        mPasswordText = (EditText) findViewById(view, R.id.passwordEditText);
        findViewById(view, R.id.ivClose).setOnClickListener(generalClickListener);
        // When the saved user signed in by email, their email and password prefill the form. If
        // there is no saved user, or the saved user has another type, the fields keep whatever the
        // layout gives them.
        AppUser mUser = UserUtils.getAppUser(mActivity);
        if (mUser != null) {
            if (mUser.getType() == AppUser.UserType.EMAIL) {
                mUsernameEditText.setText(mUser.getEmail());
                mPasswordEditText.setText(mUser.getPassword());
            }
        }

        // Asks only for the "email" read permission. This LoginButton is clicked programmatically
        // from fakeFacebookSignInButton below.
        mFacebookLoginButton = (LoginButton) findViewById(view, R.id.facebookSignInButton);
        mFacebookLoginButton.setReadPermissions("email");
        // If you are using in a fragment, call loginButton.setFragment(this);
        mFacebookLoginButton.setFragment(this);
        // Callback registration
        callbackManager = CallbackManager.Factory.create();
        // On success the Facebook access token is sent to the backend. Cancel and error both log
        // out of Facebook, so no SDK session is left for a login this screen did not finish.
        mFacebookLoginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        Dialog dialog = DialogsManager.showProgressDialog(mActivity);

                        // Final because the request's callback stores this token in the saved
                        // AppUser.
                        final String facebookToken = loginResult.getAccessToken().getToken();
                        new FacebookLoginRequest(mActivity, dialog, facebookToken) {

                            @Override
                            public void onCallBack(String url, final LoginResponse result, AjaxStatus status) {
                                int resCode = status.getCode();
                                // Follows the same three-way outcome as the other login handlers.
                                // Both failure branches also log out of Facebook, so the next
                                // attempt starts a fresh SDK login.
                                if (resCode == 200 && result != null) {
                                    BaytApp.trackUIEvent(mActivity, "Login", "Login_Facebook", null);
                                    BaytApp.trackAdjust("");
                                    BaytApp.trackBranch("Signin");
                                    BaytApp.logFirebaseEvent("Signin");
                                    BaytApp.setPremiumStatus(result.getPremiumStatus());
                                    AppUser appUser = new AppUser();
                                    appUser.setId(result.getUserInfo().getUserId());
                                    // A Facebook user keeps the access token rather than an email
                                    // and password, with type FACEBOOK.
                                    appUser.setToken(facebookToken).setType(AppUser.UserType.FACEBOOK);
                                    appUser.setCookies(status.getCookies());
                                    appUser.setProfileURL(result.getUserInfo().getPublicProfileName());
                                    UserUtils.saveUser(mActivity, appUser);
                                    // The result is set before finish so the caller receives
                                    // RESULT_OK.
                                    mActivity.setResult(Activity.RESULT_OK);
                                    mActivity.finish();
                                    if (!getArguments().getBoolean("EXTRA_DONT_GO_HOME"))
                                        mActivity.showHomeScreen();

                                } else if (resCode >= 400) {
                                    LoginManager.getInstance().logOut();
                                    DialogsManager.showDialog(mActivity, getString(R.string.error), status.getError());
                                } else {
                                    LoginManager.getInstance().logOut();
                                    DialogsManager.showDialog(mActivity, R.string.error, R.string.error_connection);
                                }
                            }
                        }.execute();
                    }

                    @Override
                    public void onCancel() {
                        LoginManager.getInstance().logOut();
                    }

                    @Override
                    public void onError(FacebookException error) {
                        LoginManager.getInstance().logOut();
                        Toast.makeText(getContext(), error.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
        );

        mGooglePlusLoginButton = findViewById(view, R.id.googleSignInButton);
        mGooglePlusLoginButton.setOnClickListener(generalClickListener);

        View facebookLoginButton = findViewById(view, R.id.fakeFacebookSignInButton);
        // Clicking this view only forwards the click to mFacebookLoginButton, which runs the SDK
        // login flow.
        facebookLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mFacebookLoginButton.performClick();
            }
        });
    }

    /**
     * The cursor position is saved before setInputType and restored afterwards, so toggling does
     * not move it. Input types 129 and 1 alternate. For example, the first call (flag false)
     * applies 1 and sets the flag true; the second applies 129 and clears it.
     */
    private void togglePasswordVisibility() {
        int selectionStart = mPasswordText.getSelectionStart();
        if (isPasswordVisible)
            mPasswordText.setInputType(129);
        else
            mPasswordText.setInputType(1);
        isPasswordVisible = !isPasswordVisible;
        mPasswordText.setSelection(selectionStart);
    }

    private View.OnClickListener generalClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.signInButton:
                    doSignInWithEmail();
                    break;
                case R.id.forgotPassword:
                    openForgotPassword();
                    break;
                case R.id.signUpButton:
                    ScreenManager.goToSignUpScreen(SignInFragment.this, 1000);
                    break;
                case R.id.googleSignInButton:

                    // Requests the account id and email. The email is needed later by GetTokenTask
                    // to fetch the OAuth token.
                    GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                            .requestId()
                            .requestEmail()
                            .build();

                    // The client is built once and reused on later taps. enableAutoManage ties its
                    // connection to the activity and reports failures to onConnectionFailed;
                    // onDestroy undoes this.
                    if (mGoogleApiClient == null) {
                        mGoogleApiClient = new GoogleApiClient.Builder(mActivity)
                                .enableAutoManage(mActivity, SignInFragment.this)
                                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                                .build();
                    }

                    Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
                    // Started from the fragment, so the result comes back to this fragment's
                    // onActivityResult under RC_SIGN_IN.
                    startActivityForResult(signInIntent, RC_SIGN_IN);
                    break;
                case R.id.showPasswordImageView:
                    togglePasswordVisibility();
                    break;
                case R.id.ivClose:
                    mActivity.finish();
                    break;
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Releases the auto-managed client from the activity so that a later instance can register
        // its own. It is skipped when Google sign-in was never tapped, because the client was
        // never built.
        if (mGoogleApiClient != null)
            mGoogleApiClient.stopAutoManage(mActivity);
    }

    protected void openForgotPassword() {
        ScreenManager.goToForgotYourPasswordScreen(this, 1000);
    }

    /**
     * Checks the username first, then the password, and stops at the first empty one with a red
     * background and focus on it. For example, an empty username with a filled password marks only
     * the username; fixing it and retrying then checks the password.
     */
    protected void doSignInWithEmail() {
        String errorRequiredFiled = getString(R.string.error_required_field);
        mUsernameEditText.setBackgroundResource(R.drawable.et_gray);
        mPasswordEditText.setBackgroundResource(R.drawable.et_gray);
        tvError.setText("");

        // Final so that the callback can store it in the saved AppUser.
        final String username = mUsernameEditText.getText().toString();

        if (isEmpty(mUsernameEditText)) {
            tvError.setText(errorRequiredFiled);
            mUsernameEditText.setBackgroundResource(R.drawable.et_red);
            mUsernameEditText.requestFocus();
            return;
        }

        final String password = mPasswordEditText.getText().toString();

        if (isEmpty(mPasswordEditText)) {
            tvError.setText(errorRequiredFiled);
            mPasswordEditText.setBackgroundResource(R.drawable.et_red);
            mPasswordEditText.requestFocus();
            return;
        }

        new EmailLoginRequest(mActivity, DialogsManager.showProgressDialog(mActivity, R.string.loading), username, password) {

            @Override
            public void onCallBack(String url, final LoginResponse result, AjaxStatus status) {
                int resCode = status.getCode();
                if (resCode == 200 && result != null) {
                    BaytApp.trackUIEvent(mActivity, "Login", "Login_Bayt", null);
                    BaytApp.trackAdjust("");
                    BaytApp.trackBranch("Signin");
                    BaytApp.logFirebaseEvent("Signin");
                    BaytApp.setPremiumStatus(result.getPremiumStatus());
                    AppUser appUser = new AppUser();
                    appUser.setId(result.getUserInfo().getUserId());
                    // An email user keeps the email and password with type EMAIL. initViews reads
                    // these back to prefill the form next time.
                    appUser.setEmail(username).setPassword(password).setType(AppUser.UserType.EMAIL);
                    appUser.setCookies(status.getCookies());
                    appUser.setProfileURL(result.getUserInfo().getPublicProfileName());
                    UserUtils.saveUser(mActivity, appUser);
                    mActivity.setResult(Activity.RESULT_OK);
                    mActivity.finish();
                    if (!getArguments().getBoolean("EXTRA_DONT_GO_HOME"))
                        mActivity.showHomeScreen();

                } else if (resCode >= 400) {
                    DialogsManager.showDialog(mActivity, getString(R.string.error), status.getError());
                } else {
                    DialogsManager.showDialog(mActivity, R.string.error, R.string.error_connection);
                }
            }
        }.execute();
    }

    /**
     * Uses the same success flow as email and Facebook login, storing the OAuth token from
     * GetTokenTask with type GOOGLE. Unlike the Facebook path, failures here do not sign out of
     * Google.
     */
    private void doSignInWithGooglPlus(final String token) {
        Dialog dialog = DialogsManager.showProgressDialog(mActivity);

        new GooglePlusLoginRequest(mActivity, dialog, token) {

            @Override
            public void onCallBack(String url, final LoginResponse result, AjaxStatus status) {
                int resCode = status.getCode();
                if (resCode == 200 && result != null) {
                    BaytApp.trackUIEvent(mActivity, "Login", "Login_Google", null);
                    BaytApp.trackAdjust("");
                    BaytApp.trackBranch("Signin");
                    BaytApp.logFirebaseEvent("Signin");
                    BaytApp.setPremiumStatus(result.getPremiumStatus());
                    AppUser appUser = new AppUser();
                    appUser.setId(result.getUserInfo().getUserId());
                    appUser.setToken(token).setType(AppUser.UserType.GOOGLE);
                    appUser.setCookies(status.getCookies());
                    appUser.setProfileURL(result.getUserInfo().getPublicProfileName());
                    UserUtils.saveUser(mActivity, appUser);
                    mActivity.setResult(Activity.RESULT_OK);
                    mActivity.finish();
                    if (!getArguments().getBoolean("EXTRA_DONT_GO_HOME"))
                        mActivity.showHomeScreen();

                } else if (resCode >= 400) {
                    DialogsManager.showDialog(mActivity, getString(R.string.error), status.getError());
                } else {
                    DialogsManager.showDialog(mActivity, R.string.error, R.string.error_connection);
                }
            }
        }.execute();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to callbackManager first, whatever its request code. The checks below
        // then handle code 1000 (sign-up or forgot-password) and RC_SIGN_IN (Google).
        callbackManager.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            mActivity.finish();
        }

        if (requestCode == RC_SIGN_IN) {
            // Reads the Google result from whatever intent came back, including a cancelled one.
            // handleSignInResult decides what to do with it.
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResult(result);
        }
    }

    /**
     * A failed or cancelled Google sign-in does nothing visible. On success, the account email and
     * the "oauth2:profile email" scope string go to GetTokenTask.
     */
    private void handleSignInResult(GoogleSignInResult result) {
        if (result.isSuccess()) {
            // Signed in successfully, fetch an OAuth token for the account.
            GoogleSignInAccount acct = result.getSignInAccount();
            new GetTokenTask(mActivity, "oauth2:profile email", acct.getEmail()).execute();

        }
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        // Called by the auto-managed GoogleApiClient when it cannot connect. It shows the
        // ConnectionResult's message as a long toast.
        Toast.makeText(getContext(), connectionResult.getErrorMessage(), Toast.LENGTH_LONG).show();
    }

    /**
     * Inner class (not static) so that onPostExecute can reach mActivity and
     * doSignInWithGooglPlus. GoogleAuthUtil.getToken is a blocking call that must not run on the
     * main thread, so it runs in doInBackground.
     */
    public class GetTokenTask extends AsyncTask<Void, Void, String> {

        Context context;
        String scopes;
        String email;

        public GetTokenTask(Context context, String scope, String email) {
            this.scopes = scope;
            this.email = email;
            this.context = context;
        }

        @Override
        protected String doInBackground(Void... params) {
            // Stays null if either exception is caught, and onPostExecute treats null as a failed
            // fetch.
            String token = null;
            try {
                token = GoogleAuthUtil.getToken(context, email, scopes);
            } catch (IOException transientEx) {
                // Network or server error
                transientEx.printStackTrace();
            } catch (GoogleAuthException authEx) {
                // Authorization failed
                authEx.printStackTrace();
            }
            return token;
        }

        @Override
        protected void onPostExecute(String token) {
            // No token (network or authorization failure): report it instead of signing in
            if (token == null)
                DialogsManager.showDialog(mActivity, R.string.error, R.string.error_connection);
            else
                doSignInWithGooglPlus(token);
        }
    }

}
