/*
 * Fills the public-views tab with profile-view totals plus viewer breakdowns by country and by
 * industry. onViewCreated calls getData once initViews has bound the widgets. getData queues three
 * requests in a RequestSet and starts them with executeSerial, and the set's listener shows the
 * loading view on start and hides it on finish. Each callback fills its widget and reports
 * completion to the set on a non-null response. On a null response it turns the loading view into
 * a retry for that request. Only the first request overrides onPreExecute to show loading itself.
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
import com.dralania.model.response.ViewsResponse;
import com.dralania.model.response.VisibilitySearchResponse;
import com.dralania.network.AbstractRequest;
import com.dralania.network.RequestSet;
import com.dralania.network.requests.ViewsIndustryRequest;
import com.dralania.network.requests.ViewsLocationRequest;
import com.dralania.network.requests.VisibilitySearchRequest;
import com.dralania.widgets.LoadingHelperView;
import com.dralania.widgets.visiblity.ProfileStatisticsView;
import com.dralania.widgets.visiblity.VisibilityCvViewsView;

public class PublicViewsVisibilityFragment extends BaseFragment<VisibilityActivityNew> {

    private LoadingHelperView mLoadingHelperView;
    private ProfileStatisticsView mProfileStatisticsView;
    private VisibilityCvViewsView mVisibilityProfileViewsView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public static PublicViewsVisibilityFragment newInstance() {
        PublicViewsVisibilityFragment fragment = new PublicViewsVisibilityFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View parent = inflater.inflate(R.layout.fragment_visibility_public_views, container, false);
        initViews(parent, savedInstanceState);
        return parent;
    }

    @Override
    protected void initViews(View parent, Bundle savedInstanceState) {
        mLoadingHelperView = (LoadingHelperView) findViewById(parent, R.id.loadingHelperView2);
        mVisibilityProfileViewsView = (VisibilityCvViewsView) findViewById(parent, R.id.VisibilityProfileViewsView);
        mProfileStatisticsView = (ProfileStatisticsView) findViewById(parent, R.id.ProfileStatisticsView);
        // The statistics widget's see-more link is hidden here, just as the views header below
        // hides its own through setHideSeeMore(true).
        mProfileStatisticsView.hideSeeMore();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getData();
    }

    private void getData() {
        final RequestSet set = new RequestSet();
        VisibilitySearchRequest visibilitySearchRequest = new VisibilitySearchRequest(getActivity(), null) {
            @Override
            public void onPreExecute() {
                mLoadingHelperView.showLoading();
            }

            @Override
            public void onCallBack(String url, VisibilitySearchResponse result, AjaxStatus status) {
                if (result != null) {
                    // Maps the public profile figures into the header: the percentage becomes the
                    // increase or decrease, currentMonth goes into the last-week field, and the
                    // total is copied over. The subtitle then formats getLastWeekViews, so it
                    // shows the current-month count.
                    WhoViewedMeHeader header = new WhoViewedMeHeader();
                    header.setIncAndDecViews(result.getPublicProfileViews().getPercentage());
                    header.setLastWeekViews(result.getPublicProfileViews().getCurrentMonth());
                    header.setTotalViews(result.getPublicProfileViews().getTotalViews());
                    header.setTitle(getString(R.string.views2_on_my_profile));
                    header.setSubTitle(getString(R.string.who_viewed_last_month_js, header.getLastWeekViews()));
                    header.setHideSeeMore(true);
                    mVisibilityProfileViewsView.setItem(header);
                    set.onComplete(this);
                } else {
                    // A null result leaves the set waiting and puts a retry for this request on
                    // the loading view.
                    mLoadingHelperView.showRetry(this, AbstractRequest.RequestType.EXECUTE);
                }
            }

        };
        set.addRequest(visibilitySearchRequest);

        // This request and the industry request below do not override onPreExecute, so only the
        // set listener and the first request show loading.
        ViewsLocationRequest viewsLocationRequest = new ViewsLocationRequest(getActivity(), null) {
            @Override
            public void onCallBack(String url, ViewsResponse result, AjaxStatus status) {
                if (result != null) {
                    // The location and industry requests both return ViewsResponse, but each goes
                    // to its own fill method on the same statistics widget.
                    mProfileStatisticsView.fillCountries(result);
                    set.onComplete(this);
                } else {
                    mLoadingHelperView.showRetry(this, AbstractRequest.RequestType.EXECUTE);
                }
            }
        };
        set.addRequest(viewsLocationRequest);

        ViewsIndustryRequest viewsIndustryRequest = new ViewsIndustryRequest(getActivity(), null) {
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
        set.addRequest(viewsIndustryRequest);


        // The listener is attached only after all three requests are queued.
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

        // The requests were added in the order profile views, locations, industries, and the set
        // runs them with executeSerial.
        set.executeSerial();
    }
}
