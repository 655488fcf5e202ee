/*
 * Opens the messages screen. start launches it from any context, and onCreate places a
 * MessagesFragment in the shared container.
 */
package com.dralania.messages;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dralania.R;
import com.dralania.activites.BaseActivity;

/**
 * Hosts the inbox, one row per conversation partner.
 */
public class MessagesActivity extends BaseActivity {

    public static void start(Context context) {
        // The intent carries no extras.
        Intent intent = new Intent(context, MessagesActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // After recreation the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            // The container is empty on first creation, so the fragment is added rather than
            // replaced.
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, MessagesFragment.newInstance(null, null)).commit();
        }
    }
}
