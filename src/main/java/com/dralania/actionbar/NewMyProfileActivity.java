package com.dralania.actionbar;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.dralania.R;
import com.dralania.activites.BaseActivity;
import com.dralania.fragments.home.NewMyProfileFragment;
import com.dralania.fragments.me.ProfileFragment;
import com.dralania.model.ExpandableGroup;
import com.dralania.model.response.PrimaryCVResponse;
import com.dralania.network.AbstractRequest;
import com.dralania.network.requests.PrimaryCVRequest;
import com.dralania.utils.ScreenManager;
import com.dralania.widgets.LoadingHelperView;

/**
 * The user's own CV as one ProfileFragment page under a header with the name and CV title. The
 * header slides up as the page's list scrolls. Group header buttons open the editor, which comes
 * back to a fresh copy of this screen when it closes.
 */
public class NewMyProfileActivity extends BaseActivity implements ScrollTabHolder {

    private View mHeaderView;
    private TextView mNameTextView;
    private TextView mTitleTextView;
    private LoadingHelperView mLoadingHelperView;
    private ProfileFragment mProfileFragment;
    private PrimaryCVResponse mPrimaryCV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_my_profile);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.my_profile);

        mHeaderView = findViewById2(R.id.header);
        mNameTextView = findViewById2(R.id.nameTextView);
        mTitleTextView = findViewById2(R.id.titleTextView);
        mLoadingHelperView = findViewById2(R.id.loadingHelperView);

        // After recreation the fragment manager restores the page itself.
        if (savedInstanceState == null) {
            mProfileFragment = (ProfileFragment) ProfileFragment.newInstance(0);
            getSupportFragmentManager().beginTransaction().add(R.id.container, mProfileFragment, "profile").commit();
        } else {
            mProfileFragment = (ProfileFragment) getSupportFragmentManager().findFragmentByTag("profile");
        }
        mProfileFragment.setScrollTabHolder(this);

        getData();
    }

    /**
     * The reply always arrives after onStart, by which time the page has built its adapter, so the
     * groups can be added here.
     */
    private void getData() {
        new PrimaryCVRequest(this, null, null) {

            @Override
            public void onPreExecute() {
                mLoadingHelperView.showLoading();
            }

            @Override
            public void onCallBack(String url, PrimaryCVResponse result, AjaxStatus status) {
                if (result != null) {
                    result.parse();
                    mPrimaryCV = result;
                    mNameTextView.setText(result.getFullName());
                    mTitleTextView.setText(result.getCv_title());

                    mProfileFragment.mPrimaryCV = result;
                    mProfileFragment.buildPersonalInfo();
                    mProfileFragment.buildContactInfo();
                    mProfileFragment.buildTargetJob();
                    mProfileFragment.buildExperiences();
                    mProfileFragment.buildEducation();
                    mProfileFragment.buildSkills();
                    mProfileFragment.buildLanguages();
                    mProfileFragment.buildSpecialties();
                    mProfileFragment.buildRecommendations();
                    mProfileFragment.expandAllGroups();

                    mLoadingHelperView.hide();
                } else {
                    mLoadingHelperView.showRetry(this, AbstractRequest.RequestType.EXECUTE);
                }
            }
        }.execute();
    }

    /**
     * Called by MyProfileAdapter with the section type of the tapped group header. Experiences,
     * skills, education and languages open the editor to add an entry, recommendations ask for a
     * recommendation, and the other sections open the editor on a copy of the CV.
     * -1 means the button had no type and does nothing.
     */
    public void headerViewBtn(int type) {
        if (type == -1) {
            return;
        }
        if (type == ExpandableGroup.TYPE_EXPERIENCE || type == ExpandableGroup.TYPE_EDUCATION || type == ExpandableGroup.TYPE_SKILLS || type == ExpandableGroup.TYPE_LANGUAGE) {
            ScreenManager.goToEditInfoScreen(this, null, mPrimaryCV.getPrimary_cv_id(), type, false);
            finish();
        } else if (type == ExpandableGroup.TYPE_RECOMMENDATIONS) {
            ScreenManager.goToAskForRecommendationScreen(this);
        } else {
            ScreenManager.goToEditInfoScreen(this, NewMyProfileFragment.toPrimaryCV(mPrimaryCV), mPrimaryCV.getPrimary_cv_id(), type, false);
            finish();
        }
    }

    /**
     * There is a single page, so it never needs lining up with the header.
     */
    @Override
    public void adjustScroll(int scrollHeight) {
    }

    /**
     * Keeps the header over the page's placeholder row while that row is on screen, and fully
     * scrolled off once it is gone.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount, int pagePosition) {
        View first = view.getChildAt(0);
        if (firstVisibleItem == 0 && first != null) {
            mHeaderView.setTranslationY(first.getTop());
        } else {
            mHeaderView.setTranslationY(-mHeaderView.getHeight());
        }
    }
}
