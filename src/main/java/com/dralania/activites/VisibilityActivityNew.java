/*
 * Shows two tabbed pages, public views and employer visibility, in a ViewPager whose tabs are
 * drawn by a PagerSlidingTabStrip, with the action bar's up button enabled.
 */
package com.dralania.activites;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.astuetz.PagerSlidingTabStrip;
import com.dralania.R;
import com.dralania.fragments.BaseFragment;
import com.dralania.fragments.visibility.EmployersVisibilityFragment;
import com.dralania.fragments.visibility.PublicViewsVisibilityFragment;

public class VisibilityActivityNew extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_who_viewed_my_profile);
        initViews();
    }

    private void initViews() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        final ViewPager mViewPager = findViewById2(R.id.viewPager);
        mViewPager.setAdapter(new PagesAdapter());
        {
            final PagerSlidingTabStrip indicator = findViewById2(R.id.pagerSlidingTabStrip);
            // The strip reads the page count and titles from the pager's adapter, so the adapter
            // must be set first.
            indicator.setViewPager(mViewPager);
        }
    }

    private class PagesAdapter extends FragmentStatePagerAdapter {

        /**
         * Titles are indexed by page position, so the array needs at least as many entries as
         * getCount returns.
         */
        String[] titles = getResources().getStringArray(R.array.visibilty_Arr);

        public PagesAdapter() {
            super(getSupportFragmentManager());
        }

        @Override
        public Fragment getItem(int position) {
            final BaseFragment fragment;
            switch (position) {
                case 0:
                    fragment = PublicViewsVisibilityFragment.newInstance();
                    break;
                case 1:
                    fragment = EmployersVisibilityFragment.newInstance();
                    break;
                default:
                    throw new IllegalArgumentException("No Fragment for " + position + "  was found.");
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // Must match the cases handled in getItem and the length of the titles array.
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }

}
