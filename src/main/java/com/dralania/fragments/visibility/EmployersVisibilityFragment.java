/*
 * Loads three visibility statistics into the employers tab. onViewCreated calls getData after
 * onCreateView has bound the widgets through initViews. getData queues three requests in a
 * RequestSet and starts them with executeSerial. Each request shows the loading view in its
 * onPreExecute. A non-null response fills its widgets and reports completion to the set, while a
 * null one turns the loading view into a retry for that same request. The set's listener shows
 * loading on start and hides it on finish.
 */
package com.dralania.fragments.visibility;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.callback.AjaxStatus;
import com.dralania.R;
import com.dralania.activites.VisibilityActivityNew;
import com.dralania.fragments.BaseFragment;
import com.dralania.model.WhoViewedMeHeader;
import com.dralania.model.newsfeed.NewsFeedWhoViewedMeHeader;
import com.dralania.model.response.CvSearchVisibiltyResponse;
import com.dralania.model.response.VisibilitySearchResponse;
import com.dralania.model.response.WhoSearchCVEmpResponse;
import com.dralania.network.AbstractRequest;
import com.dralania.network.RequestSet;
import com.dralania.network.requests.CvSearchVisibiltyRequest;
import com.dralania.network.requests.CvWhoSearchVisibiltyRequest;
import com.dralania.network.requests.VisibilitySearchRequest;
import com.dralania.widgets.LoadingHelperView;
import com.dralania.widgets.visiblity.VisibilityCvViewsView;
import com.dralania.widgets.visiblity.VisibiltyCvSearchChartView;
import com.dralania.widgets.visiblity.VisibiltyCvWhoSearchView;

public class EmployersVisibilityFragment extends BaseFragment<VisibilityActivityNew> {


    private LoadingHelperView mLoadingHelperView;
    private VisibiltyCvSearchChartView mVisibiltyCvSearchChartView;
    private VisibiltyCvWhoSearchView mVisibiltyCvWhoSearchView;
    private VisibilityCvViewsView mVisibilityCvViewsView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View parent = inflater.inflate(R.layout.fragment_visibility_employers, container, false);
        initViews(parent, savedInstanceState);
        return parent;
    }

    public static EmployersVisibilityFragment newInstance() {
        EmployersVisibilityFragment fragment = new EmployersVisibilityFragment();
        return fragment;
    }

    @Override
    protected void initViews(View parent, Bundle savedInstanceState) {
        // Every widget field is assigned here during onCreateView, before onViewCreated starts the
        // requests whose callbacks use these fields.
        mLoadingHelperView = (LoadingHelperView) findViewById(parent, R.id.loadingHelperView2);
        mVisibiltyCvSearchChartView = (VisibiltyCvSearchChartView) findViewById(parent, R.id.CvSearchVisibiltyView);
        mVisibiltyCvWhoSearchView = (VisibiltyCvWhoSearchView) findViewById(parent, R.id.CvWhoSearchVisibiltyView);
        mVisibilityCvViewsView = (VisibilityCvViewsView) findViewById(parent, R.id.VisibilityCvSearchViewsView);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getData();
    }

    private void getData() {
        // Declared final so the anonymous request subclasses below can report completion on it.
        final RequestSet set = new RequestSet();
        VisibilitySearchRequest visibilitySearchRequest = new VisibilitySearchRequest(getActivity(), null) {
            @Override
            public void onPreExecute() {
                mLoadingHelperView.showLoading();
            }

            @Override
            public void onCallBack(String url, VisibilitySearchResponse result, AjaxStatus status) {
                if (result != null) {
                    WhoViewedMeHeader header = new WhoViewedMeHeader();
                    header.setIncAndDecViews(result.getPublicProfileViews().getPercentage());
                    header.setLastWeekViews(result.getPublicProfileViews().getCurrentMonth());
                    header.setTotalViews(result.getPublicProfileViews().getTotalViews());
                    // Completion is reported only on the success path. The header built above is
                    // not handed to any widget here.
                    set.onComplete(this);
                } else {
                    // A null result reports nothing to the set. Instead the loading view offers a
                    // retry that executes this same request again.
                    mLoadingHelperView.showRetry(this, AbstractRequest.RequestType.EXECUTE);
                }
            }

        };
        set.addRequest(visibilitySearchRequest);

        CvSearchVisibiltyRequest cvSearchVisibiltyRequest = new CvSearchVisibiltyRequest(getActivity(), null) {
            @Override
            public void onPreExecute() {
                mLoadingHelperView.showLoading();
            }

            @Override
            public void onCallBack(String url, CvSearchVisibiltyResponse result, AjaxStatus status) {
                if (result != null) {
                    mVisibiltyCvSearchChartView.setItem(result);
                    // The statistics arrive as strings. Total and last-month counts are parsed as
                    // integers. The percentage is parsed as a double and cast to int, which
                    // truncates toward zero, so "12.7" becomes 12 and "-3.9" becomes -3. A
                    // non-numeric string throws NumberFormatException inside this callback.
                    NewsFeedWhoViewedMeHeader whoViewedMeHeader = new NewsFeedWhoViewedMeHeader(
                            Integer.parseInt(result.getCvSearchVisibilty().getTotalSearch()),
                            Integer.parseInt(result.getCvSearchVisibilty().getLastMonth()),
                            (int) (Double.parseDouble(result.getCvSearchVisibilty().getSearchPercent()))
                    );
                    whoViewedMeHeader.setTitle(getString(R.string.total2_search_on_my_cv));
                    // The subtitle formats whatever getLastWeekViews returns into the string
                    // resource, so it depends on how the constructor arguments above are stored.
                    whoViewedMeHeader.setSubTitle(getString(R.string.who_viewed_last_month_em, whoViewedMeHeader.getLastWeekViews()));
                    whoViewedMeHeader.setHideSeeMore(true);
                    mVisibilityCvViewsView.setItem(whoViewedMeHeader);
                    // The who-search widget gets the raw percentage string, not the truncated int
                    // given to the header.
                    mVisibiltyCvWhoSearchView.fillIncDec(result.getCvSearchVisibilty().getSearchPercent());
                    set.onComplete(this);
                } else {
                    mLoadingHelperView.showRetry(this, AbstractRequest.RequestType.EXECUTE);
                }
            }
        };
        set.addRequest(cvSearchVisibiltyRequest);

        CvWhoSearchVisibiltyRequest cvWhoSearchVisibiltyRequest = new CvWhoSearchVisibiltyRequest(getActivity(), null) {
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
        set.addRequest(cvWhoSearchVisibiltyRequest);

        // The listener is attached after all three requests are queued and before the set starts.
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

        // The requests were queued in the order visibility search, CV search, then who-searched,
        // and that is the order they were added to the set.
        set.executeSerial();
    }
}
