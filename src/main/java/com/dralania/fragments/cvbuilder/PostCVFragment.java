package com.dralania.fragments.cvbuilder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dralania.R;
import com.dralania.activites.BaseActivity;
import com.dralania.fragments.BaseFragment;
import com.dralania.utils.ScreenManager;

/**
 * Intro to the CV builder for a user without a CV. "Create CV" opens the builder; "Skip" goes to
 * Home. The referrer ("New_User" after sign-up, "Apply_Job" inside the apply flow) is handed to the
 * builder for tracking.
 */
public class PostCVFragment extends BaseFragment<BaseActivity> {

    private static final int REQUEST_CODE_CV_BUILDER = 1002;

    private String referrer;

    public static PostCVFragment newInstance(String referrer) {
        Bundle bundle = new Bundle(1);
        bundle.putString("BAYT_EXTRA_REFERRER", referrer);
        PostCVFragment fragment = new PostCVFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        referrer = getArguments().getString("BAYT_EXTRA_REFERRER");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View parent = inflater.inflate(R.layout.fragment_post_cv, container, false);
        initViews(parent, savedInstanceState);
        return parent;
    }

    @Override
    protected void initViews(View parent, Bundle savedInstanceState) {
        findViewById(parent, R.id.createCvButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScreenManager.goToCVBuilderScreen(PostCVFragment.this, REQUEST_CODE_CV_BUILDER, referrer);
            }
        });
        findViewById(parent, R.id.skipTextView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                skip();
            }
        });
    }

    /**
     * Home is opened first, then the host is finished so back does not return to it.
     */
    private void skip() {
        ScreenManager.goToHomeScreen(mActivity);
        mActivity.finish();
    }

    /**
     * After sign-up a finished CV leads on to Home. Inside the apply flow nothing is done here:
     * the CV list reloads when its screen resumes and picks up the new CV.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_CV_BUILDER && resultCode == Activity.RESULT_OK && "New_User".equals(referrer)) {
            skip();
        }
    }
}
