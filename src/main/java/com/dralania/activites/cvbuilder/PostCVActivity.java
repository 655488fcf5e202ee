/*
 * Shows the CV posting form for a new user and offers a skip action in the action bar. Skip opens
 * the home screen and closes this activity. Any other menu item is left to BaseActivity.
 */
package com.dralania.activites.cvbuilder;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.dralania.R;
import com.dralania.activites.BaseActivity;
import com.dralania.fragments.cvbuilder.PostCVFragment;
import com.dralania.utils.ScreenManager;

public class PostCVActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_your_cv);

        // The "New_User" argument is what distinguishes this entry into the CV form.
        replaceFragment(R.id.contentLayout, PostCVFragment.newInstance("New_User"), null, false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.post_cv, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        boolean consumed;
        // Only the skip item is handled here; returning true stops further dispatch of that item.
        if (item.getItemId() == R.id.skip) {
            skip();
            consumed = true;
        } else {
            consumed = super.onOptionsItemSelected(item);
        }
        return consumed;
    }

    public void skip() {
        ScreenManager.goToHomeScreen(this);
        // Finishing after opening home removes this screen from the back stack.
        finish();
    }
}
