/*
 * Loads visibility statistics into a list, choosing the data set from the "type" argument: "js"
 * (matched without regard to case) loads public-profile views, and any other value loads CV-search
 * figures. newInstance stores the type in the arguments, onCreate reads it back, initViews creates
 * the adapter and loading view, and onViewCreated starts the fetch. Each path builds a RequestSet
 * whose anonymous requests append rows to the shared BaytAdapter and report completion to the set.
 * The set's listener shows and hides the LoadingHelperView. A null result shows a retry prompt
 * instead of completing that request.
 */
package com.dralania.fragments.visibility;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.androidquery.callback.AjaxStatus;
import com.dralania.R;
import com.dralania.activites.VisibilityActivityNew;
import com.dralania.adapters.BaytAdapter;
import com.dralania.fragments.BaseFragment;
import com.dralania.model.CvSearchVisibiltyChart;
import com.dralania.model.newsfeed.NewsFeedWhoViewedMeHeader;
import com.dralania.model.newsfeed.PublicProfileViews;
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

public class VisibilityFragment extends BaseFragment<VisibilityActivityNew>
{

    /**
     * Read from the "type" argument; getData compares it to "js", so a missing argument would fail
     * there with a NullPointerException.
     */
    private String type;
    /**
     * Created fresh in initViews; every successful request callback appends its rows here, so rows
     * appear in the order the callbacks run.
     */
    private BaytAdapter mAdapter;
    private LoadingHelperView mLoadingHelperView;

    public VisibilityFragment()
    {
        // Required empty public constructor
    }

    /**
     * Puts the type into the arguments bundle rather than a field, so the framework can restore it
     * when it recreates the fragment.
     */
    public static VisibilityFragment newInstance(String type)
    {
        Bundle args = new Bundle(1);
        args.putString("type", type);
        VisibilityFragment fragment = new VisibilityFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Only fragments built through newInstance have arguments; with the bare constructor,
        // getArguments() is null and this line throws.
        type = getArguments().getString("type");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View parent = inflater.inflate(R.layout.fragment_visibility, container, false);
        // initViews has to run before onViewCreated calls getData, because every request callback
        // uses mAdapter and mLoadingHelperView.
        initViews(parent, savedInstanceState);
        return parent;
    }

    @Override
    protected void initViews(View parent, Bundle savedInstanceState)
    {
        ListView listView = (ListView) findViewById(parent, R.id.listView);
        listView.setAdapter(mAdapter = new BaytAdapter(mActivity));
        mLoadingHelperView = ((LoadingHelperView) findViewById(parent, R.id.loadingHelperView));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Runs again each time the view is recreated; initViews has already installed an empty
        // adapter, so rows are not duplicated.
        getData(type);
    }

    private void getPublicViewsData()
    {
        // Captured by the anonymous requests below; each success calls set.onComplete(this) so the
        // set can track progress through its requests.
        final RequestSet set = new RequestSet();
        VisibilitySearchRequest visibilitySearchRequest = new VisibilitySearchRequest(getActivity(), null)
        {
            @Override
            public void onPreExecute()
            {
                mLoadingHelperView.showLoading();
            }

            @Override
            public void onCallBack(String url, VisibilitySearchResponse result, AjaxStatus status)
            {
                // On a null result the retry view is shown and onComplete is skipped, so the set
                // is not told that this request finished.
                if (result != null)
                {
                    PublicProfileViews ppv = result.getPublicProfileViews();
                    // Builds the header from the total views, the current month and the
                    // percentage; the subtitle below formats the header's own getLastWeekViews()
                    // value.
                    NewsFeedWhoViewedMeHeader whoViewedMeHeader = new NewsFeedWhoViewedMeHeader(ppv.getTotalViews(), ppv.getCurrentMonth(), ppv.getPercentage());
                    whoViewedMeHeader.setTitle(getString(R.string.views2_on_my_profile));
                    whoViewedMeHeader.setSubTitle(getString(R.string.who_viewed_last_month_js, whoViewedMeHeader.getLastWeekViews()));
                    whoViewedMeHeader.setHideSeeMore(true);
                    mAdapter.addItem(whoViewedMeHeader);
                    set.onComplete(this);
                }
                else
                    mLoadingHelperView.showRetry(this, AbstractRequest.RequestType.EXECUTE);
            }
        };
        set.addRequest(visibilitySearchRequest);
        // Collects data from two requests: the location request stores its part here, and the
        // industry request adds its part and then appends this object. The row carries location
        // data only if the location callback ran first.
        final ViewsResponse viewsResponse = new ViewsResponse();
        ViewsLocationRequest viewsLocationRequest = new ViewsLocationRequest(getActivity(), null)
        {
            @Override
            public void onCallBack(String url, ViewsResponse result, AjaxStatus status)
            {
                if (result != null)
                {
                    viewsResponse.setViewsLocation(result.getViewsLocation());
                    set.onComplete(this);
                }
                else
                    mLoadingHelperView.showRetry(this, AbstractRequest.RequestType.EXECUTE);
            }
        };
        set.addRequest(viewsLocationRequest);

        ViewsIndustryRequest viewsIndustryRequest = new ViewsIndustryRequest(getActivity(), null)
        {
            @Override
            public void onCallBack(String url, ViewsResponse result, AjaxStatus status)
            {
                if (result != null)
                {
                    viewsResponse.setViewsIndustry(result.getViewsIndustry());
                    // The combined views object is appended only here, once the industry data has
                    // been set on it.
                    mAdapter.addItem(viewsResponse);
                    set.onComplete(this);
                }
                else
                    mLoadingHelperView.showRetry(this, AbstractRequest.RequestType.EXECUTE);
            }
        };
        set.addRequest(viewsIndustryRequest);
        // Drives the loading view for the whole set: shown on start and hidden on finish.
        set.setListener(new RequestSet.SetListener()
        {
            @Override
            public void onStart()
            {
                mLoadingHelperView.showLoading();
            }

            @Override
            public void onFinish()
            {
                mLoadingHelperView.hide();
            }
        });
        set.executeSerial();
    }

