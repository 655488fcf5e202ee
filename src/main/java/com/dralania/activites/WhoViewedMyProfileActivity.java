/*
 * Shows two tabs, each a WhoViewedMyProfileFragment. Position 0 is created with "emp" and position
 * 1 with "js". A ViewPager uses PagesAdapter for the pages, and the tab strip is bound to that
 * pager so its tabs follow the pager's page titles.
 */
package com.dralania.activites;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.astuetz.PagerSlidingTabStrip;
import com.dralania.R;
import com.dralania.fragments.whoviewedmyprofile.WhoViewedMyProfileFragment;

public class WhoViewedMyProfileActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_who_viewed_my_profile);
        initViews();
    }

    private void initViews() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ViewPager mViewPager = (ViewPager) findViewById2(R.id.viewPager);
        mViewPager.setAdapter(new PagesAdapter());

        PagerSlidingTabStrip mPagerSlidingTabStrip = (PagerSlidingTabStrip) findViewById2(R.id.pagerSlidingTabStrip);
        // The tab strip must be bound after the adapter is set, since it reads page count and
        // titles from the pager's adapter.
        mPagerSlidingTabStrip.setViewPager(mViewPager);
    }

    /**
     * The adapter extends FragmentStatePagerAdapter, so pages that are not kept are destroyed and
     * recreated through getItem.
     */
    private class PagesAdapter extends FragmentStatePagerAdapter {

        String[] titles;

        public PagesAdapter() {
            super(getSupportFragmentManager());
            // The string array must hold at least two entries; getPageTitle indexes it by
            // position, so a shorter array throws for the second tab.
            titles = getResources().getStringArray(R.array.who_viewed_my_profil);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            switch (position) {
                case 0:
                    fragment = WhoViewedMyProfileFragment.newInstance("emp");
                    break;
                case 1:
                    fragment = WhoViewedMyProfileFragment.newInstance("js");
                    break;
                default:
                    // Only positions 0 and 1 exist, matching getCount; any other position is a
                    // programming error.
                    throw new IllegalArgumentException("No Fragment for " + position + "  was found.");
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int pos) {
            return titles[pos];
        }
    }

}
