/*
 * Shows a paged list of job search results, or the jobs-for-you list when the search type is 6,
 * and lets the user open and bookmark jobs. onCreate reads the intent extras and builds the list;
 * for a signed-in user it queues the missing-CV-sections and favorites requests on one RequestSet
 * and runs them serially, and the favorites reply loads the first page, while a signed-out user
 * gets the first page at once. Each page reply marks bookmarked and viewed jobs, adds them to the
 * adapter and may insert extra rows, and the endless list asks for more pages until a short or
 * empty page arrives. Replies from the favorites and job detail screens flip bookmark flags on
 * jobs already listed.
 */
package com.dralania.jobsForYou;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.dralania.BaytApp;
import com.dralania.R;
import com.dralania.activites.BaseActivity;
import com.dralania.activites.MyFavoritesActivity;
import com.dralania.adapters.BaytAdapter;
import com.dralania.db.content.BaytContract;
import com.dralania.model.Job;
import com.dralania.model.ViewType;
import com.dralania.model.response.JobSearchResult;
import com.dralania.model.response.MissingCVSectionsResponse;
import com.dralania.model.response.PrimaryCVResponse;
import com.dralania.network.AbstractRequest;
import com.dralania.network.RequestSet;
import com.dralania.network.requests.AddDeleteFavoriteRequest;
import com.dralania.network.requests.JobSearchRequest;
import com.dralania.network.requests.MissingCVSectionsRequest;
import com.dralania.network.requests.MyFavoritesRequest;
import com.dralania.network.requests.PrimaryCVRequest;
import com.dralania.utils.DialogsManager;
import com.dralania.utils.PrefManager;
import com.dralania.utils.ScreenManager;
import com.dralania.utils.UserUtils;
import com.dralania.utils.Utils;
import com.dralania.widgets.EndlessListView;
import com.dralania.widgets.LoadingHelperView;
import com.dralania.widgets.list.CvScoreView;
import com.dralania.widgets.list.JobResultView;
import com.dralania.widgets.list.SignInView;
import com.nineoldandroids.view.ViewHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class JobsForYouActivity extends BaseActivity implements JobResultView.UIClickListeners {

    /**
     * Replaced by the extras value whenever extras exist, so it can be null; sent unchanged with
     * every page request.
     */
    private ArrayList<String> regionIso = new ArrayList<>();

    private String key;
    private String regionName;
    private String companyName;

    /**
     * Stays -1 when no alert id is passed; sent with every page request.
     */
    private int mAlertId = -1;

    /**
     * Count of pages handled so far; a request asks for mCurrentPage + 1, so the first asks for
     * page 1.
     */
    private int mCurrentPage = 0;

    private final int MAX_PER_PAGE = 10;
    /**
     * Cleared by an empty first page or by any page shorter than MAX_PER_PAGE; the load-more
     * listener checks it before fetching.
     */
    private boolean hasMore = true;
    private EndlessListView mListView;
    private BaytAdapter mAdapter;
    private TextView headerCount;
    /**
     * Makes the title with the total result count be set once, from the first page that reaches
     * the results branch.
     */
    private boolean didAddHeader = false;
    private LoadingHelperView mLoadingHelperView;

    private boolean doSave = true;
    /**
     * 6 selects the jobs-for-you titles, 0 means no keyword was given; readExtras defaults it to
     * 1.
     */
    private int mSearchType = 0;

    private String jobRole;
    /**
     * Jobs from the favorites reply; stays null for signed-out users or a failed reply, and
     * markJobs then skips the bookmark check.
     */
    private LinkedList<Job> myJobs;

    public static final int MY_FAVORITE_REQUEST_CODE = 1;
    private String careerLevel;
    /**
     * Job IDs already opened, reloaded on each resume so jobs viewed on other screens are dimmed
     * too.
     */
    private List<Integer> viewedPosts;

    /**
     * Stays -1 unless the primary CV reply arrives; it is only requested when CV sections are
     * missing.
     */
    private int cvScore = -1;
    private String profilePicPath;
    /**
     * Each flag makes its extra row (CV score, sign-in, suggested keywords) be inserted at most
     * once per activity.
     */
    private boolean cvScoreAdded, singInAdded, suggestedAdded;
    private boolean hasMissingSections;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_search_result);
        readExtras();
        initViews();
        // Signed-in users first get CV sections and favorites so later pages can show the CV row
        // and bookmark stars.
        if (UserUtils.getAppUser(this) != null) {
            getCVMissingSections();
            getMyBookmarks();
            requestSet.setListener(new RequestSet.SetListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onFinish() {

                }
            });
            // The favorites callback calls getNextPage, so the first page is requested only after
            // the queued requests have replied.
            requestSet.executeSerial();
        } else {
            getNextPage();
        }

        BaytApp.trackUIEvent(this, "Search_Job");
    }

    /**
     * Queues the check for missing CV sections; a reply reports completion to the set and, if
     * sections are missing, sets hasMissingSections and fetches the CV score for the CV score row.
     */
    private void getCVMissingSections() {
        requestSet.addRequest(new MissingCVSectionsRequest(this, null) {
            @Override
            public void onCallBack(String url, MissingCVSectionsResponse result, AjaxStatus status) {
                if (result != null) {
                    requestSet.onComplete(this);
                    if (result.hasMissingSections()) {
                        hasMissingSections = true;
                        getMyCvScore();
                    }
                } else {
                    // No reply body: statuses of 400 and up pass the request's error text to the
                    // retry view, others show a plain retry for this request.
                    if (status.getCode() >= 400) {
                        mLoadingHelperView.showRetry(this, AbstractRequest.RequestType.EXECUTE, status.getError());
                    } else {
                        mLoadingHelperView.showRetry(this, AbstractRequest.RequestType.EXECUTE);
                    }
                }
            }
        });
    }

    /**
     * Fired outside the request set, so the first page can arrive before it replies; the CV row
     * then uses whatever cvScore and photo path are set at that moment.
     */
    private void getMyCvScore() {
        new PrimaryCVRequest(this, null, null) {
            @Override
            public void onCallBack(String url, PrimaryCVResponse result, AjaxStatus status) {
                if (status.getCode() == 200 && result != null) {
                    // An unparsable completeness score becomes 0.
                    int score = Utils.parse(result.getCompleteness_score(), 0);
                    cvScore = score;
                    profilePicPath = result.getPhoto_info();
                }
            }
        }.execute();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // markJobs reads this list, so it has to be loaded before a page reply is marked.
        viewedPosts = BaytContract.ViewedPosts.getAllViewedPosts(this);
    }

    /**
     * Reads the search inputs; without extras the field defaults stay.
     */
    protected void readExtras() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            key = extras.getString("BAYT_EXTRA_KEYWORD");
            // Falls back to BAYT_EXTRA_VALUE when no keyword extra is set.
            if (TextUtils.isEmpty(key)) {
                key = extras.getString("BAYT_EXTRA_VALUE");
            }
            regionName = extras.getString("BAYT_EXTRA_REGION");
            regionIso = extras.getStringArrayList("BAYT_EXTRA_REGION_ISO");
            companyName = extras.getString("EXTRA_COMPANY_NAME");
            mAlertId = extras.getInt("EXTRA_ALERT_ID", -1);
            doSave = extras.getBoolean("EXTRA_SAVE", true);
            jobRole = extras.getString("BAYT_EXTRA_JOB_ROLE");

            mSearchType = extras.getInt("EXTRA_SEARCH_TYPE", 1);
            // Career level comes from the JobsForYou model, not from the intent.
            careerLevel = new JobsForYou().getModel().careerLevelId;

            // Checked after the fallback, so search type 0 means neither keyword nor value was
            // given.
            if (TextUtils.isEmpty(key)) {
                mSearchType = 0;
            }
            // Clears the title until the first page sets the jobs-for-you count.
            if (mSearchType == 6) {
                setTitle("");
            }
        }
        if (getIntent().getBooleanExtra("EXTRA_FROM_NOTIFICATION", false)) {
            BaytApp.trackUIEvent(this, "Local push notification", "jobs_for_you_notifications", "Seen local push notification");
        }
    }

    private void initViews() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mLoadingHelperView = (LoadingHelperView) findViewById2(R.id.loadingHelperView);

        mListView = (EndlessListView) findViewById2(R.id.listView);
        mListView.setOnLoadMoreListener(new EndlessListView.OnLoadMoreListener() {
            @Override
            public boolean onLoadMore() {
                boolean loaded = false;
                // Fetches only when more pages exist and the first page has filled the adapter, so
                // a scroll during the first load cannot request a page twice; the return value
                // tells the list whether loading started.
                if (hasMore && !mAdapter.isEmpty()) {
                    getNextPage();
                    loaded = true;
                }

                return loaded;
            }
        });
        // Created before any request runs, since each onPreExecute calls mAdapter.isEmpty.
        mListView.setAdapter(mAdapter = new BaytAdapter(this));
        mListView.setOnItemClickListener(listItemClickListener);
    }

    private AdapterView.OnItemClickListener listItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
            if (parent.getItemAtPosition(position) instanceof Job) {
                if (UserUtils.getAppUser(JobsForYouActivity.this) == null) {
                    // Signed-out users are asked to sign in on every fifth job opened
                    int firstTimeJobsViewed = PrefManager.getInstance(JobsForYouActivity.this).getInteger("FIRST_TIME_JOBS_VIEWED", 1);
                    // The stored counter starts at 1 and grows on every tap, so taps that find 5,
                    // 10, 15 show the sign-in dialog instead of the job; e.g. the fifth tap finds
                    // 5, shows the dialog and stores 6.
                    if (firstTimeJobsViewed % 5 == 0) {
                        DialogsManager.showPleaseSignDialog(JobsForYouActivity.this);
                    } else {
                        Job job = (Job) parent.getItemAtPosition(position);
                        // 7771 is the request code onActivityResult matches to pick up a bookmark
                        // change made on the detail screen.
                        ScreenManager.goToJobSearchResultActivity(getActivity(), 7771, job.getJobID());
                        BaytContract.ViewedPosts.add(JobsForYouActivity.this, job.getJobID());
                        // Dims the row at once, and the viewed flag keeps it marked when the
                        // adapter redraws.
                        ViewHelper.setAlpha(view, 0.4f);
                        job.setViewed(true);
                    }
                    PrefManager.getInstance(JobsForYouActivity.this).putInteger("FIRST_TIME_JOBS_VIEWED", ++firstTimeJobsViewed);
                } else {
                    Job job = (Job) parent.getItemAtPosition(position);
                    ScreenManager.goToJobSearchResultActivity(getActivity(), 7771, job.getJobID());
                    BaytContract.ViewedPosts.add(JobsForYouActivity.this, job.getJobID());
                    ViewHelper.setAlpha(view, 0.4f);
                    job.setViewed(true);
                }
            }
        }
    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (mSearchType == 1 && UserUtils.getAppUser(this) != null) {

        }
        // The favorites menu is offered only to signed-in users.
        if (UserUtils.getAppUser(this) != null) {
            getMenuInflater().inflate(R.menu.search_job_result, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        if (item.getItemId() == R.id.action_my_favorites) {
            // Favorites returns its removed jobs under MY_FAVORITE_REQUEST_CODE; other items, such
            // as home, go to the base class.
            MyFavoritesActivity.startForResult(this, MY_FAVORITE_REQUEST_CODE);
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    private void openJobAlertCreator() {
        String keyword = key;
        if (TextUtils.isEmpty(keyword)) {
            keyword = companyName;
        }
    }

    private void getNextPage() {
        // Page numbers sent to the server start at 1, with MAX_PER_PAGE jobs per page.
        new JobSearchRequest(this, null, key, regionIso, companyName, mCurrentPage + 1, MAX_PER_PAGE, mAlertId, jobRole, careerLevel, true) {
            @Override
            public void onPreExecute() {
                // The full-screen loader is shown only before the first page; later pages rely on
                // the list's own load-more state.
                if (mAdapter.isEmpty()) {
                    mLoadingHelperView.showLoading();
                }
            }

            @Override
            public void onCallBack(String url, JobSearchResult result, AjaxStatus status) {
                if (result != null) {
                    // A reply with a null job array counts as zero jobs.
                    int len = (result.getJobs() != null) ? result.getJobs().length : 0;
                    // No data is shown only when nothing has ever loaded; an empty later page goes
                    // to the other branch, which ends paging because 0 is less than MAX_PER_PAGE.
                    if (len == 0 && mAdapter.isEmpty()) {
                        mLoadingHelperView.showNoData();
                        hasMore = false;
                    } else {
                        if (!didAddHeader) {
                            didAddHeader = true;
                            if (mSearchType == 6) {
                                setTitle(getString(R.string.jobs_for_you_count, result.getSearchCount()));
                            } else {
                                setTitle(getString(R.string.job_result_count, result.getSearchCount()));
                            }
                        }

                        // Checked before the increment, so the rating dialog logic runs once per
                        // activity, on the first handled page.
                        if (mCurrentPage == 0) {
                            RatingDialog.show(JobsForYouActivity.this);
                        }

                        mCurrentPage++;

                        if (len > 0) {
                            markJobs(result.getJobs());
                            mAdapter.addItems(result.getJobs());
                        }
                        // Each extra row is inserted at a fixed adapter index and only when the
                        // page holds at least that many jobs, e.g. a 5-job page gets the
                        // suggestion at 3 but no CV row at 7.
                        if (!suggestedAdded && result.suggestedKeywords.size() > 0 && len >= 3) {
                            mAdapter.addItem(new JobSearchResult.SuggestedKeyword(result.suggestedKeywords, key), 3);
                            suggestedAdded = true;
                        }
                        // hasMissingSections is set only for signed-in users, so signed-out lists
                        // never get the CV score row.
                        if (!cvScoreAdded && hasMissingSections && len >= 7) {
                            mAdapter.addItem(new CvScoreView(JobsForYouActivity.this, cvScore, profilePicPath, "Complete_missing_CV_sections_from_job-search"), 7);
                            cvScoreAdded = true;
                        }
                        if (!singInAdded && UserUtils.getAppUser(JobsForYouActivity.this) == null && len >= 1) {
                            mAdapter.addItem(new SignInView(JobsForYouActivity.this), 1);
                            singInAdded = true;
                        }

                        // A page shorter than MAX_PER_PAGE, e.g. 7 of 10, is taken as the last
                        // one.
                        if (len < MAX_PER_PAGE) {
                            hasMore = false;
                        }

                        mLoadingHelperView.hide();
                        mListView.onLoadMoreComplete();
                    }
                } else {
                    // A null result leaves the page counter alone, so a retry requests the same
                    // page.
                    mLoadingHelperView.showRetry(this, AbstractRequest.RequestType.GET);
                }
            }
        }.execute();
    }

    /**
     * Sets the bookmark flag on jobs present in the favorites list, compared with Job equality,
     * and the viewed flag on jobs whose ID is in viewedPosts.
     */
    private void markJobs(Job[] jobs) {
        for (int i = 0; i < jobs.length; i++) {
            if (myJobs != null && myJobs.contains(jobs[i])) {
                jobs[i].setIsBookmarked(true);
            }
            if (viewedPosts.contains(jobs[i].getJobID())) {
                jobs[i].setViewed(true);
            }
        }
    }

    /**
     * Shared by the two startup requests; each callback reports to it with onComplete so the
     * serial run can move on.
     */
    private RequestSet requestSet = new RequestSet();

    public void getMyBookmarks() {
        requestSet.addRequest(new MyFavoritesRequest(this) {
            @Override
            public void onPreExecute() {
                if (mAdapter.isEmpty()) {
                    mLoadingHelperView.showLoading();
                }
            }

            @Override
            public void onCallBack(String url, JobSearchResult result, AjaxStatus status) {
                // The page is requested whether or not the favorites call succeeded, so the list
                // still loads without bookmark stars.
                super.onCallBack(url, result, status);
                requestSet.onComplete(this);
                getNextPage();
                if (result != null)
                    myJobs = new LinkedList<Job>(Arrays.asList(result.getJobs()));
            }
        });
    }

    @Override
    public void onStarClicked(final Job job, final JobResultView view) {
        // The current bookmark state picks both the server action and the analytics event.
        String event = "Add_favorite_job";
        String action = "save";
        if (job.isBookmarked()) {
            event = "Remove_favorite_job";
            action = "delete";
        }
        final String finalEvent = event;
        new AddDeleteFavoriteRequest(this, action, job.getJobID()) {
            @Override
            public void onCallBack(String url, String result, AjaxStatus status) {
                super.onCallBack(url, result, status);
                // The star flips locally only after a non-null reply, so a failed call leaves the
                // shown state unchanged.
                if (result != null) {
                    BaytApp.trackUIEvent(getContext(), finalEvent);
                    job.toggleBookmark();
                    mAdapter.notifyDataSetChanged();
                }
            }
        }.execute();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == MY_FAVORITE_REQUEST_CODE) {
                if (data != null) {
                    // Jobs the user removed on the favorites screen; each one still listed here
                    // has its bookmark flipped off.
                    ArrayList<Job> removedJobs = data.getParcelableArrayListExtra("removedJobs");
                    if (removedJobs != null) {
                        List<Job> removedJobs1 = data.getParcelableArrayListExtra("removedJobs");
                        List<ViewType> jobs = mAdapter.getItems();
                        for (int i = 0; i < jobs.size(); i++) {
                            if (jobs.get(i) instanceof Job) {
                                Job job = (Job) jobs.get(i);
                                if (removedJobs1.contains(job)) {
                                    job.toggleBookmark();
                                }
                            }
                        }
                    }
                }
                // Redraws after any OK reply from favorites, even one carrying no data.
                mAdapter.notifyDataSetChanged();
            }
        }
        if (resultCode == RESULT_OK && requestCode == 7771) {
            // An EXTRA_JOB of 0 means no bookmark change on the detail screen; otherwise the
            // matching listed job has its bookmark flipped.
            if (data != null && data.getIntExtra("EXTRA_JOB", 0) != 0) {
                int jobId = data.getIntExtra("EXTRA_JOB", 0);
                List<ViewType> jobs = mAdapter.getItems();
                for (int i = 0; i < jobs.size(); i++) {
                    if (jobs.get(i) instanceof Job) {
                        Job job = (Job) jobs.get(i);
                        if (job.getJobID() == jobId) {
                            job.toggleBookmark();
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        }
    }
}
