/*
 * Builds a three-tab screen. onCreate inflates the layout, gives the ViewPager a PagesAdapter and
 * binds the tab strip to that pager. The adapter makes a new fragment for each page position and
 * takes the tab labels from its titles array, whose length sets the number of pages.
 */
package com.dralania.activites;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.astuetz.PagerSlidingTabStrip;
import com.dralania.R;
import com.dralania.fragments.recommendations.InvitedRecommendationsFragment;
import com.dralania.fragments.recommendations.ReceivedRecommendationsFragment;
import com.dralania.fragments.recommendations.SentRecommendationsFragment;

/**
 * Shows the user's recommendations on three tabs: received, sent, and the pending invitations to
 * recommend someone. Each tab fetches its own list.
 */
public class MyRecommendationsActivity extends BaseActivity {
    private PagerSlidingTabStrip indicator;
    private ViewPager mViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_recommendations);
        mViewPager = (ViewPager) findViewById2(R.id.viewPager);
        indicator = (PagerSlidingTabStrip) findViewById2(R.id.pagerSlidingTabStrip);
        mViewPager.setAdapter(new PagesAdapter());
        // The tab strip reads page titles from the pager's adapter, so the adapter is set first.
        indicator.setViewPager(mViewPager);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * FragmentStatePagerAdapter may destroy off-screen fragments and keep only their saved state,
     * so getItem can be called again for a position already shown.
     */
    private class PagesAdapter extends FragmentStatePagerAdapter {

        /**
         * The order must match the cases in getItem: index 0 is received, 1 is sent, 2 is pending.
         */
        int[] titles = {R.string.received, R.string.sent, R.string.pending};

        public PagesAdapter() {
            super(getSupportFragmentManager());
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return ReceivedRecommendationsFragment.newInstance();
                case 1:
                    return SentRecommendationsFragment.newInstance();
                // Any position other than 0 or 1 lands here; with three titles, only position 2
                // does.
                default:
                    return InvitedRecommendationsFragment.newInstance();
            }
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The position indexes titles directly, so it must stay below titles.length, which is
            // 3.
            return getString(titles[position]);
        }
    }
}
