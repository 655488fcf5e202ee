/*
 * Runs the sign-in and sign-up screens under Robolectric against the test server, using the
 * AccountTestSupport helpers to make accounts, fill forms, wait for started screens and read
 * dialogs. Each test checks what UserUtils stores on the device, what the server state records, or
 * both. For the third-party buttons it checks only that the Facebook or Google screen is started,
 * and a Facebook login result is then handed back to the activity by hand. The flows cover email
 * sign-in from Home's More tab, Facebook and Google sign-in, sign-up leading on to building a CV,
 * and the forgotten password form.
 */
package com.dralania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.dralania.activites.ForgotYourPasswordActivity;
import com.dralania.activites.HomeActivity;
import com.dralania.activites.SignInActivity;
import com.dralania.activites.SignUpActivity;
import com.dralania.activites.cvbuilder.CVBuilderActivity;
import com.dralania.activites.cvbuilder.PostCVActivity;
import com.dralania.model.AppUser;
import com.dralania.utils.SerializableCookie;
import com.dralania.utils.UserUtils;
import com.facebook.FacebookActivity;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.google.android.gms.common.api.Status;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import stubs.server.State;

/** Signing in (email, Facebook, Google), signing up and the forgotten password. */
public class AccountSignInTest extends AccountTestSupport {

    @Test
    public void signInFromTheMoreTabStoresTheUserAndHomeShowsTheirRows() {
        State.User u = newAccount();
        // A premium value of "1" on the server is expected to come back as premium status 1 once
        // the user has signed in.
        u.premium = "1";
        ActivityController<HomeActivity> home = startHome();
        // A More tab ending in "Sign in" is the signed-out list, and its row opens the sign-in
        // screen built next.
        tapRow(moreTab(home.get(), "Sign in"), "Sign in");
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class, next(home.get())).setup().get();

        submitSignIn(signIn, u.email, "wrong");
        // A wrong password leaves the screen open with the server's message in a dialog, so the
        // same activity is reused for the right password.
        assertEquals("The email or password you entered is incorrect", dialogMessage());

        submitSignIn(signIn, u.email, u.password);
        waitFor(signIn::isFinishing);
        AppUser stored = UserUtils.getAppUser(signIn);
        assertEquals(u.id, stored.getId());
        assertEquals(AppUser.UserType.EMAIL, stored.getType());
        assertNull("the password is not kept on the device", stored.getPassword());
        String session = null;
        // The stored cookies must include the server's session cookie, and the server must map
        // that session back to this very user.
        for (SerializableCookie c : stored.getCookies(signIn))
            if (c.getName().equals(State.SESSION_COOKIE))
                session = c.getValue();
        assertEquals(u, server.state().userBySession(session));
        assertEquals(1, BaytApp.getPremiumStatus());

