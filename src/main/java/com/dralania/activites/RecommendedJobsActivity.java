/*
 * Loads the recommended jobs once in onCreate and shows a loading view while the request runs. It
 * then fills the list adapter or shows an empty or retry state. Tapping a row whose item is a Job
 * opens that job's details. The star callback sends a save or delete favorite request; only a
 * non-null answer tracks the event, flips the job's bookmark and redraws the list.
 */
package com.dralania.activites;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.androidquery.callback.AjaxStatus;
import com.dralania.BaytApp;
import com.dralania.R;
import com.dralania.adapters.BaytAdapter;
import com.dralania.model.Job;
import com.dralania.model.response.RecommendedJobsResponse;
import com.dralania.network.requests.AddDeleteFavoriteRequest;
import com.dralania.network.requests.RecommendedJobsRequest;
import com.dralania.utils.ScreenManager;
import com.dralania.widgets.LoadingHelperView;
import com.dralania.widgets.list.JobResultView;

/**
 * Lists the jobs recommended for the user. A tap opens the job and the star saves or removes it
 * as a favorite.
 */
public class RecommendedJobsActivity extends BaseActivity implements JobResultView.UIClickListeners {
    private ListView mListView;
    private BaytAdapter mAdapter;
    private LoadingHelperView mLoadingHelperView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommended_jobs);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mLoadingHelperView = (LoadingHelperView) findViewById2(R.id.loadingHelperView);
        mListView = (ListView) findViewById2(R.id.listView);
        mListView.setAdapter(mAdapter = new BaytAdapter(this));
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows whose item is not a Job are ignored.
                if (parent.getItemAtPosition(position) instanceof Job) {
                    Job job = (Job) parent.getItemAtPosition(position);
                    ScreenManager.goToJobDetailsScreen(RecommendedJobsActivity.this, job.getJobID());
                }
            }
        });
        getRecommendedJobs();
    }

    private void getRecommendedJobs() {
        // Page 0 with 0 per page asks for all of them, as the count on the More tab does.
        new RecommendedJobsRequest(this, 0, 0) {
            @Override
            public void onPreExecute() {
                mLoadingHelperView.showLoading();
            }

            @Override
            public void onCallBack(String url, RecommendedJobsResponse result, AjaxStatus status) {
                // A null result means the request failed, so the retry view is shown. A non-null
                // but empty result gets the no-data view instead.
                if (result != null) {
                    if (result.isEmpty()) {
                        mLoadingHelperView.showNoData();
                    } else {
                        // The jobs are appended to the adapter's list, which starts empty in this
                        // screen.
                        mAdapter.addItems(result.getJobs());
                        mLoadingHelperView.hide();
                    }
                } else {
                    mLoadingHelperView.showRetry(this, RequestType.GET);
                }
            }
        }.execute();
    }

    @Override
    public void onStarClicked(final Job job, final JobResultView view) {
        // These defaults apply to a job that is not bookmarked: add it as a favorite.
        String event = "Add_favorite_job";
        String action = "save";
        // The request action follows the current star state, which flips only after the server
        // answers.
        if (job.isBookmarked()) {
            event = "Remove_favorite_job";
            action = "delete";
        }
        // A final copy is needed because the anonymous request reads the event in its callback.
        final String finalEvent = event;
        new AddDeleteFavoriteRequest(this, action, job.getJobID()) {
            @Override
            public void onCallBack(String url, String result, AjaxStatus status) {
                // The parent callback runs first; the rest happens only when a body came back.
                super.onCallBack(url, result, status);
                if (result != null) {
                    BaytApp.trackUIEvent(getContext(), finalEvent);
                    // Toggling only after success keeps the star in step with the server. For
                    // example, if deleting a bookmarked job fails, the star stays on.
                    job.toggleBookmark();
                    mAdapter.notifyDataSetChanged();
                }
            }
        }.execute();
    }
}
