package com.dralania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.dralania.activites.HomeActivity;
import com.dralania.activites.SignInActivity;
import com.dralania.model.AppUser;
import com.dralania.utils.SerializableCookie;
import com.dralania.utils.UserUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import stubs.server.State;

/** Signing in, up and the forgotten password, from the program's start. */
public class AccountSignInTest extends AccountTestSupport {

    @Test
    public void signInFromTheMoreTabStoresTheUserAndHomeShowsTheirRows() {
        State.User u = newAccount();
        u.premium = "1";
        ActivityController<HomeActivity> home = startHome();
        tapRow(moreTab(home.get(), "Sign in"), "Sign in");
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class, next(home.get())).setup().get();

        submitSignIn(signIn, u.email, "wrong");
        waitFor(() -> dialogMessage() != null);
        assertEquals("The email or password you entered is incorrect", dialogMessage());

        submitSignIn(signIn, u.email, u.password);
        waitFor(signIn::isFinishing);
        AppUser stored = UserUtils.getAppUser(signIn);
        assertEquals(u.id, stored.getId());
        assertEquals(AppUser.UserType.EMAIL, stored.getType());
        String session = null;
        for (SerializableCookie c : stored.getCookies(signIn))
            if (c.getName().equals(State.SESSION_COOKIE))
                session = c.getValue();
        assertEquals(u, server.state().userBySession(session));
        assertEquals(1, BaytApp.getPremiumStatus());

        Intent back = next(signIn);
        assertEquals(HomeActivity.class.getName(), back.getComponent().getClassName());
        home.newIntent(back);
        assertTrue(rows(home.get()).toString(), moreTab(home.get(), "Sign out") != null);
    }
}
