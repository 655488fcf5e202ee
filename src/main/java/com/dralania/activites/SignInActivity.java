package com.dralania.activites;

import android.os.Bundle;

import com.dralania.R;
import com.dralania.fragments.login.SignInFragment;
import com.dralania.utils.DialogsManager;

/**
 * Hosts the sign-in form. EXTRA_DONT_GO_HOME is handed to the fragment, which then only finishes
 * with RESULT_OK instead of also opening Home. EXTRA_SHOW_EXPIRED_DIALOG says first that the
 * session has expired.
 */
public class SignInActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // On recreation the fragment manager restores the existing fragment.
        if (savedInstanceState == null) {
            replaceFragment(R.id.fragment_container, SignInFragment.newInstance(getIntent().getBooleanExtra("EXTRA_DONT_GO_HOME", false)), null, false);
            if (getIntent().getBooleanExtra("EXTRA_SHOW_EXPIRED_DIALOG", false))
                DialogsManager.showDialog(this, R.string.error, R.string.error_session_expired);
        }
    }
}
