/*
 * Hosts the splash screen. On every start it also initialises a Branch session from the launching
 * intent's data. A deep link whose screen parameter is Signup_screen opens sign-up, but only when
 * no app user is stored. Back is ignored until the splash fragment calls onSplashTimeout, which
 * closes this activity and opens home.
 */
package com.dralania.activites;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.dralania.R;
import com.dralania.fragments.welcome.SplashFragment;
import com.dralania.utils.ScreenManager;
import com.dralania.utils.UserUtils;

import io.branch.referral.Branch;
import io.branch.referral.BranchError;

import org.json.JSONException;
import org.json.JSONObject;

public class WelcomeActivity extends BaseActivity {

    /**
     * Starts true, so the back button does nothing while the splash is showing.
     */
    private boolean isBackDisabled = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Branch init
        Branch branch = Branch.getInstance();
        branch.initSession(new Branch.BranchReferralInitListener() {
            @Override
            public void onInitFinished(JSONObject referringParams, BranchError error) {
                if (error == null) {
                    try {
                        // JSONObject.get throws when the key is absent, so a link without screen
                        // goes to the catch block; the log line below still runs either way.
                        if (referringParams.get("screen") != null && referringParams.get("screen").equals("Signup_screen")) {
                            if (UserUtils.getAppUser(WelcomeActivity.this) == null)
                                ScreenManager.goToSignUpScreen(WelcomeActivity.this, 1000);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Log.i("BranchConfigTest", "deep link data: " + referringParams.toString());

                }
            }
        }, this.getIntent().getData(), this);
        // The splash fragment is added on every onStart, after the Branch session has been
        // requested.
        replaceFragment(R.id.contentLayout, SplashFragment.newInstance(), null, false);
    }

    public void onSplashTimeout() {
        isBackDisabled = false;
        // The isFinishing check means a second timeout call does not open the home screen again.
        if (!isFinishing()) {
            finish();
            showHomeScreen();
        }
    }

    @Override
    public void onBackPressed() {
        if (!isBackDisabled)
            super.onBackPressed();
    }

    @Override
    public void showHomeScreen() {
        super.showHomeScreen();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true for the menu key consumes it; other keys go to the default handling.
        return keyCode == KeyEvent.KEYCODE_MENU || super.onKeyDown(keyCode, event);
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Storing the new intent lets the next onStart pass the latest link data to Branch instead
        // of the one from the first launch.
        this.setIntent(intent);
    }
}