    /**
     * Employer-side path: a CV-search chart with its header, then a second chart from the
     * who-searched request, sharing one RequestSet like the public-views path.
     */
    private void getEmpoyeesData()
    {
        final RequestSet set = new RequestSet();
        CvSearchVisibiltyRequest cvSearchVisibiltyRequest = new CvSearchVisibiltyRequest(getActivity(), null)
        {
            @Override
            public void onPreExecute()
            {
                mLoadingHelperView.showLoading();
            }

            @Override
            public void onCallBack(String url, CvSearchVisibiltyResponse result, AjaxStatus status)
            {
                if (result != null)
                {
                    CvSearchVisibiltyChart cvSearchVisibiltyChart = result.getCvSearchVisibilty();
                    // With a null chart no rows are added, but onComplete is still called below,
                    // so the set moves on.
                    if (cvSearchVisibiltyChart != null)
                    {
                        // The chart's fields are strings: the counts go through parseInt, which
                        // throws NumberFormatException on non-numeric text. The percentage is
                        // parsed as a double and truncated, so "12.7" becomes 12.
                        NewsFeedWhoViewedMeHeader whoViewedMeHeader = new NewsFeedWhoViewedMeHeader(Integer.parseInt(cvSearchVisibiltyChart.getTotalSearch()), Integer.parseInt(cvSearchVisibiltyChart.getLastMonth()), (int) Double.parseDouble(cvSearchVisibiltyChart.getSearchPercent()));
                        whoViewedMeHeader.setTitle(getString(R.string.total2_search_on_my_cv));
                        whoViewedMeHeader.setSubTitle(getString(R.string.who_viewed_last_month_em, whoViewedMeHeader.getLastWeekViews()));
                        whoViewedMeHeader.setHideSeeMore(true);
                        mAdapter.addItem(whoViewedMeHeader);
                        // setHideSeeMore returns the chart itself, so the chart goes in as a row
                        // directly after its header.
                        mAdapter.addItem(cvSearchVisibiltyChart.setHideSeeMore(true));
                    }
                    set.onComplete(this);
                }
                else
                    mLoadingHelperView.showRetry(this, AbstractRequest.RequestType.EXECUTE);
            }
        };
        set.addRequest(cvSearchVisibiltyRequest);

        CvWhoSearchVisibiltyRequest cvWhoSearchVisibiltyRequest = new CvWhoSearchVisibiltyRequest(getActivity(), null)
        {
            @Override
            public void onPreExecute()
            {
                mLoadingHelperView.showLoading();
            }

            @Override
            public void onCallBack(String url, WhoSearchCVEmpResponse result, AjaxStatus status)
            {
                if (result != null)
                {
                    // On success, appends a newly constructed chart with see-more hidden; no
                    // fields from the response are copied into it.
                    CvSearchVisibiltyChart cvSearchVisibiltyChart = new CvSearchVisibiltyChart();
                    mAdapter.addItem(cvSearchVisibiltyChart.setHideSeeMore(true));
                    set.onComplete(this);
                }
                else
                    mLoadingHelperView.showRetry(this, AbstractRequest.RequestType.EXECUTE);
            }
        };
        set.addRequest(cvWhoSearchVisibiltyRequest);
        set.setListener(new RequestSet.SetListener()
        {
            @Override
            public void onStart()
            {
                mLoadingHelperView.showLoading();
            }

            @Override
            public void onFinish()
            {
                mLoadingHelperView.hide();
            }
        });
        set.executeSerial();
    }

    private void getData(String type)
    {
        // equalsIgnoreCase means "JS" or "Js" also choose the public-views path.
        if (type.equalsIgnoreCase("js"))
        {
            getPublicViewsData();
        }
        else
        {
            getEmpoyeesData();
        }

    }

}
