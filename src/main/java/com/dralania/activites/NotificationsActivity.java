/*
 * Hosts the notifications list. onCreate puts a NotificationsFragment in the shared container
 * layout, and onPrepareOptionsMenu hides the notifications action each time the menu is prepared.
 */
package com.dralania.activites;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.dralania.R;
import com.dralania.fragments.home.NotificationsFragment;

public class NotificationsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // This runs only on first creation, because after recreation the fragment manager restores
        // the existing fragment.
        if (savedInstanceState == null) {
            replaceFragment(R.id.fragment_container, NotificationsFragment.newInstance(), null, false);
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The fragment adds the Home menu, whose notifications item would only reopen this screen.
        MenuItem item = menu.findItem(R.id.action_notifications);
        if (item != null) {
            item.setVisible(false);
        }
        return super.onPrepareOptionsMenu(menu);
    }
}
