package com.dralania.activites;

import android.os.Bundle;

import com.dralania.R;
import com.dralania.fragments.login.SignUpFragment;
import com.dralania.utils.ScreenManager;

/**
 * Hosts the sign-up form. After a successful sign-up the fragment finishes this screen with
 * RESULT_OK and calls showCVBuilder.
 */
public class SignUpActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        if (savedInstanceState == null) {
            replaceFragment(R.id.fragment_container, SignUpFragment.newInstance(), null, false);
        }
    }

    /**
     * A new user has no CV yet, so the post-your-CV screen opens, from which the CV builder
     * starts.
     */
    public void showCVBuilder() {
        ScreenManager.goToPostCVScreen(this);
    }
}
