/*
 * Fetches invited recommendations each time the fragment resumes and lists them under a header
 * that gives their count. onCreateView inflates the layout and initViews binds the list, header
 * and loading view. onResume then clears the adapter and starts the request. The callback fills
 * the adapter and writes the header, or offers a retry when no response object arrives.
 */
package com.dralania.fragments.recommendations;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.dralania.R;
import com.dralania.activites.MyRecommendationsActivity;
import com.dralania.adapters.BaytAdapter;
import com.dralania.fragments.BaseFragment;
import com.dralania.model.response.InvitedRecommendationsResponse;
import com.dralania.network.AbstractRequest;
import com.dralania.network.requests.InvitedRecomRequest;
import com.dralania.widgets.LoadingHelperView;

public class InvitedRecommendationsFragment extends BaseFragment<MyRecommendationsActivity> {

    private BaytAdapter mAdapter;

    private TextView mHeaderTextView;

    private LoadingHelperView mLoadingHelperView;

    public InvitedRecommendationsFragment() {
    }

    public static InvitedRecommendationsFragment newInstance() {
        return new InvitedRecommendationsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_pending_recommendations, container, false);
        initViews(view, savedInstanceState);
        return view;
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        final ListView listView = (ListView) findViewById(view, R.id.listView);
        listView.setAdapter(mAdapter = new BaytAdapter(mActivity));

        mHeaderTextView = (TextView) findViewById(view, R.id.headerTextView);

        mLoadingHelperView = (LoadingHelperView) findViewById(view, R.id.loadingHelperView);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing comes first because the request runs on every resume; without it, each return
        // to this screen would append the same items again.
        mAdapter.clear();
        getRecommedationsList();
    }


    private void getRecommedationsList() {
        new InvitedRecomRequest(mActivity, null) {


            @Override
            public void onPreExecute() {
                mLoadingHelperView.showLoading();
            }

            @Override
            public void onCallBack(String url, InvitedRecommendationsResponse object, AjaxStatus status) {
                if (object != null) {
                    // Stays 0 when the array is null or empty, so the header shows a count of zero
                    // rather than a no-data view.
                    int length = 0;
                    if (object.getInvitedRecommendations() != null && object.getInvitedRecommendations().length != 0) {
                        mAdapter.addItems(object.getInvitedRecommendations());
                        mLoadingHelperView.hide();
                        length = object.getInvitedRecommendations().length;
                    } else {
                        mLoadingHelperView.hide();
                    }

                    // The count fills the string's format argument, and the result is parsed as
                    // HTML so markup in the resource is rendered; e.g. three returned items give a
                    // header built with 3.
                    String text = getString(R.string.you_have_pending_recommendation, length);
                    mHeaderTextView.setText(Html.fromHtml(text));

                } else {
                    // A null response object counts as failure; the retry reruns this same request
                    // with type EXECUTE.
                    mLoadingHelperView.showRetry(this, AbstractRequest.RequestType.EXECUTE);
                }
            }
        }.execute();
    }

}
