/*
 * Runs a sign-up screen with three routes: an email form, Facebook login and Google sign-in. Each
 * route ends in a server request of the matching type. The email route checks the form in
 * validateFields and then sends from registerViaEmail. The Facebook LoginButton callback first
 * fetches profile fields with a Graph "me" request. Google sign-in starts an activity for result,
 * and onActivityResult passes the account to GetTokenTask, whose background token fetch feeds
 * singUp. Every success branch records analytics, saves an AppUser with the response cookies and
 * user id, sets RESULT_OK, finishes the host activity and calls showCVBuilder.
 */
package com.dralania.fragments.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build.VERSION;
import android.os.Build.VERSION_CODES;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.callback.AjaxStatus;
import com.dralania.BaytApp;
import com.dralania.R;
import com.dralania.activites.SignUpActivity;
import com.dralania.fragments.BaseFragment;
import com.dralania.model.AppUser;
import com.dralania.model.response.LoginResponse;
import com.dralania.network.requests.EmailSignUpRequest;
import com.dralania.network.requests.FacebookSignUpRequest;
import com.dralania.network.requests.GooglePlusSingUpRequest;
import com.dralania.utils.DialogsManager;
import com.dralania.utils.ScreenManager;
import com.dralania.utils.UserUtils;
import com.dralania.utils.Utils;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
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

import org.json.JSONException;
import org.json.JSONObject;

public class SignUpFragment extends BaseFragment<SignUpActivity> implements GoogleApiClient.OnConnectionFailedListener {

    /**
     * Request code given to startActivityForResult for the Google sign-in intent and matched again
     * in onActivityResult.
     */
    private static final int RC_SIGN_UP = 10001;
    /**
     * Built on the first Google button tap, reused on later taps, and released in onDestroy.
     */
    private GoogleApiClient mGoogleApiClient;
    private LoginButton facebookSignUpButton;
    /**
     * Created in initViews, which onCreateView calls. onActivityResult forwards every result to it
     * so the Facebook button callback below can fire.
     */
    private CallbackManager callbackManager;

    private TextView tvError;
    private EditText mEmailText;

    private EditText mFirstNameText;
    private EditText mLastNameText;

    private EditText mPassword1Text;
    private View mPasswordLayout;
    /**
     * Written by the Facebook onSuccess callback and read later, inside the Graph callback and the
     * sign-up response, to build and save the user.
     */
    private String mFacebookToken;
    private String mFacebookUserID;
    /**
     * Google account id, stored in handleSignUpResult before the token task runs and sent with the
     * Google sign-up request.
     */
    private String mGooglePulsUserID;

    /**
     * One click handler for several views, chosen by view id; an id not listed here does nothing.
     */
    private View.OnClickListener generalClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.showPasswordImageView:
                    togglePasswordVisibility();
                    break;

                case R.id.signUpButton:
                    registerViaEmail();
                    break;

                case R.id.googleSignUpButton:
                    connectToGooglePlus();
                    break;

