/*
 * Displays applied jobs from a NewsFeedJobApplicationsResponse as swipeable pages with a circle
 * indicator, plus a see-more link to the full applications screen. The constructor inflates and
 * wires the pager, adapter, indicator and link once. setItem passes the applied-job array to the
 * inner adapter. Its getView builds an NFFAppliedJobView for each page, and tapping that page
 * opens the job's details.
 */
package com.dralania.widgets.newsfeed;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dralania.R;
import com.dralania.adapters.ViewsAdapter;
import com.dralania.model.AppliedJob;
import com.dralania.model.newsfeed.NewsFeedJobApplicationsResponse;
import com.dralania.utils.ScreenManager;
import com.dralania.widgets.list.NFFAppliedJobView;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.Arrays;

public class NFFJobAppsLayout extends FrameLayout {

    private ViewPager mViewPager;
    private JobsAdapter mAdapter;

    public NFFJobAppsLayout(final Context context) {
        this(context, null);
    }

    public NFFJobAppsLayout(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NFFJobAppsLayout(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.view_nf_job_apps_layout, this, true);

        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        // Pager instance state is not saved, so after recreation the pages come only from the next
        // setItem call.
        mViewPager.setSaveEnabled(false);
        mAdapter = new JobsAdapter(context);
        mViewPager.setAdapter(mAdapter);

        final CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.indicator);
        indicator.setViewPager(mViewPager);

        (findViewById(R.id.seeMoreView)).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ScreenManager.goToMyJobApplicationsScreen(context);
            }
        });
    }

    public NFFJobAppsLayout setItem(NewsFeedJobApplicationsResponse result) {
        // Arrays.asList wraps the response array as a fixed-size list without copying it.
        mAdapter.setItems(Arrays.asList(result.getAppliedJobs()));
        return this;
    }

    private class JobsAdapter extends ViewsAdapter<AppliedJob> {

        public JobsAdapter(final Context context) {
            super(context);
        }

        @Override
        public View getView(final ViewGroup container, final int position) {
            // The job is held in a final local so that each page's click listener opens the job
            // shown on that page, not one from a later position.
            final AppliedJob job = getItem(position);
            NFFAppliedJobView appliedJobView = new NFFAppliedJobView(mContext);
            appliedJobView.setItem(job);
            appliedJobView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ScreenManager.goToJobApplicationDetailsScreen(NFFJobAppsLayout.this.getContext(), job, true);
                }
            });
            return appliedJobView;
        }
    }
}
