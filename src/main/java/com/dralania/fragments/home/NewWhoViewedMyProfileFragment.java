/*
 * Shows two pages of WhoViewedMyProfileFragment, created with the arguments "emp" and "js", in a
 * swipe-locked pager whose page is picked by two radio buttons. initViews connects the buttons to
 * onClick, which moves the pager, and MyAdapter creates each page when the pager first needs it.
 */
package com.dralania.fragments.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.dralania.R;
import com.dralania.activites.HomeActivity;
import com.dralania.fragments.BaseFragment;
import com.dralania.fragments.whoviewedmyprofile.WhoViewedMyProfileFragment;
import com.dralania.widgets.LockableViewPager;

public class NewWhoViewedMyProfileFragment extends BaseFragment<HomeActivity> implements View.OnClickListener {

    public static NewWhoViewedMyProfileFragment newInstance() {
        NewWhoViewedMyProfileFragment fragment = new NewWhoViewedMyProfileFragment();
        return fragment;
    }

    private RadioButton rbEmployers, rbPeople;
    private LockableViewPager pager;
    private MyAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View parent = inflater.inflate(R.layout.fragment_new_who_viewed_my_profile, container, false);
        initViews(parent, savedInstanceState);
        return parent;
    }

    @Override
    protected void initViews(View parent, Bundle savedInstanceState) {
        pager = (LockableViewPager) parent.findViewById(R.id.pager);
        rbEmployers = (RadioButton) parent.findViewById(R.id.rbEmployers);
        rbPeople = (RadioButton) parent.findViewById(R.id.rbPeople);
        pager.setSwipeLocked(true);
        // The adapter is stored in the field and attached in one step. It uses the child fragment
        // manager, so its pages are nested inside this fragment.
        pager.setAdapter(adapter = new MyAdapter());
        rbEmployers.setOnClickListener(this);
        rbPeople.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rbEmployers:
                // Passing true scrolls to the page with animation, whereas the other pagers in
                // this package jump there without animation.
                pager.setCurrentItem(0, true);
                break;

            case R.id.rbPeople:
                pager.setCurrentItem(1, true);
        }
    }

    private class MyAdapter extends FragmentPagerAdapter {
        /**
         * FragmentPagerAdapter keeps a page fragment once it is created, so getItem runs again for
         * a position only if that fragment is gone. getPageTitle indexes this string array
         * directly, so it must hold at least two entries.
         */
        String[] titles = getResources().getStringArray(R.array.who_viewed_my_profil);

        public MyAdapter() {
            super(getChildFragmentManager());
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment;
            switch (position) {
                case 0:
                    fragment = WhoViewedMyProfileFragment.newInstance("emp");
                    break;
                case 1:
                    fragment = WhoViewedMyProfileFragment.newInstance("js");
                    break;
                default:
                    // Only positions 0 and 1 can be requested, because getCount returns 2.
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
    }
}
