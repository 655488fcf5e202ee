/*
 * Loads a user's visibility statistics into five dashboard widgets. Five network requests are
 * built in getData, each filling one or more widgets from its response, and all are added to a
 * single RequestSet. The set's listener shows a shared loading view on start and hides it on
 * finish. A request that returns a non-null result reports back with set.onComplete. A request
 * that returns null instead puts the loading view into a retry state tied to that request.
 */
package com.dralania.activites;

import android.os.Bundle;

import com.androidquery.callback.AjaxStatus;
import com.dralania.R;
import com.dralania.model.WhoViewedMeHeader;
import com.dralania.model.response.CvSearchVisibiltyResponse;
import com.dralania.model.response.ViewsResponse;
import com.dralania.model.response.VisibilitySearchResponse;
import com.dralania.model.response.WhoSearchCVEmpResponse;
import com.dralania.network.AbstractRequest;
import com.dralania.network.RequestSet;
import com.dralania.network.requests.CvSearchVisibiltyRequest;
import com.dralania.network.requests.CvWhoSearchVisibiltyRequest;
import com.dralania.network.requests.ViewsIndustryRequest;
import com.dralania.network.requests.ViewsLocationRequest;
import com.dralania.network.requests.VisibilitySearchRequest;
import com.dralania.widgets.LoadingHelperView;
import com.dralania.widgets.visiblity.ProfileStatisticsView;
import com.dralania.widgets.visiblity.VisibilityCvViewsView;
import com.dralania.widgets.visiblity.VisibilityProfileViewsView;
import com.dralania.widgets.visiblity.VisibiltyCvSearchChartView;
import com.dralania.widgets.visiblity.VisibiltyCvWhoSearchView;

public class VisiblityActivity extends BaseActivity {

    /**
     * Shared by every request and the set listener, so whichever request runs last decides whether
     * loading, retry or nothing is shown.
     */
    private LoadingHelperView mLoadingHelperView;

