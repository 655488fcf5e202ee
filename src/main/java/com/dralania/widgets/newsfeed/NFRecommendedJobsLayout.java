/*
 * Shows recommended jobs as swipeable pages in a ViewPager with a circle page indicator, plus a
 * "see more" control that opens the recommended-jobs screen. setItem passes the feed item's job
 * array to an inner adapter. The adapter builds one page per job on demand and wires each page to
 * open that job's detail screen.
 */
package com.dralania.widgets.newsfeed;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dralania.R;
import com.dralania.adapters.ViewsAdapter;
import com.dralania.model.Job;
import com.dralania.model.RecommendedJob;
import com.dralania.model.newsfeed.NewsFeedRecJobs;
import com.dralania.utils.ScreenManager;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.Arrays;

public class NFRecommendedJobsLayout extends FrameLayout {


    private ViewPager mViewPager;
    private JobsAdapter mAdapter;

    public NFRecommendedJobsLayout(final Context context) {
        this(context, null, 0);
    }

    public NFRecommendedJobsLayout(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NFRecommendedJobsLayout(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.view_nf_recommended_jobs_layout, this, true);
        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        // With state saving off, the pager does not restore its current page after recreation. Its
        // pages come only from setItem.
        mViewPager.setSaveEnabled(false);
        mAdapter = new JobsAdapter(context);
        mViewPager.setAdapter(mAdapter);
        // The indicator reads the page count from the pager's adapter, so it is bound only after
        // setAdapter. Binding it to a pager with no adapter makes the library throw.
        CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.indicator);
        indicator.setViewPager(mViewPager);


        findViewById(R.id.seeMoreView).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ScreenManager.goToRecommendedJobsScreen(context);

            }
        });
    }

    /**
     * Arrays.asList needs a non-null array; a null result from getRecommendedJobs throws here.
     * Each call replaces the adapter's items with the new list.
     */
    public NFRecommendedJobsLayout setItem(final NewsFeedRecJobs result) {
        mAdapter.setItems(Arrays.asList(result.getRecommendedJobs()));
        return this;


    }

    /**
     * Builds each page view fresh in getView, using the mLayoutInflater and mContext inherited
     * from ViewsAdapter.
     */
    private class JobsAdapter extends ViewsAdapter<RecommendedJob> {

        public JobsAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(ViewGroup container, int position) {
            View v = mLayoutInflater.inflate(R.layout.view_nf_recommended_jon, container, false);
            try {
                // The item is cast to Job. Any exception while filling the page (the cast, a
                // missing view, a null field) is printed, and the partly filled page is still
                // returned.
                final Job job = (Job) getItem(position);
                TextView titleView = (TextView) v.findViewById(R.id.titleTextView);
                titleView.setText(Html.fromHtml(job.getJobTitle()));

                TextView companyView = (TextView) v.findViewById(R.id.companyNameTextView);
                // The company line is the localized "at" prefix, a space, then the company name.
                companyView.setText(getContext().getString(R.string.at_) + " " + job.getCompanyName());

                TextView regionView = (TextView) v.findViewById(R.id.locationTextView);
                regionView.setText(job.getRegion());

                TextView mDateTextView = (TextView) v.findViewById(R.id.dateTextView);
                mDateTextView.setText(getResources().getString(R.string.posted_on, job.getPostedOn()));

                // The listener captures this page's job, so each page opens its own job id.
                v.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        ScreenManager.goToJobDetailsScreen(mContext, job.getJobID());
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }

            return v;
        }

    }


}
