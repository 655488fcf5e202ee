/*
 * Fetches the user's job applications every time the fragment resumes, splits them into active and
 * expired lists, and shows each list on one of two pager pages chosen by two radio buttons.
 * getJobApplications sends the request. On success parseList refills mActiveJobs and mExpiredJobs,
 * and notifyDataSetChanged makes PagesAdapter rebuild both pages from those shared lists. A 401
 * response shows the logged-out panel with sign-in and sign-up links instead. initViews must have
 * run before onResume, so that the views and adapter exist when the callback arrives.
 */
package com.dralania.fragments.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerTabStrip;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.dralania.R;
import com.dralania.activites.HomeActivity;
import com.dralania.fragments.BaseFragment;
import com.dralania.fragments.myjobapplications.MyAppliedJobsFragment;
import com.dralania.model.AppliedJob;
import com.dralania.model.response.AppliedJobsDetailsResponse;
import com.dralania.network.AbstractRequest;
import com.dralania.network.requests.AppliedJobsDetailsRequest;
import com.dralania.utils.ScreenManager;
import com.dralania.widgets.LoadingHelperView;
import com.dralania.widgets.LockableViewPager;

import java.util.ArrayList;
import java.util.List;

public class MyJobApplicationsFragment extends BaseFragment<HomeActivity> implements View.OnClickListener {
    private static final int SIGN_IN_REQUEST_CODE = 99;

    public static MyJobApplicationsFragment newInstance() {
        MyJobApplicationsFragment fragment = new MyJobApplicationsFragment();
        return fragment;
    }

    private RadioButton rbActive, rbExpired;
    private LinearLayout llLoggedOut;
    private TextView tvSignUp, tvSignIn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Only parseList writes these lists and only PagesAdapter.getItem reads them. They are cleared
     * and refilled rather than replaced, so the adapter always reads the latest response.
     */
    private List<AppliedJob> mActiveJobs = new ArrayList<>(), mExpiredJobs = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View parent = inflater.inflate(R.layout.fragment_my_job_applications, container, false);
        initViews(parent, savedInstanceState);
        return parent;
    }

    @Override
    protected void initViews(View parent, Bundle savedInstanceState) {
        mLoadingHelperView = (LoadingHelperView) parent.findViewById(R.id.loadingHelperView);
        mViewPager = (LockableViewPager) parent.findViewById(R.id.viewPager);
        // Swiping is locked, so pages change only through the rbActive and rbExpired clicks
        // handled in onClick.
        mViewPager.setSwipeLocked(true);

        llLoggedOut = (LinearLayout) parent.findViewById(R.id.llLoggedOut);
        tvSignIn = (TextView) parent.findViewById(R.id.tvSignIn);
        tvSignUp = (TextView) parent.findViewById(R.id.tvSignUp);
        tvSignIn.setOnClickListener(this);
        tvSignUp.setOnClickListener(this);

        rbActive = (RadioButton) parent.findViewById(R.id.rbActive);
        rbExpired = (RadioButton) parent.findViewById(R.id.rbExpired);
        rbActive.setOnClickListener(this);
        rbExpired.setOnClickListener(this);

        // The adapter reads the lists when it builds a page, so it can be attached before any data
        // arrives; until then both pages get empty arrays.
        mPagesAdapter = new PagesAdapter();
        mViewPager.setAdapter(mPagesAdapter);
    }

    private PagesAdapter mPagesAdapter;
    private LoadingHelperView mLoadingHelperView;
    private PagerTabStrip indicator;
    private LockableViewPager mViewPager;

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, not only the first, so coming back from the sign-in screen or
        // any other activity reloads the lists.
        getJobApplications();
    }

    private void getJobApplications() {
        new AppliedJobsDetailsRequest(mActivity, null) {
            @Override
            public void onPreExecute() {
                mLoadingHelperView.showLoading();
            }

            @Override
            public void onCallBack(String url, AppliedJobsDetailsResponse result, AjaxStatus status) {
                int resCode = status.getCode();
                // Success needs both a 200 code and a parsed body. A 200 with a null result falls
                // through to the plain retry branch below.
                if (resCode == 200 && result != null) {
                    parseList(result);
                    // notifyDataSetChanged works together with getItemPosition returning
                    // POSITION_NONE: the pager drops both pages and recreates them with fresh
                    // argument arrays.
                    mPagesAdapter.notifyDataSetChanged();
                    mViewPager.invalidate();
                    mLoadingHelperView.forceHide();
                    // This hides the logged-out panel in case an earlier 401 had shown it.
                    llLoggedOut.setVisibility(View.GONE);
                } else if (resCode == 401) {
                    // A 401 is handled as signed out: no retry is offered, and the sign-in and
                    // sign-up panel is shown instead.
                    mViewPager.setSwipeLocked(true);
                    mLoadingHelperView.hide();
                    llLoggedOut.setVisibility(View.VISIBLE);
                } else if (resCode >= 400) {
                    // Codes of 400 or more pass the status error text to the retry view; every
                    // other code, including a 200 with no body, gets a retry without text.
                    mLoadingHelperView.showRetry(this, AbstractRequest.RequestType.EXECUTE, status.getError());
                } else {
                    mLoadingHelperView.showRetry(this, AbstractRequest.RequestType.EXECUTE);
                }
            }
        }.execute();
    }

    /**
     * Both lists are cleared even when the response holds no jobs, so a null or empty array leaves
     * both pages empty rather than stale. Example: three jobs with isActive true, false, true give
     * two active jobs and one expired job.
     */
    private void parseList(AppliedJobsDetailsResponse result) {
        mActiveJobs.clear();
        mExpiredJobs.clear();
        if (result != null && result.getJobsApplied() != null && result.getJobsApplied().length > 0) {
            for (AppliedJob job : result.getJobsApplied()) {
                if (job.isActive()) {
                    mActiveJobs.add(job);
                } else {
                    mExpiredJobs.add(job);
                }
            }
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
            case R.id.rbActive:
                // Position 0 is the active page and position 1 the expired page, matching getItem.
                // false switches without a scroll animation.
                mViewPager.setCurrentItem(0, false);
                break;
            case R.id.rbExpired:
                mViewPager.setCurrentItem(1, false);
                break;
        }
    }

    private class PagesAdapter extends FragmentStatePagerAdapter {
        /**
         * The titles are read once, when the adapter is built. getPageTitle indexes this array
         * directly, so it must hold at least two entries.
         */
        String[] titles = getResources().getStringArray(R.array.my_job_applications);

        public PagesAdapter() {
            super(getChildFragmentManager());
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment;
            Bundle bundle;
            AppliedJob[] items;
            switch (position) {
                case 0:
                    // The list is copied into an array when the page is created, so each page
                    // keeps a snapshot; later changes reach it only when the page is recreated.
                    items = new AppliedJob[mActiveJobs.size()];
                    mActiveJobs.toArray(items);
                    bundle = new Bundle(1);
                    bundle.putSerializable("items", items);

                    fragment = new MyAppliedJobsFragment();
                    fragment.setArguments(bundle);
                    break;
                case 1:
                    items = new AppliedJob[mExpiredJobs.size()];
                    mExpiredJobs.toArray(items);
                    bundle = new Bundle(1);
                    bundle.putSerializable("items", items);

                    fragment = new MyAppliedJobsFragment();
                    fragment.setArguments(bundle);
                    break;
                default:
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

        @Override
        public int getItemPosition(Object object) {
            // Reporting every page as gone makes notifyDataSetChanged rebuild both pages instead
            // of keeping pages built from older lists.
            return POSITION_NONE;
        }
    }
}