                case R.id.tvLogin:
                    ScreenManager.goToSignInScreen(mActivity, false, false);
                    break;
            }
        }
    };

    public static SignUpFragment newInstance() {
        return new SignUpFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View V = inflater.inflate(R.layout.fragment_sign_up, container, false);

        // initViews assigns every field used below, so it must run before fixPassword.
        initViews(V, savedInstanceState);

        fixPassword();

        return V;
    }

    /**
     * When the app language is "ar" on KitKat or later, shows the password field right-to-left as
     * plain text with no suggestions. The watcher added here switches it to masked input once text
     * exists and back when it is cleared.
     */
    private void fixPassword() {
        if (VERSION.SDK_INT >= VERSION_CODES.KITKAT && Utils.getAppLanguage(getContext()).equals("ar")) {
            mPassword1Text.setTextDirection(View.TEXT_DIRECTION_RTL);
            mPassword1Text.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        }

        mPassword1Text.addTextChangedListener(new TextWatcher() {

            // Records that the masked type is already set, so setInputType runs once per non-empty
            // stretch of text rather than on every keystroke.
            boolean inputTypeChanged;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                if (VERSION.SDK_INT >= VERSION_CODES.KITKAT && Utils.getAppLanguage(getContext()).equals("ar")) {

                    if (s.length() > 0) {
                        if (!inputTypeChanged) {
                            // Setting the input type can reset the cursor, so the selection is
                            // moved back to the end of the text already typed.
                            mPassword1Text.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                            mPassword1Text.setSelection(s.length());
                            inputTypeChanged = true;
                        }
                    } else {
                        // Clearing the field restores unmasked input and rearms the flag, so the
                        // next typed character masks it again.
                        mPassword1Text.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
                        inputTypeChanged = false;
                    }
                }
            }
        });
    }

    /**
     * Binds the form fields and wires every button, the focus and scroll listeners, and the
     * Facebook login flow.
     */
    @Override
    protected void initViews(View v, Bundle savedInstanceState) {

        mPasswordLayout = findViewById(v, R.id.passwordLayout);
        mEmailText = (EditText) findViewById(v, R.id.emailEditText);
        mFirstNameText = (EditText) findViewById(v, R.id.firstNameEditText);
        mLastNameText = (EditText) findViewById(v, R.id.lastNameEditText);
        mPassword1Text = (EditText) findViewById(v, R.id.passwordEditText);

        // The close icon finishes the host activity directly, without setting a result.
        findViewById(v, R.id.ivClose).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ((SignUpActivity) mActivity).finish();
            }
        });
        tvError = (TextView) findViewById(v, R.id.tvError);
        findViewById(v, R.id.showPasswordImageView).setOnClickListener(generalClickListener);

        findViewById(v, R.id.signUpButton).setOnClickListener(generalClickListener);

        facebookSignUpButton = (LoginButton) findViewById(v, R.id.facebookSignUpButton);

        // Only "email" is requested; the Graph request below reads the email, first name and last
        // name from the "me" profile.
        facebookSignUpButton.setReadPermissions("email");
        // If using in a fragment
        facebookSignUpButton.setFragment(this);

        // Callback registration
        callbackManager = CallbackManager.Factory.create();
        // On success the flow runs in two asynchronous steps: the Graph profile request, then the
        // server sign-up request built in its callback.
        facebookSignUpButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(final LoginResult loginResult) {

                // save the token and send it to server
                mFacebookToken = loginResult.getAccessToken().getToken();
                mFacebookUserID = loginResult.getAccessToken().getUserId();

                GraphRequest request = GraphRequest.newMeRequest(
                        loginResult.getAccessToken(),
                        new GraphRequest.GraphJSONObjectCallback() {
                            @Override
                            public void onCompleted(JSONObject object, GraphResponse response) {

                                try {

                                    String email = null;
                                    String firstName = null;
                                    String lastName = null;
                                    // The password stays null and is passed as both password
                                    // arguments, because Facebook users are identified by token
                                    // and user id.
                                    String password = null;

                                    // getString throws JSONException when a key is absent. The
                                    // catch below then only logs it, so no request is sent.
                                    email = object.getString("email");
                                    firstName = object.getString("first_name");
                                    lastName = object.getString("last_name");

                                    String countryIso = Utils.getDeviceCountryIso(mActivity);
                                    String appLanguage = Utils.getAppLanguage(mActivity);

                                    Dialog d = DialogsManager.showProgressDialog(mActivity);
                                    FacebookSignUpRequest request = new FacebookSignUpRequest(mActivity, d, null, email, firstName, lastName, countryIso, password, password, appLanguage, mFacebookToken, mFacebookUserID) {
                                        @Override
                                        public void onCallBack(String url, LoginResponse result, AjaxStatus status) {

                                            // 200 with a parsed result means success; any code 400
                                            // or above shows the server's error text; every other
                                            // case, such as a 200 with a null result or a 302,
                                            // shows the connection error.
                                            int resCode = status.getCode();
                                            if (resCode == 200 && result != null) {

                                                BaytApp.trackUIEvent(mActivity, "SignUp_Facebook");
                                                BaytApp.trackAdjust("4ekx6b");
                                                BaytApp.trackBranch("Signup");
                                                BaytApp.logFirebaseEvent("Signup");
                                                BaytApp.setPremiumStatus(result.getPremiumStatus());

                                                AppUser user = new AppUser();
                                                // Facebook users are saved with their access token
                                                // and type instead of an email and password.
                                                user.setType(AppUser.UserType.FACEBOOK).setToken(mFacebookToken);
                                                user.setCookies(status.getCookies());
                                                user.setId(result.getUserInfo().getUserId());
                                                UserUtils.saveUser(mActivity, user);

                                                ((SignUpActivity) mActivity).setResult(Activity.RESULT_OK);
                                                ((SignUpActivity) mActivity).finish();
                                                ((SignUpActivity) mActivity).showCVBuilder();

                                            } else if (resCode >= 400) {
                                                // Logging out of the Facebook SDK on failure clears
                                                // its session, so the next tap starts a fresh login
                                                // instead of reusing this one.
                                                DialogsManager.showDialog(mActivity, getString(R.string.error), status.getError());
                                                //calling logout in sign up fragment to clear data if signup is failed
                                                LoginManager.getInstance().logOut();
                                            } else {
                                                DialogsManager.showDialog(mActivity, R.string.error, R.string.error_connection);
                                                //calling logout in sign up fragment to clear data in case that there is no internet connection!
                                                LoginManager.getInstance().logOut();
                                            }
                                        }
                                    };
                                    request.execute();

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                Bundle parameters = new Bundle();
                // These fields form the Graph request's field list; the callback above reads
                // email, first_name and last_name from it.
                parameters.putString("fields", "id,email,first_name,last_name");
                request.setParameters(parameters);
                // Runs asynchronously, so onSuccess returns before the sign-up request is created.
                request.executeAsync();
            }

            @Override
            public void onCancel() {

                // A cancelled login also clears the SDK session.
                LoginManager.getInstance().logOut();

            }

            @Override
            public void onError(FacebookException exception) {

                // Shows the SDK message, then logs out so a retry starts clean.
                Toast.makeText(getContext(), exception.getMessage(), Toast.LENGTH_LONG).show();

                LoginManager.getInstance().logOut();
            }
        });

        findViewById(v, R.id.googleSignUpButton).setOnClickListener(generalClickListener);

        findViewById(v, R.id.tvLogin).setOnClickListener(generalClickListener);

        // Each form field hides the soft keyboard when it loses focus.
        mEmailText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus)
                    Utils.hideKeyboard(getContext(), mEmailText);
            }
        });

        mFirstNameText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus)
                    Utils.hideKeyboard(getContext(), mFirstNameText);
            }
        });
        mLastNameText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus)
                    Utils.hideKeyboard(getContext(), mLastNameText);
            }
        });

        mPassword1Text.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (!hasFocus)
                    Utils.hideKeyboard(getContext(), mPassword1Text);
            }
        });
        // Any scroll of the form hides the keyboard as well.
        NestedScrollView sv = (NestedScrollView) findViewById(v, R.id.sv);
        sv.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                Utils.hideKeyboard(getActivity());
            }
        });

        // Passes taps on this view to the SDK LoginButton, so the callback registered above runs
        // from either view.
        findViewById(v, R.id.fakeFacebookSignUpButton).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                facebookSignUpButton.performClick();
            }
        });
    }

    /**
     * True while togglePasswordVisibility has the password shown unmasked; starts false.
     */
    boolean isPasswordVisibile = false;

    /**
     * Saves the cursor position first, because setInputType can move it, and puts it back after
     * the switch. For example, a cursor at index 4 stays at index 4 in the new mode.
     */
    protected void togglePasswordVisibility() {

        int startSelection = mPassword1Text.getSelectionStart();

        //switch between visible-invisible
        if (isPasswordVisibile) {

            mPassword1Text.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        } else {

            mPassword1Text.setInputType(InputType.TYPE_CLASS_TEXT);
        }

        //toggle state
        isPasswordVisibile = !isPasswordVisibile;
        mPassword1Text.setSelection(startSelection);
    }

    /**
     * Checks first name, last name, email, then password, and stops at the first failure. The
     * failing field turns red, gains focus and gets a message. All fields go gray and the error
     * text is cleared first, so only the current failure is shown.
     */
    private boolean validateFields() {

        boolean isValid = false;

        final String errorRequiredField = getString(R.string.error_required_field);

        mEmailText.setBackgroundResource(R.drawable.et_gray);
        mFirstNameText.setBackgroundResource(R.drawable.et_gray);
        mLastNameText.setBackgroundResource(R.drawable.et_gray);
        mPassword1Text.setBackgroundResource(R.drawable.et_gray);
        tvError.setText("");

        String firstName = mFirstNameText.getText().toString();
        if (isEmpty(firstName)) {
            mFirstNameText.setBackgroundResource(R.drawable.et_red);
            mFirstNameText.requestFocus();
            tvError.setText(errorRequiredField);
            return isValid;
        }

        String lastName = mLastNameText.getText().toString();
        if (isEmpty(lastName)) {
            mLastNameText.setBackgroundResource(R.drawable.et_red);
            mLastNameText.requestFocus();
            tvError.setText(errorRequiredField);
            return isValid;
        }

        String email = mEmailText.getText().toString();
        if (isEmpty(email)) {
            mEmailText.setBackgroundResource(R.drawable.et_red);
            mEmailText.requestFocus();
            tvError.setText(errorRequiredField);
            return isValid;
        }

        String password1 = mPassword1Text.getText().toString();
        // Both password checks apply only while mPasswordLayout is shown; when it is hidden, any
        // password passes.
        if (isEmpty(password1) && mPasswordLayout.isShown()) {
            mPassword1Text.setBackgroundResource(R.drawable.et_red);
            mPassword1Text.requestFocus();
            tvError.setText(errorRequiredField);
            return isValid;
        }

        // The length must be from 8 to 30 inclusive: "secret1" (7) fails, "password" (8) passes,
        // and a 31-character value fails.
        if ((password1.length() < 8 || password1.length() > 30) && mPasswordLayout.isShown()) {
            mPassword1Text.setBackgroundResource(R.drawable.et_red);
            mPassword1Text.requestFocus();
            tvError.setText(getString(R.string.error_password_length));
            return isValid;
        }

        isValid = true;
        return isValid;
    }

    /**
     * Does nothing unless validation passes, then reads the fields again to build the request.
     */
    protected void registerViaEmail() {

        if (validateFields()) {

            final String email = mEmailText.getText().toString();
            String firstName = mFirstNameText.getText().toString();
            String lastName = mLastNameText.getText().toString();

            final String password1 = mPassword1Text.getText().toString();
            // The same value is sent as both the password and its confirmation, since the form has
            // a single password field.
            String password2 = password1;

            String countryIso = Utils.getDeviceCountryIso(mActivity);
            String appLanguage = Utils.getAppLanguage(mActivity);

            Dialog d = DialogsManager.showProgressDialog(mActivity);
            EmailSignUpRequest request = new EmailSignUpRequest(mActivity, d, null, email, firstName, lastName, countryIso, password1, password2, appLanguage) {
                @Override
                public void onCallBack(String url, LoginResponse result, AjaxStatus status) {

                    int resCode = status.getCode();
                    if (resCode == 200 && result != null) {

                        BaytApp.trackUIEvent(mActivity, "SignUp_Bayt");
                        BaytApp.trackAdjust("4ekx6b");
                        BaytApp.trackBranch("Signup");
                        BaytApp.logFirebaseEvent("Signup");
                        BaytApp.setPremiumStatus(result.getPremiumStatus());

                        AppUser user = new AppUser();
                        // Email users are saved with their email and password, unlike the
                        // token-based Facebook and Google users.
                        user.setEmail(email).setPassword(password1).setType(AppUser.UserType.EMAIL);
                        user.setCookies(status.getCookies());
                        user.setId(result.getUserInfo().getUserId());
                        UserUtils.saveUser(mActivity, user);

                        ((SignUpActivity) mActivity).setResult(Activity.RESULT_OK);
                        ((SignUpActivity) mActivity).finish();
                        ((SignUpActivity) mActivity).showCVBuilder();

                    } else if (resCode >= 400) {
                        DialogsManager.showDialog(mActivity, getString(R.string.error), status.getError());
                    } else {
                        DialogsManager.showDialog(mActivity, R.string.error, R.string.error_connection);
                    }
                }
            };
            request.execute();
        }
    }

    /**
     * The client was tied to mActivity by enableAutoManage, so stopAutoManage detaches it. Without
     * this, a later fragment in the same activity could not auto-manage a new client.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mGoogleApiClient != null)
            mGoogleApiClient.stopAutoManage(mActivity);
    }

    /**
     * Asks for the account id and email, builds the auto-managed client only once, and starts the
     * sign-in screen. Its result returns through onActivityResult under RC_SIGN_UP.
     */
    protected void connectToGooglePlus() {

        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestId()
                .requestEmail()
                .build();

        if (mGoogleApiClient == null) {
            mGoogleApiClient = new GoogleApiClient.Builder(mActivity)
                    .enableAutoManage(mActivity, this)
                    .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                    .build();
        }

        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        startActivityForResult(signInIntent, RC_SIGN_UP);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the Facebook callback manager first, whatever the request code, so
        // the LoginButton callback can receive its own result.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            mActivity.finish();
        }

        if (requestCode == RC_SIGN_UP) {
            // Parsed for any resultCode; handleSignUpResult acts only when the result reports
            // success.
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignUpResult(result);
        }
    }

    /**
     * On success, stores the account id and starts the token fetch. An unsuccessful result shows
     * nothing.
     */
    private void handleSignUpResult(GoogleSignInResult result) {
        if (result.isSuccess()) {
            GoogleSignInAccount acct = result.getSignInAccount();
            GoogleSignInAccount account = result.getSignInAccount();
            this.mGooglePulsUserID = account.getId();
            // acct and account both come from the same getSignInAccount call. The scope string
            // follows the GoogleAuthUtil "oauth2:" prefix with space-separated scopes.
            new GetTokenTask(mActivity, "oauth2:profile email", acct).execute();
        }
    }

    /**
     * Called by the auto-managed client when it cannot connect; only a toast is shown.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        Toast.makeText(getContext(), connectionResult.getErrorMessage(), Toast.LENGTH_LONG).show();
    }

    /**
     * GoogleAuthUtil.getToken blocks and may not run on the main thread, so it runs in
     * doInBackground. onPostExecute then takes the result back on the main thread.
     */
    public class GetTokenTask extends AsyncTask<Void, Void, String> {
        String scopes;
        GoogleSignInAccount account;
        Context context;

        public GetTokenTask(Context context, String scopes, GoogleSignInAccount account) {
            this.scopes = scopes;
            this.account = account;
            this.context = context;
        }

        @Override
        protected String doInBackground(Void... params) {

            try {
                // Both IO and auth failures are logged and turned into a null return, which
                // onPostExecute reports as a connection error.
                return GoogleAuthUtil.getToken(context, account.getEmail(), scopes);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (GoogleAuthException e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Runs on the main thread, so it can show dialogs and start the network request.
         */
        @Override
        protected void onPostExecute(String token) {
            // No token (network or authorization failure): report it instead of signing up
            if (token == null)
                DialogsManager.showDialog(mActivity, R.string.error, R.string.error_connection);
            else
                singUp(account, token);
        }
    }

    /**
     * Sends the Google sign-up with the account's names and email, the device country, the app
     * language, the stored account id and the token. The password is null and passed twice, as in
     * the Facebook route.
     */
    private void singUp(GoogleSignInAccount account, final String token) {

        String email = account.getEmail();
        String firstName = account.getGivenName();
        String lastName = account.getFamilyName();
        String password = null;

        String countryIso = Utils.getDeviceCountryIso(mActivity);
        String appLanguage = Utils.getAppLanguage(mActivity);

        Dialog d = DialogsManager.showProgressDialog(mActivity);
        GooglePlusSingUpRequest request = new GooglePlusSingUpRequest(mActivity, d, null, email, firstName, lastName, countryIso, password, password, appLanguage, mGooglePulsUserID, token) {
            @Override
            public void onCallBack(String url, LoginResponse result, AjaxStatus status) {

                int resCode = status.getCode();
                if (resCode == 200 && result != null) {

                    BaytApp.trackUIEvent(mActivity, "SignUp_Google");
                    BaytApp.trackAdjust("4ekx6b");
                    BaytApp.trackBranch("Signup");
                    BaytApp.logFirebaseEvent("Signup");
                    BaytApp.setPremiumStatus(result.getPremiumStatus());
                    AppUser user = new AppUser();
                    // Google users are saved with the OAuth token and type, so the stored user
                    // carries no password.
                    user.setToken(token).setType(AppUser.UserType.GOOGLE);
                    user.setCookies(status.getCookies());
                    user.setId(result.getUserInfo().getUserId());
                    UserUtils.saveUser(mActivity, user);

                    ((SignUpActivity) mActivity).setResult(Activity.RESULT_OK);
                    ((SignUpActivity) mActivity).finish();
                    ((SignUpActivity) mActivity).showCVBuilder();

                } else if (resCode >= 400) {
                    DialogsManager.showDialog(mActivity, getString(R.string.error), status.getError());
                } else {
                    DialogsManager.showDialog(mActivity, R.string.error, R.string.error_connection);
                }
            }
        };
        // The response arrives in onCallBack above, which handles it with the same three outcomes
        // as the other routes.
        request.execute();
    }
}
