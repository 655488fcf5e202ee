// Part of the stand-in job-portal API server: sign-up, sign-in (password or social token), sign-out, password reset, account status.
package stubs.server;

import java.util.Random;

import static stubs.server.Resp.obj;
import static stubs.server.Resp.s;

/**
 * Every route reads and changes the one State that the server holds, and none of them sends mail
 * or SMS or asks Facebook or Google about a token.
 */
public class AccountApi {

    public static void register(ApiServer s) {
        State st = s.state();
        s.route("POST", "/m/register_new_user/", req -> signUp(st, req));
        s.route("POST", "/m/auth/session2/", req -> signIn(st, req));
        s.route("POST", "/m/auth/logout/", req -> {
            st.sessions.remove(req.cookie(State.SESSION_COOKIE));
            return Resp.ok().cookie(State.SESSION_COOKIE, "", 0);
        });
        s.route("POST", "/m/auth/forgot-password/", req -> {
            String email = req.required("email");
            if (st.userByEmail(email) == null || st.userByEmail(email).password == null)
                throw shownError("No account is registered with " + email);
            // The reply says instructions were sent, but this stub mails nothing and leaves the
            // password as it is.
            return Resp.json(obj("message", "We have sent instructions to reset your password to " + email.trim()));
        });
        s.route("GET", "/m/user/premium-status/", req -> {
            State.User me = req.requireUser();
            State.User u = st.users.get(req.param("profile_user_id", me.id));
            if (u == null)
                throw Resp.bad("Unknown user");
            return Resp.json(obj("premiumInfo", obj("status", u.premium)));
        });
        s.route("GET", "/m/user-status/", req -> {
            State.User u = req.requireUser();
            return Resp.json(obj("userStatus", u.emailConfirmed ? "active" : "pending",
                    "UserMobileNumberStatus", u.mobileVerified ? "1" : "0"));
        });
        s.route("GET", "/m/resend-confirmation-email/", req -> {
            State.User u = req.requireUser();
            if (u.emailConfirmed)
                throw Resp.bad("Your email address is already confirmed");
            // No mail is sent here and emailConfirmed stays unchanged; the reply only reports a
            // mail.
            return Resp.json(obj("message", "A confirmation email has been sent to " + u.email));
        });
        s.route("GET", "/m/mobile-confirmation-get-token/", req -> {
            State.User u = req.requireUser();
            State.Cv cv = u.cv();
            u.mobileTries++;
            if (cv == null || cv.f("mob_phone").isEmpty())
                return Resp.json(obj("sent", 0, "errorMessage", "Please add a mobile number to your CV first", "userTries", String.valueOf(u.mobileTries)));
            // The code is only stored on the user and is not sent by SMS, so it can be read back
            // only from the server's State.
            u.mobileCode = String.format("%04d", new Random().nextInt(10000));
            return Resp.json(obj("sent", 1, "errorMessage", "", "userTries", String.valueOf(u.mobileTries)));
        });
        s.route("GET", "/m/mobile-confirmation-confirm-phone-number/", req -> {
            State.User u = req.requireUser();
            boolean ok = u.mobileCode != null && u.mobileCode.equals(req.param("mobile_token", "").trim());
            if (ok) {
                u.mobileVerified = true;
                u.mobileCode = null;
            }
            return Resp.json(obj("success", ok ? 1 : 0, "hasErrors", !ok));
        });
    }

    private static Resp signUp(State st, Req req) {
        String email = req.required("othermail");
        String first = req.required("first_names");
        String last = req.required("last_name");
        String fbToken = req.param("facebook_access_token", null);
        String googleToken = req.param("google_access_token", null);
        boolean social = fbToken != null || googleToken != null;
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))
            throw shownError("Please enter a valid email address");
        String password = req.param("password", "");
        if (!social) {
            if (password.length() < 6)
                throw shownError("Your password must be at least 6 characters long");
            if (!password.equals(req.param("password_confirm", "")))
                throw shownError("The passwords you entered do not match");
        }
        State.User u = st.userByEmail(email);
        if (u != null && !social)
            throw shownError("An account with this email address already exists");
        if (u == null) {
            u = new State.User();
            u.id = st.newId();
            u.email = email;
            u.firstName = first;
            u.lastName = last;
            u.password = password.isEmpty() ? null : password;
            u.country = req.param("ha_country_code", "").toLowerCase();
            u.language = req.param("user_lang_preference", "en");
            u.publicProfileName = (first + "-" + last + "-" + u.id).toLowerCase().replaceAll("\\s+", "-");
            st.users.put(u.id, u);
        }
        if (fbToken != null) {
            u.facebookToken = fbToken;
            u.facebookUserId = req.param("facebook_user_id");
        }
        if (googleToken != null) {
            u.googleToken = googleToken;
            u.googleUserId = req.param("gplus_user_id");
        }
        return loggedIn(st, u);
    }

    private static Resp signIn(State st, Req req) {
        String fb = req.param("FBAccessTokenKey", null);
        String google = req.param("googleAccessTokenKey", null);
        State.User found = null;
        if (fb != null || google != null) {
            for (State.User u : st.users.values()) {
                // Tokens are only compared with the stored ones and are never checked with
                // Facebook or Google.
                if ((fb != null && fb.equals(u.facebookToken)) || (google != null && google.equals(u.googleToken)))
                    found = u;
            }
            if (found == null)
                throw shownError("No account is linked to this " + (fb != null ? "Facebook" : "Google") + " login. Please sign up first.");
        } else {
            String username = req.param("username", "");
            String password = req.param("password", "");
            if (username.isEmpty() || password.isEmpty())
                throw shownError("Please enter your email and password");
            found = st.userByEmail(username);
            if (found == null || found.password == null || !found.password.equals(password))
                throw shownError("The email or password you entered is incorrect");
        }
        return loggedIn(st, found);
    }

    private static Resp loggedIn(State st, State.User u) {
        String token = st.openSession(u);
        String approval = u.emailConfirmed ? "approved" : "pending";
        return Resp.json(obj(
                "session", obj("sessionId", token),
                "loginInfo", obj("previousLoginTime", u.previousLogin == 0 ? "" : State.date(u.previousLogin, "yyyy-MM-dd HH:mm:ss")),
                "publicProfileStatus", "1",
                "userInfo", obj("premiumStatus", s(u.premium), "publicProfileStatus", "1", "userType", "js",
                        "approvalStatus", approval, "userId", u.id, "publicProfileName", s(u.publicProfileName))))
                .cookie(State.SESSION_COOKIE, token, -1);
    }

    /** Sign-in, sign-up and password reset show the error body as it comes, so it is plain text. */
    private static Resp.Fail shownError(String message) {
        return new Resp.Fail(Resp.text(message).withCode(400));
    }
}
