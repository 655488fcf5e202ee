/*
 * Loads the user's favourite jobs into a list, with every item shown as bookmarked. Tapping an
 * item opens its job details. Tapping the star sends a delete request, and on success the job is
 * dropped from the list and recorded. Leaving through Back or the Up button always returns
 * RESULT_OK with the removed jobs, so the caller can update its own copies.
 */
package com.dralania.activites;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.androidquery.callback.AjaxStatus;
import com.dralania.BaytApp;
import com.dralania.R;
import com.dralania.model.Job;
import com.dralania.model.response.JobSearchResult;
import com.dralania.network.AbstractRequest;
import com.dralania.network.requests.AddDeleteFavoriteRequest;
import com.dralania.network.requests.MyFavoritesRequest;
import com.dralania.utils.ScreenManager;
import com.dralania.widgets.LoadingHelperView;
import com.dralania.widgets.list.JobResultView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class MyFavoritesActivity extends BaseActivity implements JobResultView.UIClickListeners {


    private ListView lvMyFavorites;
    private MyAdapter adapter;
    private LoadingHelperView mLoadingHelperView;
    /**
     * Only jobs whose delete request returned a non-null result are added here. The list is
     * returned under the "removedJobs" key, and putParcelableArrayListExtra requires Job to be
     * Parcelable.
     */
    private ArrayList<Job> removedJobs = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_favorites);
        initViews();
        getMyFavorites();
    }

    private void initViews() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        lvMyFavorites = (ListView) findViewById(R.id.lvMyFavorites);
        lvMyFavorites.setAdapter(adapter = new MyAdapter());
        mLoadingHelperView = (LoadingHelperView) findViewById2(R.id.loadingHelperView);
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, MyFavoritesActivity.class);
        context.startActivity(intent);
    }

    public static void startForResult(Activity context, int requestCode) {
        Intent intent = new Intent(context, MyFavoritesActivity.class);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * A missing jobs array is treated as empty and shows the no-data state. The jobs are copied
     * into a LinkedList because Arrays.asList is fixed-size and would reject the adapter's remove.
     */
    public void getMyFavorites() {
        new MyFavoritesRequest(this) {

            @Override
            public void onPreExecute() {
                mLoadingHelperView.showLoading();
            }

            @Override
            public void onCallBack(String url, JobSearchResult result, AjaxStatus status) {
                super.onCallBack(url, result, status);
                if (result != null) {
                    int len = result.getJobs() != null ? result.getJobs().length : 0;
                    if (len == 0) {
                        mLoadingHelperView.showNoData();
                    } else {
                        adapter.setItems(new LinkedList<>(Arrays.asList(result.getJobs())));
                        mLoadingHelperView.hide();
                    }
                } else {
                    // A null result means the request failed, so the loading view offers a retry
                    // with this request.
                    mLoadingHelperView.showRetry(this, RequestType.GET);
                }
            }
        }.execute();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
            case android.R.id.home: {
                // Up is routed through onBackPressed so that it also returns the removed jobs.
                onBackPressed();
                handled = true;
                break;
            }
            default: {
                handled = super.onOptionsItemSelected(item);
                break;
            }
        }
        return handled;
    }


    class MyAdapter extends BaseAdapter {

        /**
         * Starts empty, so getCount is 0 until the load completes.
         */
        private List<Job> myJobs = new LinkedList<>();

        public void setItems(List<Job> myJobs) {
            this.myJobs = myJobs;
            notifyDataSetChanged();
        }

        /**
         * Does not notify the list itself; onStarClicked calls notifyDataSetChanged after removing
         * a job.
         */
        public void remove(Job job) {
            myJobs.remove(job);
        }

        @Override
        public int getCount() {
            return myJobs.size();
        }

        @Override
        public Job getItem(int i) {
            // Every job in this list is a favourite, so the bookmark flag is set on each access.
            // setIsBookmarked returns the job, which allows the chained return.
            return myJobs.get(i).setIsBookmarked(true);
        }

        @Override
        public long getItemId(int i) {
            // The job id doubles as the row id.
            return getItem(i).getJobID();
        }

        @Override
        public View getView(int i, View convertView, final ViewGroup parent) {

            final Job job = getItem(i);
            JobResultView itemView = (JobResultView) (convertView == null ? new JobResultView(parent.getContext(), this) : convertView);
            itemView.setItem(job);
            final JobResultView resultView = itemView;
            // The star click is sent to the parent view's context, cast to UIClickListeners. Here
            // that context is this activity, whose onStarClicked deletes the favourite.
            itemView.setOnStarClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((JobResultView.UIClickListeners) parent.getContext()).onStarClicked(job, resultView);
                }
            });
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ScreenManager.goToJobDetailsScreen(MyFavoritesActivity.this, job.getJobID());
                }
            });
            return itemView;
        }
    }

    @Override
    public void onStarClicked(final Job job, final JobResultView jobResultView) {

        // Sends a "delete" for this job id. A null result leaves both the list and removedJobs
        // unchanged.
        AddDeleteFavoriteRequest result = new AddDeleteFavoriteRequest(MyFavoritesActivity.this, "delete", job.getJobID()) {
            @Override
            public void onCallBack(String url, String result, AjaxStatus status) {
                super.onCallBack(url, result, status);
                if (result != null) {
                    BaytApp.trackUIEvent(getContext(), "Remove_favorite_job");
                    adapter.remove(job);
                    removedJobs.add(job);
                    adapter.notifyDataSetChanged();
                }
            }
        };
        result.execute();
    }

    @Override
    public void onBackPressed() {
        Intent returnIntent = new Intent();
        returnIntent.putParcelableArrayListExtra("removedJobs", removedJobs);
        setResult(Activity.RESULT_OK, returnIntent);
        finish();
    }
}
