package com.dralania.activites;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.dralania.R;
import com.dralania.fragments.settings.AboutUsFragment;
import com.dralania.fragments.settings.NotificationsSettingsFragment;
import com.dralania.fragments.settings.SettingsFragment;

/**
 * Opens the settings page named by EXTRA_SETTING_SCREEN ("EXTRA_ABOUT" or
 * "EXTRA_NOTIFICATION_SETTINGS"), or the settings list when it names neither. Each fragment sets
 * the title itself.
 */
public class SettingsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        if (savedInstanceState == null) {
            String settingScreen = getIntent().getStringExtra("EXTRA_SETTING_SCREEN");
            Fragment fragment;
            if ("EXTRA_ABOUT".equals(settingScreen)) {
                fragment = AboutUsFragment.newInstance();
            } else if ("EXTRA_NOTIFICATION_SETTINGS".equals(settingScreen)) {
                fragment = NotificationsSettingsFragment.newInstance();
            } else {
                fragment = SettingsFragment.newInstance();
            }
            // SettingsFragment opens its pages in the same container, on the back stack.
            replaceFragment(R.id.contentLayout, fragment, null, false);
        }
    }
}
