package com.dralania.activites;

import android.os.Bundle;

import com.dralania.R;
import com.dralania.fragments.login.ForgotPasswordFragment;

public class ForgotYourPasswordActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        if (savedInstanceState == null) {
            replaceFragment(R.id.fragment_container, ForgotPasswordFragment.newInstance(), null, false);
        }
    }
}
