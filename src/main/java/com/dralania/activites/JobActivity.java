/*
 * Shows the details of the job whose ID arrives as BAYT_EXTRA_ID, in a fragment placed in
 * contentLayout. bookmarkChange records a pending bookmark toggle, and finish reports it as
 * EXTRA_JOB only when it is non-zero. When this activity is the task's root, finish opens the home
 * screen first so the user is not left without a screen.
 */
package com.dralania.activites;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.dralania.R;
import com.dralania.fragments.jobs.JobDetailsFragment;
import com.dralania.utils.ScreenManager;

public class JobActivity extends BaseActivity{

    private int mJobId;
    private int bookmarkChangeJobId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        readExtras();

        setContentView(R.layout.activity_job);
        
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        
        getSupportFragmentManager().beginTransaction().replace(R.id.contentLayout,
                JobDetailsFragment.newInstance(mJobId)).commit();

    }

    private void readExtras() {
        Bundle vals = getIntent().getExtras();
        mJobId = vals.getInt("BAYT_EXTRA_ID");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {

            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void finish() {
        // Back and up both end in finish, so the home screen and the result are handled the same
        // way for every exit.
        if (isTaskRoot()) {
            ScreenManager.goToHomeScreen(this);
        }
        if(bookmarkChangeJobId!=0) {
            Intent data = new Intent();
            data.putExtra("EXTRA_JOB", bookmarkChangeJobId);
            setResult(RESULT_OK, data);
        }
        super.finish();
    }

    /**
     * Any call while a change is pending clears it, even for a different job: with 5 pending,
     * bookmarkChange(7) leaves 0, not 7.
     */
    public void bookmarkChange(int mJobId) {
        // A second toggle cancels the first, so nothing is reported.
        bookmarkChangeJobId = bookmarkChangeJobId == 0 ? mJobId : 0;

    }
}
