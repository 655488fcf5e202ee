/*
 * Presents the user's job alerts from a NewsFeedJobAlerts response as pages in a ViewPager, with a
 * circle indicator and a see-more link to the job alerts screen. The constructor wires everything
 * once. setItem hands the alert array to the inner adapter, and getView builds a JobAlertView for
 * each page from the alert at that position.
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
import com.dralania.model.JobAlert;
import com.dralania.model.newsfeed.NewsFeedJobAlerts;
import com.dralania.utils.ScreenManager;
import com.dralania.widgets.list.JobAlertView;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.Arrays;

public class NFJobAlertsLayout extends FrameLayout {

    private ViewPager mViewPager;
    private JobsAdapter mAdapter;

    public NFJobAlertsLayout(Context context) {
        this(context, null);
    }

    public NFJobAlertsLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NFJobAlertsLayout(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.view_nf_jobs_alerts_layout, this, true);

        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        // Own state saving is off, so the page shown after recreation depends on the data set by
        // setItem rather than on a restored position.
        mViewPager.setSaveEnabled(false);
        mAdapter = new JobsAdapter(context);
        mViewPager.setAdapter(mAdapter);

        // The adapter must already be on the pager when the indicator is bound to it.
        final CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.indicator);
        indicator.setViewPager(mViewPager);

        (findViewById(R.id.seeMoreView)).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ScreenManager.goToMyJobAlertsScreen(context);
            }
        });
    }

    public NFJobAlertsLayout setItem(NewsFeedJobAlerts result) {
        mAdapter.setItems(Arrays.asList(result.getJobAlerts()));
        return this;
    }

    private class JobsAdapter extends ViewsAdapter<JobAlert> {
        public JobsAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(ViewGroup container, int position) {
            // The page index is passed to JobAlertView together with the alert itself.
            return new JobAlertView(mContext, false, position).setItem(getItem(position));
        }
    }
}
