/*
 * Shows the user's job applications on two tabs, active and expired, and reloads them on every
 * resume. A successful AppliedJobsDetailsRequest makes parseList refill the two shared lists. The
 * pager is then told to rebuild, so each tab gets a new fragment holding an array copy of its
 * list. On failure, the LoadingHelperView shows a retry state bound to the same request.
 */
package com.dralania.activites;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.androidquery.callback.AjaxStatus;
import com.astuetz.PagerSlidingTabStrip;
import com.dralania.R;
import com.dralania.fragments.myjobapplications.MyAppliedJobsFragment;
import com.dralania.model.AppliedJob;
import com.dralania.model.response.AppliedJobsDetailsResponse;
import com.dralania.network.AbstractRequest;
import com.dralania.network.requests.AppliedJobsDetailsRequest;
import com.dralania.widgets.LoadingHelperView;

import java.util.ArrayList;
import java.util.List;

public class MyJobApplicationsActivity extends BaseActivity {
    private LoadingHelperView mLoadingHelperView;
    private PagerSlidingTabStrip indicator;
    private ViewPager mViewPager;
    private PagesAdapter mPagesAdapter;

    /**
     * Filled by parseList from the network callback and read by PagesAdapter.getItem for tab 0.
     * mExpiredJobs plays the same part for tab 1.
     */
    private List<AppliedJob> mActiveJobs = new ArrayList<AppliedJob>();

    private List<AppliedJob> mExpiredJobs = new ArrayList<AppliedJob>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_job_applications);
        mLoadingHelperView = (LoadingHelperView) findViewById2(R.id.loadingHelperView);
        mViewPager = (ViewPager) findViewById2(R.id.viewPager);
        indicator = (PagerSlidingTabStrip) findViewById2(R.id.pagerSlidingTabStrip);
        mPagesAdapter = new PagesAdapter();
        mViewPager.setAdapter(mPagesAdapter);
        indicator.setViewPager(mViewPager);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    public void onResume() {
        super.onResume();
        getJobApplications();
    }


    private void getJobApplications() {
        new AppliedJobsDetailsRequest(this, null) {
            @Override
            public void onPreExecute() {
                mLoadingHelperView.showLoading();
            }

            @Override
            public void onCallBack(String url, AppliedJobsDetailsResponse result, AjaxStatus status) {
                int resCode = status.getCode();
                // A 200 status with a null body falls through to the generic retry branch, not the
                // error-text one.
                if (resCode == 200 && result != null) {
                    parseList(result);
                    // Because getItemPosition returns POSITION_NONE, this call makes the pager
                    // drop its current fragments and call getItem again. That is how the refilled
                    // lists reach the tabs.
                    mPagesAdapter.notifyDataSetChanged();
                    mViewPager.invalidate();
                    mLoadingHelperView.hide();
                } else if (resCode >= 400) {
                    mLoadingHelperView.showRetry(this, AbstractRequest.RequestType.EXECUTE, status.getError());
                } else {
                    mLoadingHelperView.showRetry(this, AbstractRequest.RequestType.EXECUTE);
                }
            }
        }.execute();

    }

    private void parseList(AppliedJobsDetailsResponse result) {
        // Both lists are cleared even when the response has no jobs, so an empty result empties
        // the tabs instead of leaving stale rows.
        mActiveJobs.clear();
        mExpiredJobs.clear();
        if (result != null && result.getJobsApplied() != null && result.getJobsApplied().length > 0) {
            for (AppliedJob job : result.getJobsApplied()) {
                // For example, three jobs with two active put two items in tab 0 and one in tab 1.
                if (job.isActive()) {
                    mActiveJobs.add(job);
                } else {
                    mExpiredJobs.add(job);
                }
            }
        }
    }

    private class PagesAdapter extends FragmentStatePagerAdapter {

        /**
         * The titles are loaded once, when the adapter is built. getPageTitle indexes this array
         * with 0 or 1, so it needs at least two entries.
         */
        String[] titles = getResources().getStringArray(R.array.my_job_applications);

        public PagesAdapter() {
            super(getSupportFragmentManager());
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment;
            switch (position) {
                case 0:
                    // The items are copied into a new, exactly sized array, so clearing
                    // mActiveJobs later does not change this array.
                    AppliedJob[] items = new AppliedJob[mActiveJobs.size()];
                    mActiveJobs.toArray(items);
                    Bundle bundle = new Bundle(1);
                    bundle.putSerializable("items", items);
                    fragment = new MyAppliedJobsFragment();
                    fragment.setArguments(bundle);
                    break;

                case 1:
                    AppliedJob[] exItems = new AppliedJob[mExpiredJobs.size()];
                    mExpiredJobs.toArray(exItems);
                    Bundle exBundle = new Bundle(1);
                    exBundle.putSerializable("items", exItems);
                    fragment = new MyAppliedJobsFragment();
                    fragment.setArguments(exBundle);
                    break;
                default:
                    // getCount returns 2, so the pager asks only for positions 0 and 1. Any other
                    // position is a caller error.
                    throw new IllegalArgumentException("No Fragment for " + position + "  was found.");
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public int getItemPosition(Object object) {
            // Reporting every page as gone forces a full rebuild on each notifyDataSetChanged, so
            // pages are never reused with old arguments.
            return POSITION_NONE;
        }
    }
}
