/*
 * Shows recent profile viewers from a WhoViewedMeResponse as pager pages, with a circle indicator
 * and a see-more link to the full who-viewed-my-profile screen. setItem passes at most the first
 * two viewers to the inner adapter, whose getView renders each one as a WhoViewedMeJSView.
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
import com.dralania.model.JobSeekerView;
import com.dralania.model.response.WhoViewedMeResponse;
import com.dralania.utils.ScreenManager;
import com.dralania.widgets.list.WhoViewedMeJSView;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.Arrays;

public class NFProfileViewersLayout extends FrameLayout {

    private ViewPager mViewPager;
    private JobsAdapter mAdapter;

    public NFProfileViewersLayout(Context context) {
        this(context, null);
    }

    public NFProfileViewersLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NFProfileViewersLayout(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.view_nf_who_viewed_me_layout, this, true);

        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        // The pager keeps no saved state of its own; its pages come from setItem.
        mViewPager.setSaveEnabled(false);
        mAdapter = new JobsAdapter(context);
        mViewPager.setAdapter(mAdapter);

        final CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.indicator);
        indicator.setViewPager(mViewPager);

        (findViewById(R.id.seeMoreView)).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ScreenManager.goToWhoViewedMyProfileScreen(context);
            }
        });
    }

    public NFProfileViewersLayout setItem(WhoViewedMeResponse result) {
        // Cap on how many viewers appear as pages in the card.
        int maxCount = 2;
        JobSeekerView[] orginal = result.getJobSeekerViews();
        // With a null or empty array the adapter is not called, so whatever it held before stays.
        if(orginal != null && orginal.length > 0) {
            // The count is the smaller of the array length and the cap: five viewers give two
            // pages, and one viewer gives one.
            int count = orginal.length < maxCount ? orginal.length : maxCount;
            // Copies only the leading entries into a new array, so the adapter never receives the
            // rest.
            JobSeekerView[] subArray = Arrays.copyOfRange(result.getJobSeekerViews(), 0, count);
            mAdapter.setItems(Arrays.asList(subArray));
        }
        return this;
    }

    private class JobsAdapter extends ViewsAdapter<JobSeekerView> {
        public JobsAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(ViewGroup container, int position) {
            return new WhoViewedMeJSView(mContext).setItem(getItem(position), 0);
        }
    }
}
