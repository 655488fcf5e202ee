/*
 * Holds a charts page at position 0 and the who-viewed page at position 1 in a swipe-locked pager
 * driven by two radio buttons, plus a logged-out panel with sign-in and sign-up links. initViews
 * connects all four clickable views to onClick. Depending on the host activity's intent, it may
 * jump straight to the who-viewed page. showLoggedOutView only reveals the panel; nothing in this
 * class hides it again.
 */
package com.dralania.fragments.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dralania.R;
import com.dralania.activites.HomeActivity;
import com.dralania.fragments.BaseFragment;
import com.dralania.utils.ScreenManager;
import com.dralania.widgets.LockableViewPager;

public class VisibilityFragment extends BaseFragment<HomeActivity> implements View.OnClickListener {
    private static final int SIGN_IN_REQUEST_CODE = 99;

    public static VisibilityFragment newInstance() {
        VisibilityFragment fragment = new VisibilityFragment();
        return fragment;
    }

    private TextView tvSignUp, tvSignIn;
    private RadioButton rbWhoViewed, rbCharts;
    private LinearLayout llLoggedOut;
    private LockableViewPager pager;
    private VPagerAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View parent = inflater.inflate(R.layout.fragment_new_visibility, container, false);
        initViews(parent, savedInstanceState);
        return parent;
    }

    @Override
    protected void initViews(View parent, Bundle savedInstanceState) {
        pager = (LockableViewPager) parent.findViewById(R.id.pager);
        pager.setSwipeLocked(true);
        // The pages use the child fragment manager, so the nested NewWhoViewedMyProfileFragment,
        // with its own inner pager, belongs to this fragment.
        pager.setAdapter(adapter = new VPagerAdapter(getChildFragmentManager()));
        rbWhoViewed = (RadioButton) parent.findViewById(R.id.rbWhoViewed);
        rbCharts = (RadioButton) parent.findViewById(R.id.rbCharts);
        rbWhoViewed.setOnClickListener(this);
        rbCharts.setOnClickListener(this);
        llLoggedOut = (LinearLayout) parent.findViewById(R.id.llLoggedOut);
        tvSignIn = (TextView) parent.findViewById(R.id.tvSignIn);
        tvSignUp = (TextView) parent.findViewById(R.id.tvSignUp);
        tvSignIn.setOnClickListener(this);
        tvSignUp.setOnClickListener(this);
        // The jump happens only when the intent asks for profile tab 2 and has no
        // EXTRA_VISIBILITY_GO_TO_TAB. A missing EXTRA_GO_TO_PROFILE_TAB reads as 0, which leaves
        // the pager on page 0. performClick goes through onClick just as a user tap would.
        if (getActivity().getIntent() != null && !getActivity().getIntent().hasExtra("EXTRA_VISIBILITY_GO_TO_TAB") && getActivity().getIntent().getIntExtra("EXTRA_GO_TO_PROFILE_TAB", 0) == 2) {
            rbWhoViewed.performClick();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvSignUp:
                ScreenManager.goToSignUpScreen(mActivity, 1000);
                break;
            case R.id.tvSignIn:
                ScreenManager.goToSignInScreen(mActivity, SIGN_IN_REQUEST_CODE);
                break;

            case R.id.rbCharts:
                // Charts is position 0 and the who-viewed page is position 1, matching
                // VPagerAdapter. false switches without animation.
                pager.setCurrentItem(0, false);
                break;

            case R.id.rbWhoViewed:
                pager.setCurrentItem(1, false);
                break;
        }
    }

    public void showLoggedOutView() {
        // This relies on initViews having run, because llLoggedOut is assigned there.
        llLoggedOut.setVisibility(View.VISIBLE);
    }

    private class VPagerAdapter extends FragmentPagerAdapter {
        public VPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Positions other than 0 and 1 return null; the pager never asks for them while
            // getCount returns 2.
            Fragment fragment = null;
            switch (position) {
                case 0:
                    fragment = ChartFragment.newInstance();
                    break;
                case 1:
                    fragment = NewWhoViewedMyProfileFragment.newInstance();
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The titles are read from resources on each call, and an unknown position gives an
            // empty string.
            String s = "";
            switch (position) {
                case 0:
                    s = getResources().getString(R.string.charts);
                    break;
                case 1:
                    s = getResources().getString(R.string.who_viewed_my_profile);
                    break;
            }
            return s;
        }
    }
}
