/*
 * Fetches the user's received recommendations once when the view is created and lists them.
 * initViews binds the list to a new adapter and finds the loading view, and then onViewCreated
 * starts the request. Its callback either fills the adapter, shows an empty-state message, or
 * offers a retry.
 */
package com.dralania.fragments.recommendations;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.androidquery.callback.AjaxStatus;
import com.dralania.R;
import com.dralania.activites.MyRecommendationsActivity;
import com.dralania.adapters.BaytAdapter;
import com.dralania.fragments.BaseFragment;
import com.dralania.model.response.ReceivedRecomResponse;
import com.dralania.network.AbstractRequest;
import com.dralania.network.requests.ReceivedRecomRequest;
import com.dralania.widgets.LoadingHelperView;

public class ReceivedRecommendationsFragment extends BaseFragment<MyRecommendationsActivity> {

    private BaytAdapter mAdapter;

    private LoadingHelperView mLoadingHelperView;

    public ReceivedRecommendationsFragment() {
        // Required empty public constructor
    }

    public static ReceivedRecommendationsFragment newInstance() {
        return new ReceivedRecommendationsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_received_recommendations, container, false);
        initViews(view, savedInstanceState);
        return view;
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        final ListView listView = (ListView) findViewById(view, R.id.listView);
        // Each created view gets its own adapter, which the request callback later fills.
        listView.setAdapter(mAdapter = new BaytAdapter(mActivity));

        mLoadingHelperView = (LoadingHelperView) findViewById(view, R.id.loadingHelperView);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loading here rather than in onResume fetches the list once per created view; the adapter
        // made in initViews starts empty, so no clearing is needed.
        getRecommedationsList();
    }

    private void getRecommedationsList() {
        new ReceivedRecomRequest(mActivity, null) {
            @Override
            public void onPreExecute() {
                mLoadingHelperView.showLoading();
            }

            @Override
            public void onCallBack(String url, ReceivedRecomResponse object, AjaxStatus status) {
                if (object != null) {
                    // A null array and a zero-length array both count as no data and show the
                    // received-recommendations empty message instead of an empty list.
                    if (object.getReceivedRecommendations() != null && object.getReceivedRecommendations().length != 0) {
                        mAdapter.addItems(object.getReceivedRecommendations());
                        mLoadingHelperView.hide();
                    } else {
                        mLoadingHelperView.showNoData(R.string.empty_received_recom);
                    }
                } else {
                    // A null response object means the request failed; the retry reruns this
                    // request with type GET.
                    mLoadingHelperView.showRetry(this, AbstractRequest.RequestType.GET);
                }
            }
        }.execute();
    }

}
