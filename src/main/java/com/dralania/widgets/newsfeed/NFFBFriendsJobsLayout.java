/*
 * Shows a news-feed card where the friend jobs from a NewsFeedFBFriendsResponse are paged
 * horizontally, one NFFBFriendsJobView per page, with a circle indicator under the pager. The
 * constructor inflates the layout and wires the pager, adapter and indicator once. setItem then
 * hands the array to the inner adapter, which builds each page view on demand.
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
import com.dralania.model.newsfeed.NewsFeedFBFriendsResponse;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.Arrays;

public class NFFBFriendsJobsLayout extends FrameLayout {

    private ViewPager mViewPager;
    private JobsAdapter mAdapter;

    public NFFBFriendsJobsLayout(Context context) {
        this(context, null);
    }

    public NFFBFriendsJobsLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NFFBFriendsJobsLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.view_nf_fb_friends_jobs_layout, this, true);

        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        // The pager does not save or restore its own state, so what it shows after recreation
        // comes only from what setItem supplies.
        mViewPager.setSaveEnabled(false);
        mAdapter = new JobsAdapter(context);
        mViewPager.setAdapter(mAdapter);

        // Bound after setAdapter so that the indicator can read the pager's adapter when it is
        // attached.
        final CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.indicator);
        indicator.setViewPager(mViewPager);
    }

    public NFFBFriendsJobsLayout setItem(NewsFeedFBFriendsResponse result) {
        mAdapter.setItems(Arrays.asList(result.getFriendJobs()));
        return this;
    }

    private class JobsAdapter extends ViewsAdapter<NewsFeedFBFriendsResponse.FriendJob> {

        public JobsAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(ViewGroup container, int position) {
            return new NFFBFriendsJobView(mContext).setItem(getItem(position));
        }
    }
}