        // Home is single-top: the sign-in brings it back with its tabs loaded for the user
        Intent back = next(signIn);
        assertEquals(HomeActivity.class.getName(), back.getComponent().getClassName());
        // newIntent delivers the intent to the existing Home, and a More tab ending in "Sign out"
        // shows that it now lists the signed-in rows.
        home.newIntent(back);
        moreTab(home.get(), "Sign out");
    }

    @Test
    public void facebookAndGoogleStartTheirSdksAndTheFacebookTokenSignsInBackToTheCaller() throws Exception {
        State.User u = newAccount();
        // The server is given the token that the Facebook result will carry, so it can match that
        // token to this account.
        u.facebookToken = "fb-" + u.id;
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class,
                new Intent().putExtra("EXTRA_SHOW_EXPIRED_DIALOG", true).putExtra("EXTRA_DONT_GO_HOME", true)).setup().get();
        assertEquals(signIn.getString(R.string.error_session_expired), dialogMessage());

        signIn.findViewById(R.id.googleSignInButton).performClick();
        // Only the start of each SDK screen is checked; next() takes the started intent off
        // Robolectric's queue, so the Facebook intent read below is the new one.
        assertEquals(SignInHubActivity.class.getName(), next(signIn).getComponent().getClassName());
        signIn.findViewById(R.id.fakeFacebookSignInButton).performClick();
        Intent facebook = next(signIn);
        assertEquals(FacebookActivity.class.getName(), facebook.getComponent().getClassName());

        // receiveResult feeds the built login result to the activity as if the Facebook screen had
        // returned it.
        shadowOf(signIn).receiveResult(facebook, Activity.RESULT_OK, facebookLogin(facebook, u.facebookToken));
        waitFor(signIn::isFinishing);
        AppUser stored = UserUtils.getAppUser(signIn);
        assertEquals(u.id, stored.getId());
        assertEquals(AppUser.UserType.FACEBOOK, stored.getType());
        // A Facebook user keeps the SDK token on the device.
        assertEquals(u.facebookToken, stored.getToken());
        assertEquals(Activity.RESULT_OK, shadowOf(signIn).getResultCode());
        assertNull(shadowOf(signIn).getNextStartedActivity());
    }

    @Test
    public void aGoogleAccountWithoutATokenShowsAnErrorAndSignsNobodyIn() throws Exception {
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        signIn.findViewById(R.id.googleSignInButton).performClick();
        // The account the Google screen hands back; with no Play services here, no token comes for it
        GoogleSignInAccount account = GoogleSignInAccount.zaa(
                "{\"email\":\"ann@example.com\",\"expirationTime\":\"0\",\"obfuscatedIdentifier\":\"ann\",\"grantedScopes\":[]}");
        // The extras use the keys under which the Google sign-in screen puts its account and
        // status.
        shadowOf(signIn).receiveResult(next(signIn), Activity.RESULT_OK,
                new Intent().putExtra("googleSignInAccount", account).putExtra("googleSignInStatus", Status.RESULT_SUCCESS));
        // A successful Google result without a token must end in the connection error, with no
        // user stored.
        assertEquals(signIn.getString(R.string.error_connection), dialogMessage());
        assertNull(UserUtils.getAppUser(signIn));
    }

    @Test
    public void signUpStoresTheNewUserAndLeadsToBuildingACv() {
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        signIn.findViewById(R.id.signUpButton).performClick();
        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class, next(signIn)).setup().get();
        ((EditText) signUp.findViewById(R.id.firstNameEditText)).setText("Lina");
        ((EditText) signUp.findViewById(R.id.lastNameEditText)).setText("Haddad");
        ((EditText) signUp.findViewById(R.id.emailEditText)).setText("demo@example.com");
        ((EditText) signUp.findViewById(R.id.passwordEditText)).setText("lina-secret");
        signUp.findViewById(R.id.signUpButton).performClick();
        // The seeded server state already holds this address, so the first attempt must fail with
        // the server's message.
        assertEquals("An account with this email address already exists", dialogMessage());

        signUp.findViewById(R.id.googleSignUpButton).performClick();
        assertEquals(SignInHubActivity.class.getName(), next(signUp).getComponent().getClassName());
        signUp.findViewById(R.id.fakeFacebookSignUpButton).performClick();
        assertEquals(FacebookActivity.class.getName(), next(signUp).getComponent().getClassName());

        // A nanosecond suffix gives an address that no earlier sign-up on this server has used.
        String email = "lina" + System.nanoTime() + "@example.com";
        ((EditText) signUp.findViewById(R.id.emailEditText)).setText(email);
        signUp.findViewById(R.id.signUpButton).performClick();
        waitFor(signUp::isFinishing);
        State.User created = server.state().userByEmail(email);
        assertEquals("Lina Haddad", created.fullName());
        // The server must receive the two names joined and the password exactly as typed.
        assertEquals("lina-secret", created.password);
        AppUser stored = UserUtils.getAppUser(signUp);
        assertEquals(created.id, stored.getId());
        assertEquals(AppUser.UserType.EMAIL, stored.getType());
        // RESULT_OK tells the caller the sign-up worked; the screen started next is the one
        // offering to create a CV.
        assertEquals(Activity.RESULT_OK, shadowOf(signUp).getResultCode());

        PostCVActivity postCv = Robolectric.buildActivity(PostCVActivity.class, next(signUp)).setup().get();
        postCv.findViewById(R.id.createCvButton).performClick();
        assertEquals(CVBuilderActivity.class.getName(), next(postCv).getComponent().getClassName());
    }

    @Test
    public void forgotPasswordSendsTheMailOrShowsTheServersAnswer() {
        State.User u = newAccount();
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        signIn.findViewById(R.id.forgotPassword).performClick();
        ForgotYourPasswordActivity forgot = Robolectric.buildActivity(ForgotYourPasswordActivity.class, next(signIn)).setup().get();
        EditText email = forgot.findViewById(R.id.EmailEditText);

        email.setText("nobody@example.com");
        forgot.findViewById(R.id.submitButton).performClick();
        // An unknown address is answered in a dialog, while a known one is answered in the form's
        // own tvError text, which the wait below reads.
        assertEquals("No account is registered with nobody@example.com", dialogMessage());

        email.setText(u.email);
        forgot.findViewById(R.id.submitButton).performClick();
        TextView message = forgot.findViewById(R.id.tvError);
        waitFor(() -> message.getText().toString().equals(forgot.getString(R.string.email_sent)));
    }
}
