/*
 * Shows a splash screen that stays up for at least 1500 ms from when onStart records its start
 * time, then moves on to the home screen or the welcome screen. onAttach loads the stored AppUser,
 * and onStart sends the user home if one exists or to the welcome screen otherwise. Both exits
 * subtract the elapsed time from 1500 ms: they act at once if time has run out and otherwise wait
 * on a CountDownTimer. The login helpers log in again using the stored account type, going home on
 * HTTP 200 with a response and to the welcome screen otherwise.
 */
package com.dralania.fragments.welcome;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.androidquery.callback.AjaxStatus;
import com.dralania.BaytApp;
import com.dralania.R;
import com.dralania.activites.WelcomeActivity;
import com.dralania.fragments.BaseFragment;
import com.dralania.model.AppUser;
import com.dralania.model.response.LoginResponse;
import com.dralania.network.requests.EmailLoginRequest;
import com.dralania.network.requests.FacebookLoginRequest;
import com.dralania.network.requests.GooglePlusLoginRequest;
import com.dralania.utils.UserUtils;

public class SplashFragment extends BaseFragment<WelcomeActivity> {

    private ProgressBar mProgressBar;
    /**
     * Timer for the welcome exit, kept in a field so onStop can cancel it.
     */
    private CountDownTimerImpl mCountDownTimer;
    /**
     * Set in onAttach; null means there is no stored user, which sends onStart down the welcome
     * path.
     */
    private AppUser appUser;
    /**
     * Assigned only on the welcome path in onStart. On the first start with a stored user it is
     * still 0, so the elapsed time is the whole clock value and the home exit happens at once.
     */
    private long startTime;

    public static SplashFragment newInstance() {
        return new SplashFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View parent = inflater.inflate(R.layout.fragment_splash, container, false);
        initViews(parent, savedInstanceState);
        return parent;
    }

    @Override
    protected void initViews(View parent, Bundle savedInstanceState) {
        mProgressBar = (ProgressBar) findViewById(parent, R.id.progressBar);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Loaded on attach so it is available before onStart picks a path.
        appUser = UserUtils.getAppUser(activity);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (appUser != null) {
            goToHomeScreen();
        } else {
            // Recorded just before the exit, so the remaining time is close to 1500 ms and the
            // welcome screen appears after about 1.5 s.
            startTime = System.currentTimeMillis();
            goToWelcomeScreen();
        }
    }

    private void doLogin() {
        mProgressBar.setVisibility(View.VISIBLE);
        // A type matching none of the three cases sends no request and leaves the progress bar
        // visible.
        switch (appUser.getType()) {
            case EMAIL:
                doLoginViaEmail();
                break;
            case GOOGLE:
                doLoginViaGoogle();
                break;
            case FACEBOOK:
                doLoginViaFacebook();
                break;
        }
    }

    private void doLoginViaEmail() {
        String username = appUser.getEmail();
        String password = appUser.getPassword();
        EmailLoginRequest emailLoginRequest = new EmailLoginRequest(mActivity, mProgressBar, username, password) {
            @Override
            public void onCallBack(String url, LoginResponse result, AjaxStatus status) {
                // Both a 200 status and a non-null result are required; anything else falls back
                // to the welcome screen.
                if (status.getCode() == 200 && result != null) {
                    BaytApp.trackUIEvent(mActivity, "Login_Bayt");
                    // Premium status is stored on the app before the home screen is shown.
                    BaytApp.setPremiumStatus(result.getPremiumStatus());
                    goToHomeScreen();
                } else {
                    goToWelcomeScreen();
                }
            }
        };
        emailLoginRequest.execute();
    }

    private void doLoginViaFacebook() {
        String token = appUser.getToken();
        FacebookLoginRequest facebookLoginRequest = new FacebookLoginRequest(mActivity, mProgressBar, token) {
            @Override
            public void onCallBack(String url, LoginResponse result, AjaxStatus status) {
                if (status.getCode() == 200 && result != null) {
                    BaytApp.trackUIEvent(mActivity, "Login_Facebook");
                    BaytApp.setPremiumStatus(result.getPremiumStatus());
                    goToHomeScreen();
                } else {
                    goToWelcomeScreen();
                }
            }
        };
        facebookLoginRequest.execute();
    }

    private void doLoginViaGoogle() {
        String token = appUser.getToken();
        GooglePlusLoginRequest googlePlusLoginRequest = new GooglePlusLoginRequest(mActivity, mProgressBar, token) {
            @Override
            public void onCallBack(String url, LoginResponse result, AjaxStatus status) {
                if (status.getCode() == 200 && result != null) {
                    BaytApp.trackUIEvent(mActivity, "Login_Google");
                    BaytApp.setPremiumStatus(result.getPremiumStatus());
                    goToHomeScreen();
                } else {
                    goToWelcomeScreen();
                }
            }
        };
        googlePlusLoginRequest.execute();
    }

    private void goToWelcomeScreen() {
        // Remaining = 1500 − elapsed; for example, 400 ms elapsed gives an 1100 ms timer, and 1600
        // ms elapsed gives −100, which exits at once. Exactly 0 still goes through a timer.
        long remainig = 1500 - (System.currentTimeMillis() - startTime);
        if (remainig < 0) {
            mActivity.onSplashTimeout();
        } else {
            // The 50 ms tick interval does nothing, because onTick is empty; only onFinish acts.
            mCountDownTimer = new CountDownTimerImpl(remainig, 50);
            mCountDownTimer.start();
        }
    }

    private void goToHomeScreen() {
        // Hides the progress bar before any wait, so it is not shown during the remaining splash
        // delay.
        mProgressBar.setVisibility(View.INVISIBLE);
        long remainig = 1500 - (System.currentTimeMillis() - startTime);
        if (remainig < 0) {
            // The OK result is set before finish() so that it reaches the caller, and then the
            // home screen is opened.
            mActivity.setResult(Activity.RESULT_OK);
            mActivity.finish();
            mActivity.showHomeScreen();
        } else {
            new CountDownTimer(remainig, 50) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    mActivity.setResult(Activity.RESULT_OK);
                    mActivity.finish();
                    mActivity.showHomeScreen();
                }
            }.start();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops a pending welcome exit from calling onSplashTimeout while the fragment is stopped;
        // the anonymous home-exit timer is not held in a field.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }

    /**
     * An inner class rather than a static one, so onFinish can reach the fragment's mActivity.
     */
    class CountDownTimerImpl extends CountDownTimer {
        public CountDownTimerImpl(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            mActivity.onSplashTimeout();
        }
    }
}
