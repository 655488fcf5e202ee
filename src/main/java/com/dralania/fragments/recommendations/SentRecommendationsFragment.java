/*
 * Loads the recommendations the user has sent and shows them in a list, fetching once per created
 * view. onCreateView inflates the layout, initViews attaches a new adapter and finds the loading
 * helper, and onViewCreated then issues the request. Its callback fills the list, shows the
 * sent-recommendations empty message, or shows a retry.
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
import com.dralania.model.response.SentRecomResponse;
import com.dralania.network.AbstractRequest;
import com.dralania.network.requests.SentRecomRequest;
import com.dralania.widgets.LoadingHelperView;

public class SentRecommendationsFragment extends BaseFragment<MyRecommendationsActivity> {

    private BaytAdapter mAdapter;

    private LoadingHelperView mLoadingHelperView;

    public SentRecommendationsFragment() {
        // Required empty public constructor
    }

    public static SentRecommendationsFragment newInstance() {
        return new SentRecommendationsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_sent_recommendations, container, false);
        initViews(view, savedInstanceState);
        return view;
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        final ListView listView = (ListView) findViewById(view, R.id.listView);
        listView.setAdapter(mAdapter = new BaytAdapter(mActivity));

        mLoadingHelperView = (LoadingHelperView) findViewById(view, R.id.loadingHelperView);

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The request starts after initViews has set mAdapter and mLoadingHelperView, which the
        // callbacks use; starting it earlier would leave those fields null.
        getRecommedationsList();
    }

    private void getRecommedationsList() {
        new SentRecomRequest(mActivity, null) {


            @Override
            public void onPreExecute() {
                // Shown before the request goes out, and replaced by the list, the empty message
                // or the retry once the callback runs.
                mLoadingHelperView.showLoading();
            }

            @Override
            public void onCallBack(String url, SentRecomResponse object, AjaxStatus status) {
                if (object != null) {
                    if (object.getSentRecommendations() != null && object.getSentRecommendations().length != 0) {
                        mAdapter.addItems(object.getSentRecommendations());
                        mLoadingHelperView.hide();
                    } else {
                        mLoadingHelperView.showNoData(R.string.empty_sent_recom);
                    }
                } else {
                    // A missing response object counts as failure; the retry hands this request
                    // back with type GET so the same call can be repeated.
                    mLoadingHelperView.showRetry(this, AbstractRequest.RequestType.GET);
                }
            }
        }.execute();
    }

}