    private VisibiltyCvSearchChartView mVisibiltyCvSearchChartView;
    private ProfileStatisticsView mProfileStatisticsView;
    private VisibiltyCvWhoSearchView mVisibiltyCvWhoSearchView;
    private VisibilityCvViewsView mVisibilityCvViewsView;
    private VisibilityProfileViewsView mVisibilityProfileViewsView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visiblity);

        // initViews must run before getData because the request callbacks write straight into the
        // widget fields it assigns; reversing the order would leave them null.
        initViews();
        getData();
    }

    private void initViews() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mLoadingHelperView = (LoadingHelperView) findViewById2(R.id.loadingHelperView2);

        mVisibiltyCvSearchChartView = (VisibiltyCvSearchChartView) findViewById2(R.id.CvSearchVisibiltyView);
        mVisibilityProfileViewsView = (VisibilityProfileViewsView) findViewById2(R.id.VisibilityProfileViewsView);
        mVisibiltyCvWhoSearchView = (VisibiltyCvWhoSearchView) findViewById2(R.id.CvWhoSearchVisibiltyView);
        mVisibilityCvViewsView = (VisibilityCvViewsView) findViewById2(R.id.VisibilityCvSearchViewsView);
        mProfileStatisticsView = (ProfileStatisticsView) findViewById2(R.id.ProfileStatisticsView);
        // This screen shows the statistics widget without its see-more link.
        mProfileStatisticsView.hideSeeMore();
    }

    private void getData() {
        // Declared final because every anonymous request below captures it to report completion.
        final RequestSet set = new RequestSet();

        // The null second argument is passed the same way to all five requests.
        VisibilitySearchRequest mVisibilitySearchRequest = new VisibilitySearchRequest(this, null) {

            @Override
            public void onPreExecute() {
                mLoadingHelperView.showLoading();
            }

            @Override
            public void onCallBack(String url, VisibilitySearchResponse result, AjaxStatus status) {

                // A null result is the only failure case handled; status is not inspected, so any
                // non-null response is treated as success.
                if (result != null) {
                    // The header is a fresh object per response, built from the public profile
                    // views block of the result.
                    WhoViewedMeHeader whoViewedMeHeader = new WhoViewedMeHeader();
                    whoViewedMeHeader.setIncAndDecViews(result.getPublicProfileViews().getPercentage());
                    whoViewedMeHeader.setLastWeekViews(result.getPublicProfileViews().getCurrentMonth());
                    whoViewedMeHeader.setTotalViews(result.getPublicProfileViews().getTotalViews());

                    mVisibilityProfileViewsView.setItem(whoViewedMeHeader);

                    // onComplete is reached only on success, so a failed request never reports
                    // back to the set.
                    set.onComplete(this);
                } else {
                    // The retry view receives this request with EXECUTE, so retrying reruns just
                    // the failed request rather than the whole set.
                    mLoadingHelperView.showRetry(this, AbstractRequest.RequestType.EXECUTE);
                }

            }
        };
        set.addRequest(mVisibilitySearchRequest);

        CvSearchVisibiltyRequest mCvSearchVisibiltyRequest = new CvSearchVisibiltyRequest(this, null) {
            @Override
            public void onPreExecute() {
                mLoadingHelperView.showLoading();
            }

            @Override
            public void onCallBack(String url, CvSearchVisibiltyResponse result, AjaxStatus status) {
                if (result != null) {
                    mVisibiltyCvSearchChartView.setItem(result);
                    mVisibilityCvViewsView.fillData(result);
                    // The CV-who-search widget is fed from two requests: this one supplies its
                    // increase/decrease figure, and the who-search request below supplies its main
                    // data.
                    mVisibiltyCvWhoSearchView.fillIncDec(result.getCvSearchVisibilty().getSearchPercent());
                    set.onComplete(this);
                } else {
                    mLoadingHelperView.showRetry(this, AbstractRequest.RequestType.EXECUTE);
                }
            }
        };
        set.addRequest(mCvSearchVisibiltyRequest);


        CvWhoSearchVisibiltyRequest mCvWhoSearchVisibiltyRequest = new CvWhoSearchVisibiltyRequest(this, null) {
            @Override
            public void onPreExecute() {
                mLoadingHelperView.showLoading();
            }

            @Override
            public void onCallBack(String url, WhoSearchCVEmpResponse result, AjaxStatus status) {
                if (result != null) {
                    mVisibiltyCvWhoSearchView.fillData(result);
                    set.onComplete(this);
                } else {
                    mLoadingHelperView.showRetry(this, AbstractRequest.RequestType.EXECUTE);
                }
            }
        };
        set.addRequest(mCvWhoSearchVisibiltyRequest);

        // Unlike the first three requests, the location and industry requests add no onPreExecute,
        // so they do not show the loading view themselves.
        ViewsLocationRequest mViewsLocationRequest = new ViewsLocationRequest(this, null) {
            @Override
            public void onCallBack(String url, ViewsResponse result, AjaxStatus status) {
                if (result != null) {
                    // Location and industry results both go into the same statistics widget, as
                    // countries here and industries below.
                    mProfileStatisticsView.fillCountries(result);
                    set.onComplete(this);
                } else {
                    mLoadingHelperView.showRetry(this, AbstractRequest.RequestType.EXECUTE);
                }
            }
        };
        set.addRequest(mViewsLocationRequest);


        ViewsIndustryRequest mViewsIndustryRequest = new ViewsIndustryRequest(this, null) {
            @Override
            public void onCallBack(String url, ViewsResponse result, AjaxStatus status) {
                if (result != null) {
                    mProfileStatisticsView.fillIndustries(result);
                    set.onComplete(this);
                } else {
                    mLoadingHelperView.showRetry(this, AbstractRequest.RequestType.EXECUTE);
                }
            }
        };
        set.addRequest(mViewsIndustryRequest);

        // The listener is attached before execution starts so that its onStart and onFinish are in
        // place for the run.
        set.setListener(new RequestSet.SetListener() {

            @Override
            public void onStart() {
                mLoadingHelperView.showLoading();
            }

            @Override
            public void onFinish() {
                mLoadingHelperView.hide();
            }
        });
        set.executeSerial();
    }

}
