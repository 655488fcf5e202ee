package com.dralania.actionbar;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.dralania.R;
import com.dralania.activites.BaseActivity;
import com.dralania.fragments.me.ProfileFragment;
import com.dralania.model.PrimaryCV;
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
        setTitle(R.string.cb_my_profile);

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
     * Called by MyProfileAdapter with the section type of the tapped group header. Experiences (2),
     * skills (3), education (4) and languages (6) open the editor to add an entry, recommendations
     * (11) ask for a recommendation, and the other sections open the editor on a copy of the CV.
     * -1 means the button had no type and does nothing.
     */
    public void headerViewBtn(int type) {
        if (type == -1) {
            return;
        }
        if (type == 2 || type == 4 || type == 3 || type == 6) {
            ScreenManager.goToEditInfoScreen(this, null, mPrimaryCV.getPrimary_cv_id(), type, false);
            finish();
        } else if (type == 11) {
            ScreenManager.goToAskForRecommendationScreen(this);
        } else {
            ScreenManager.goToEditInfoScreen(this, toPrimaryCV(), mPrimaryCV.getPrimary_cv_id(), type, false);
            finish();
        }
    }

    /**
     * The editor reads the sections it edits from a PrimaryCV, so the fields are copied one by one
     * from the loaded response.
     */
    private PrimaryCV toPrimaryCV() {
        PrimaryCV cv = new PrimaryCV();
        cv.setAdditional_exp_months(mPrimaryCV.getAdditional_exp_months());
        cv.setAddress_line1(mPrimaryCV.getAddress_line1());
        cv.setAddress_line2(mPrimaryCV.getAddress_line2());
        cv.setBirthdate_day(mPrimaryCV.getBirthdate_day());
        cv.setBirthdate_month(mPrimaryCV.getBirthdate_month());
        cv.setBirthdate_year(mPrimaryCV.getBirthdate_year());
        cv.setCar_licence_country(mPrimaryCV.getCar_licence_country());
        cv.setCareer_level(mPrimaryCV.getCareer_level());
        // The phone and fax fields come from the getOrg* getters, which keep the unformatted values.
        cv.setCell_phone(mPrimaryCV.getOrgCellPhone());
        cv.setCompleteness_score(mPrimaryCV.getCompleteness_score());
        cv.setCv_file_name(mPrimaryCV.getCv_file_name());
        cv.setCv_title(mPrimaryCV.getCv_title());
        cv.setCv_trgt_jobs(mPrimaryCV.getCv_trgt_jobs());
        cv.setCv_trgt_locations(mPrimaryCV.getCv_trgt_locations());
        cv.setDate_modified(mPrimaryCV.getDate_modified());
        cv.setDependents(mPrimaryCV.getDependents());
        cv.setEmployment_type(mPrimaryCV.getEmployment_type());
        cv.setFax_number(mPrimaryCV.getOrgFax());
        cv.setFirst_name_ar(mPrimaryCV.getFirst_name_ar());
        cv.setFirst_name_la(mPrimaryCV.getFirst_name_la());
        cv.setFirst_names(mPrimaryCV.getFirst_names());
        cv.setFreetext_p(mPrimaryCV.getFreetext_p());
        cv.setGender(mPrimaryCV.getGender());
        cv.setHidden_sections(mPrimaryCV.getHidden_sections());
        cv.setHome_phone(mPrimaryCV.getOrgHomePhone());
        cv.setJob_status(mPrimaryCV.getJob_status());
        cv.setLast_name(mPrimaryCV.getLast_name());
        cv.setLast_name_ar(mPrimaryCV.getLast_name_ar());
        cv.setLast_name_la(mPrimaryCV.getLast_name_la());
        cv.setLast_salary_currency(mPrimaryCV.getLast_salary_currency());
        cv.setLast_salary_value(mPrimaryCV.getLast_salary_value());
        cv.setMarital_status(mPrimaryCV.getMarital_status());
        cv.setMulti_nationality(mPrimaryCV.getMulti_nationality());
        cv.setNationality(mPrimaryCV.getNationality());
        cv.setNotice_period(mPrimaryCV.getNotice_period());
        cv.setOther_email(mPrimaryCV.getOther_email());
        cv.setPhoto_info(mPrimaryCV.getPhoto_info());
        cv.setPo_box(mPrimaryCV.getPo_box());
        cv.setPostal_code(mPrimaryCV.getPostal_code());
        cv.setPrimary_cv_id(mPrimaryCV.getPrimary_cv_id());
        cv.setResidence_city(mPrimaryCV.getResidence_city());
        cv.setResidence_country(mPrimaryCV.getResidence_country());
        cv.setResidence_lc_id(mPrimaryCV.getResidence_lc_id());
        cv.setResidence_pr_id(mPrimaryCV.getResidence_pr_id());
        cv.setTrgt_job_salary_currency(mPrimaryCV.getTrgt_job_salary_currency());
        cv.setTrgt_job_salary_value(mPrimaryCV.getTrgt_job_salary_value());
        cv.setTwitter_name(mPrimaryCV.getTwitter_name());
        cv.setUrl(mPrimaryCV.getUrl());
        cv.setVideo_info(mPrimaryCV.getVideo_info());
        cv.setVisa_status(mPrimaryCV.getVisa_status());
        cv.setWork_phone(mPrimaryCV.getOrgWorkPhone());
        cv.setResidenceCountryRich(mPrimaryCV.getResidenceCountryRich());
        cv.setObjectives(mPrimaryCV.getObjectives());
        cv.setCv_trgt_jobs_org(mPrimaryCV.getCv_trgt_jobs_org());
        cv.setCareer_level_org(mPrimaryCV.getCareer_level_org());
        cv.setCv_trgt_locations_org(mPrimaryCV.getCv_trgt_locations_org());
        cv.setJob_status_org(mPrimaryCV.getJob_status_org());
        cv.setEmployment_type_org(mPrimaryCV.getEmployment_type_org());
        cv.setTrgt_job_salary_currency_org(mPrimaryCV.getTrgt_job_salary_currency_org());
        cv.setLast_salary_currency_org(mPrimaryCV.getLast_salary_currency_org());
        return cv;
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
