/*
 * Shows paged job search results for a keyword, region and optional filters, and lets the user
 * bookmark jobs, open job details and turn a job alert on or off for the search. onCreate reads
 * the search parameters from the launching intent and builds the views. For a signed-in user it
 * queues requests for alerts, missing CV sections and bookmarks on requestSet, and the bookmarks
 * reply starts the first page load so that saved jobs can be marked. Guests go straight to
 * getNextPage. Each page reply fills the adapter, inserts one-time extra rows, advances the page
 * counter and may show a blurred help overlay; results from other screens come back through
 * onActivityResult.
 */
package com.dralania.activites;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.androidquery.callback.AjaxStatus;
import com.dralania.BaytApp;
import com.dralania.R;
import com.dralania.adapters.BaytAdapter;
import com.dralania.adapters.SimpleSpinnerAdapter;
import com.dralania.db.content.BaytContract;
import com.dralania.model.ErrorResponse;
import com.dralania.model.Job;
import com.dralania.model.NewJobAlert;
import com.dralania.model.SearchCriteria;
import com.dralania.model.ViewType;
import com.dralania.model.response.CVBuilderItemsResponse;
import com.dralania.model.response.JobSearchResult;
import com.dralania.model.response.MissingCVSectionsResponse;
import com.dralania.model.response.NewJobAlertsRersponse;
import com.dralania.model.response.PrimaryCVResponse;
import com.dralania.network.AbstractRequest;
import com.dralania.network.RequestSet;
import com.dralania.network.requests.AddDeleteFavoriteRequest;
import com.dralania.network.requests.CVBuilderItemsRequest;
import com.dralania.network.requests.JobAlertAddRequest;
import com.dralania.network.requests.JobAlertDeleteRequest;
import com.dralania.network.requests.JobSearchRequest;
import com.dralania.network.requests.MissingCVSectionsRequest;
import com.dralania.network.requests.MyFavoritesRequest;
import com.dralania.network.requests.NewJobAlertsRequest;
import com.dralania.network.requests.PrimaryCVRequest;
import com.dralania.recent.searches.RecentSearches;
import com.dralania.utils.DialogsManager;
import com.dralania.utils.PrefManager;
import com.dralania.utils.RegionUtils;
import com.dralania.utils.ScreenManager;
import com.dralania.utils.UserUtils;
import com.dralania.utils.Utils;
import com.dralania.widgets.CustomSpinner;
import com.dralania.widgets.EndlessListView;
import com.dralania.widgets.LoadingHelperView;
import com.dralania.widgets.list.CvScoreView;
import com.dralania.widgets.list.JobResultView;
import com.dralania.widgets.list.SignInView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import jp.wasabeef.blurry.Blurry;

import org.jraf.android.backport.switchwidget.Switch;

public class JobSearchResultActivity extends BaseActivity implements JobResultView.UIClickListeners {
    private LoadingHelperView mLoadingHelperView;
    private EndlessListView mListView;
    private BaytAdapter mAdapter;
    /**
     * search params
     */
    private String key;
    /**
     * Starts as an empty list so getRegion and the alert matching work when no region extra was
     * given.
     */
    private List<String> regionIso = new ArrayList<String>();
    private String companyName;
    /**
     * freshness defaults to -1 and is only overwritten when a SearchCriteria extra is present.
     */
    private int freshness = -1, sortBy;
    private String gender, jobRole;
    private String salaryLevel;
    private String careerLevel;
    private String industry;

    /**
     * Jobs the signed-in user has bookmarked; stays null until the bookmarks reply arrives, and
     * markJobs checks for that.
     */
    private LinkedList<Job> myJobs;
    /**
     * IDs of jobs already opened, reloaded in onResume and read by markJobs for each new page.
     */
    private List<Integer> viewedPosts;


    private SearchCriteria searchCriteria;


    /**
     * alert related
     */
    private boolean hasAlert = false;
    /**
     * Alert ID taken from the launching extras and passed into every search request; -1 when
     * absent. It is separate from alertId, which is the matching alert found by getMyAlerts.
     */
    private int mAlertId = -1;
    /**
     * Toggles the job alert for the current search; its click handler decides between creating and
     * deleting by comparing its new checked state with hasAlert.
     */
    Switch alertSwitch;
    private FrameLayout flAlertBar;

    /**
     * ID of the user's existing alert that matches this search, set by getMyAlerts and used by the
     * delete request.
     */
    private int alertId;
    /**
     * Set when launched from a recent search, so the first page is not added to recent searches
     * again.
     */
    private boolean fromRecent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_search_result);

        // Extras must be read before any request is queued, because the requests use key,
        // regionIso and the filters.
        readExtras();
        initViews();

        // Only signed-in users get alerts, bookmarks and CV data; the first page is then started
        // from the bookmarks reply, not here.
        if (UserUtils.getAppUser(this) != null) {
            // Alerts are matched by keyword, so they are only fetched when there is one.
            if (!TextUtils.isEmpty(key)) {
                getMyAlerts();
            }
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

            // Runs the queued requests through requestSet; none of them run until this call.
            requestSet.executeSerial();

        } else {
            getNextPage();
        }

        BaytApp.trackUIEvent(this, "Search_Job");
    }

    private NewJobAlert[] mJobAlerts;

    private boolean hasMissingSections;

    /**
     * Queues a request whose reply sets hasMissingSections, which later decides whether the CV
     * score is fetched and whether the CV score row may be inserted.
     */
    private void getCVMissingSections() {
        requestSet.addRequest(new MissingCVSectionsRequest(this, null) {
            @Override
            public void onCallBack(String url, MissingCVSectionsResponse result, AjaxStatus status) {
                if (result != null) {
                    // A non-null reply marks this request complete in requestSet; a null reply
                    // leaves it pending and shows a retry, using the server error text for status
                    // codes of 400 and above.
                    requestSet.onComplete(this);

                    if (result.hasMissingSections()) {
                        hasMissingSections = true;
                    }

                } else {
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
     * Queues a request for the user's alerts and looks for one whose keyword matches key (ignoring
     * case) and whose region matches the search, so the switch can start checked.
     */
    private void getMyAlerts() {
        requestSet.addRequest(new NewJobAlertsRequest(this, null) {
            @Override
            public void onCallBack(String url, NewJobAlertsRersponse result, AjaxStatus status) {
                if (status.getCode() == 200 && result != null) {

                    requestSet.onComplete(this);

                    // The alert bar is shown for any successful reply, even when no alert matches.
                    flAlertBar.setVisibility(View.VISIBLE);
                    if (result.isValid()) {
                        mJobAlerts = result.getJobAlerts();
                        for (NewJobAlert alert : mJobAlerts) {
                            // Region matches when the alert's first location ID is in regionIso,
                            // or when both the alert and the search have no region. For example,
                            // with regionIso ["ae"], an alert for "Java" in "ae" matches a search
                            // for "java".
                            boolean sameRegion = false;
                            if (alert.getJobLocation().size() > 0) {
                                if (regionIso.contains(alert.getJobLocation().get(0).getId())) {
                                    sameRegion = true;
                                }
                            }
                            if (alert.getJobLocation().size() == 0 && regionIso.size() == 0) {
                                sameRegion = true;
                            }
                            // With an empty key nothing can match; the first matching alert wins
                            // and the loop stops.
                            if (TextUtils.isEmpty(key) ? false : alert.getSearchKey().equalsIgnoreCase(key) && sameRegion) {
                                alertId = alert.getAlertID();
                                hasAlert = true;
                                alertSwitch.setChecked(true);
                                break;
                            }
                        }
                    }
                }
            }

        });
    }

    /**
     * Fetches the primary CV outside requestSet and stores its completeness score and photo info
     * for the CV score row. An unparsable score becomes 0, while cvScore keeps -1 if no successful
     * reply arrives.
     */
    private void getMyCvScore() {
        new PrimaryCVRequest(this, null, null) {
            @Override
            public void onCallBack(String url, PrimaryCVResponse result, AjaxStatus status) {

                requestSet.onComplete(this);

                if (status.getCode() == 200) {
                    if (result != null) {
                        int score = Utils.parse(result.getCompleteness_score(), 0);
                        cvScore = score;
                        profilePicPath = result.getPhoto_info();
                    }
                }

            }
        }.execute();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every resume so jobs opened in the detail screen are marked as viewed on
        // pages loaded afterwards.
        viewedPosts = BaytContract.ViewedPosts.getAllViewedPosts(this);
    }

    private String regionName;

    /**
     * Takes search parameters either from a parcelable SearchCriteria or from individual extras.
     * Only the extras path sets mSearchType, doSave, mAlertId and regionName; with SearchCriteria
     * they keep their field defaults.
     */
    protected void readExtras() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            fromRecent = getIntent().getBooleanExtra("EXTRA_RECENT", false);

            if (getIntent().getParcelableExtra("SearchCriteria") != null) {
                searchCriteria = getIntent().getParcelableExtra("SearchCriteria");
                key = searchCriteria.keyword;
                regionIso = searchCriteria.regionIso;
                companyName = searchCriteria.companyName;
                freshness = searchCriteria.freshness;
                sortBy = searchCriteria.sortBy;
                gender = searchCriteria.gender;
                salaryLevel = searchCriteria.salaryLevel;
                jobRole = searchCriteria.roleId;
                careerLevel = searchCriteria.careerLevel;
                industry = searchCriteria.industry;
            } else {
                // Falls back to BAYT_EXTRA_VALUE when no keyword extra is present, and trims
                // whatever key was found.
                key = extras.getString("BAYT_EXTRA_KEYWORD");
                if (TextUtils.isEmpty(key)) {
                    key = extras.getString("BAYT_EXTRA_VALUE");
                }
                if (key != null) {
                    key = key.trim();
                }
                regionName = extras.getString("BAYT_EXTRA_REGION");
                if (extras.getString("BAYT_EXTRA_REGION_ISO") != null) {
                    // A single ISO string extra becomes a one-element region list.
                    regionIso = Arrays.asList(extras.getString("BAYT_EXTRA_REGION_ISO"));
                }
                companyName = extras.getString("EXTRA_COMPANY_NAME");
                mAlertId = extras.getInt("EXTRA_ALERT_ID", -1);
                doSave = extras.getBoolean("EXTRA_SAVE", true);
                jobRole = extras.getString("BAYT_EXTRA_JOB_ROLE");
                // Defaults to 1, the only type for which the first page is added to recent
                // searches.
                mSearchType = extras.getInt("EXTRA_SEARCH_TYPE", 1);
            }
            // A search without a keyword is forced to type 0 whichever path set it, so it is never
            // saved as a recent search.
            if (TextUtils.isEmpty(key)) {
                mSearchType = 0;
            }
            // Type 6 clears the title until the first page reply sets the "jobs for you" count
            // title.
            if (mSearchType == 6) {
                setTitle("");
            }

        }
    }

    private void initViews() {

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mLoadingHelperView = findViewById2(R.id.loadingHelperView);
        mListView = findViewById2(R.id.listView);
        // Loads another page only while hasMore is true and the list already holds results;
        // returning false tells the list there is nothing more to load.
        mListView.setOnLoadMoreListener(new EndlessListView.OnLoadMoreListener() {
            @Override
            public boolean onLoadMore() {
                if (hasMore && !mAdapter.isEmpty()) {
                    getNextPage();
                    return true;
                }

                return false;
            }
        });
        mListView.setAdapter(mAdapter = new BaytAdapter(this));
        mListView.setOnItemClickListener(listItemClickListener);
        flAlertBar = (FrameLayout) findViewById(R.id.flAlertBar);
        alertSwitch = (Switch) findViewById(R.id.alertSwitch);
        // A click has already flipped the switch, so checked without an alert means the user wants
        // to create one, and unchecked with an alert means delete.
        alertSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (alertSwitch.isChecked() && !hasAlert) {
                    showAlertDialog();
                }
                if (!alertSwitch.isChecked() && hasAlert) {

                    DialogsManager.showPromitDialog(getActivity(), R.string.deleteAlertDialgo,
                            R.string.deleteAlertDialgo, R.string.delete, R.string.cancel,
                            new DialogsManager.PromitListener() {
                                @Override
                                public void onYesClicked() {
                                    // Deletes the alert found by getMyAlerts; only a 200 reply
                                    // with a body clears hasAlert, otherwise the switch stays as
                                    // the user left it.
                                    new JobAlertDeleteRequest(getActivity(), DialogsManager
                                            .showProgressDialog(getActivity()), alertId + "") {
                                        public void onCallBack(String url, String result, AjaxStatus status) {
                                            if (status.getCode() == 200 && result != null) {
                                                alertSwitch.setChecked(false);
                                                hasAlert = false;
                                                Toast.makeText(BaytApp.getAppContext(), getString(R.string.alert_deleted), Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    }.execute();
                                }

                                @Override
                                public void onNoClicked() {
                                    // Cancelling the delete puts the switch back to on, because
                                    // the alert still exists.
                                    alertSwitch.setChecked(true);
                                }
                            });
                }
            }
        });

        rlBlur = (RelativeLayout) findViewById(R.id.rlBlur);
        // Both overlay buttons restore the action bar that getNextPage hid when it showed the help
        // overlay.
        findViewById(R.id.tvGotIt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getSupportActionBar().show();
                rlBlur.setVisibility(View.GONE);
            }
        });

        findViewById(R.id.tvFilter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getSupportActionBar().show();
                ScreenManager.goToFilterScreen(JobSearchResultActivity.this, getSearchCriteria());
                rlBlur.setVisibility(View.GONE);
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search_job_result, menu);

        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Favorites need a signed-in user, and filtering needs a keyword, so those menu items are
        // hidden otherwise.
        if (UserUtils.getAppUser(this) == null) {
            menu.findItem(R.id.action_my_favorites).setVisible(false);
        }

        if (TextUtils.isEmpty(key)) {
            menu.findItem(R.id.action_filter).setVisible(false);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean isHandled = true;
        if (item.getItemId() == R.id.action_filter) {
            ScreenManager.goToFilterScreen(this, getSearchCriteria());

        } else if (item.getItemId() == R.id.action_my_favorites) {
            // The result comes back in onActivityResult under MY_FAVORITE_REQUEST_CODE, with the
            // jobs the user unbookmarked.
            MyFavoritesActivity.startForResult(this, MY_FAVORITE_REQUEST_CODE);

        } else {
            isHandled = super.onOptionsItemSelected(item);
        }
        return isHandled;
    }

    /**
     * Reuses the criteria from the intent when present; otherwise it builds one from key and
     * regionIso only, so company, role and the other filters given as extras are not passed to the
     * filter screen.
     */
    private SearchCriteria getSearchCriteria() {
        if (searchCriteria == null) {
            searchCriteria = new SearchCriteria(key, regionIso);
        }
        return searchCriteria;
    }

    private void openJobAlertCreator() {
        // Uses the company name as the alert keyword when the search has no keyword.
        String keyword = key;
        if (TextUtils.isEmpty(keyword)) {
            keyword = companyName;
        }
        ScreenManager.goToJobAlertCreatorScreen(this, keyword, getRegion());
    }

    private String getRegion() {
        // Only the first region is used for alerts and history; an empty list gives "".
        return regionIso.size() > 0 ? regionIso.get(0) : "";
    }

    /**
     * Page size; a reply with fewer jobs than this ends paging.
     */
    private final int MAX_PER_PAGE = 10;
    /**
     * Number of pages loaded so far; the request asks for mCurrentPage + 1, so the first request
     * is page 1.
     */
    private int mCurrentPage =
            0;
    /**
     * -1 means no CV score has arrived yet, which keeps the CV score row from being inserted.
     */
    private int cvScore = -1;
    private boolean singInAdded, cvScoreAdded, suggestedAdded; // to keep track of views added, as only one for each is needed

    /**
     * Requests the next page with all current filters. The reply adds jobs to the adapter, inserts
     * the suggestion, CV score and sign-in rows once each, and decides whether more pages remain.
     */
    private void getNextPage() {
        new JobSearchRequest(this, null, key, regionIso, companyName, mCurrentPage + 1, MAX_PER_PAGE,
                mAlertId,
                jobRole,
                careerLevel,
                sortBy,
                freshness,
                salaryLevel,
                gender, industry) {

            @Override
            public void onPreExecute() {
                // The full-screen loader is only for the first page; later pages use the list's
                // own load-more state.
                if (mAdapter.isEmpty()) {
                    mLoadingHelperView.showLoading();
                }
            }

            public void onCallBack(String url, JobSearchResult result, AjaxStatus status) {
                if (result != null) {

                    // Only the first page of a plain keyword search that did not come from the
                    // recent list is recorded.
                    if (!fromRecent && (mCurrentPage == 0 && mSearchType == 1)) {
                        // add this search result to recent searches
                        RecentSearches.add(key, regionName, regionIso, result.getJobs());
                    }

                    /**
                     * No results
                     */
                    int len = result.getJobs() != null ? result.getJobs().length : 0;
                    Job[] jobs = len > 0 ? result.getJobs() : new Job[0];
                    // An empty reply shows the no-data state only when nothing has been loaded
                    // yet. An empty later page takes the else branch: the counter still advances
                    // and hasMore becomes false because 0 is less than MAX_PER_PAGE.
                    if (len == 0 && mAdapter.isEmpty()) {
                        mLoadingHelperView.showNoData();
                        hasMore = false;
                    } else {

                        // The title and search history are set once, from the first non-empty
                        // reply, using the total count the server reports.
                        if (!didAddHeader) {
                            didAddHeader = true;

                            if (mSearchType == 6) {
                                setTitle(getString(R.string.jobs_for_you_count, result.getSearchCount()));
                            } else {
                                setTitle(getString(R.string.job_result_count, result.getSearchCount()));

                            }

                            if (doSave) {
                                // save recent search
                                BaytContract.JobSearchHistory.add(getApplicationContext(), key, regionName,
                                        getRegion(), result.getSearchCount());
                            }
                        }

                        // Counted before rows are inserted, so mCurrentPage == 1 below identifies
                        // the first loaded page.
                        mCurrentPage++;

                        // Bookmark and viewed flags are set on the job objects before they reach
                        // the adapter, so the rows draw them on first display.
                        markJobs(jobs);

                        /**
                         * add results
                         */
                        mAdapter.addItems(jobs);

                        /**
                         * add suggested keywords item
                         */
                        if (!suggestedAdded && result.suggestedKeywords.size() > 0 && len >= 3) {
                            mAdapter.addItem(new JobSearchResult.SuggestedKeyword(result.suggestedKeywords, key), 3);
                            suggestedAdded = true;
                        }

                        if (!cvScoreAdded && hasMissingSections && cvScore != -1 && len >= 7) {
                            mAdapter.addItem(new CvScoreView(JobSearchResultActivity.this, cvScore, profilePicPath, "Complete_missing_CV_sections_from_job-search"), 7);
                            cvScoreAdded = true;
                        }

                        if (!singInAdded && UserUtils.getAppUser(JobSearchResultActivity.this) == null && len >= 1) {
                            mAdapter.addItem(new SignInView(JobSearchResultActivity.this), 1);
                            singInAdded = true;
                        }

                        // A full page of 10 leaves hasMore true and the next load asks for page 2;
                        // a page of 4 ends paging.
                        if (len < MAX_PER_PAGE) {
                            hasMore = false;
                        }

                        mLoadingHelperView.hide();
                        mListView.onLoadMoreComplete();

                        // The help overlay is considered only on the first page with results. The
                        // counter starts at 0, so it shows on that first time and then on every
                        // fifth time (0, 5, 10…); the counter is incremented each time.
                        if (mCurrentPage == 1 && len > 0) {
                            int x = PrefManager.getInstance(JobSearchResultActivity.this).getInteger(
                                    "TIMES_HELP_VIEWED", 0);
                            if (x % 5 == 0) {
                                getSupportActionBar().hide();
                                rlBlur.setVisibility(View.VISIBLE);
                                // Posted to run after the list has been laid out. The top half of
                                // the list is drawn into a bitmap and blurred into the overlay
                                // image; any exception hides the overlay and restores the action
                                // bar.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            Bitmap b = Bitmap.createBitmap(mListView.getWidth(), mListView.getHeight() / 2, Bitmap.Config.ARGB_4444);
                                            Canvas c = new Canvas(b);
                                            mListView.draw(c);
                                            ImageView iv = (ImageView) JobSearchResultActivity.this.getActivity().findViewById(R.id.iv);

                                            iv.setImageBitmap(b);
                                            Blurry.with(getContext()).sampling(6).radius(8).capture(iv).into(iv);
                                        } catch (Exception e) {

                                            getSupportActionBar().show();
                                            rlBlur.setVisibility(View.GONE);
                                        }
                                    }
                                }, 1);
                            }
                            PrefManager.getInstance(JobSearchResultActivity.this).putInteger(
                                            "TIMES_HELP_VIEWED",
                                    x + 1);
                        }

                    }
                } else {
                    // A null reply shows a retry that re-runs this same page request.
                    mLoadingHelperView.showRetry(this, AbstractRequest.RequestType.GET);
                }
            }
        }.execute();
    }

    /**
     * marks jobs as viewed and bookmarked
     *
     * @param jobs
     */
    private void markJobs(Job[] jobs) {
        // Bookmark matching relies on myJobs.contains, so it follows Job's equality; viewed
        // matching compares job IDs with the stored viewed IDs.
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
     * Queues the bookmarks request. Its reply is what starts the first page for signed-in users,
     * and also the CV score fetch when missing sections were reported by then.
     */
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
                super.onCallBack(url, result, status);

                // hasMissingSections is read when this reply arrives, so the CV score is only
                // fetched if the missing-sections reply has already set it.
                if (hasMissingSections) {
                    getMyCvScore();
                }
                // The first page is requested even when the bookmarks reply is null; in that case
                // myJobs stays null and no job is marked as bookmarked.
                getNextPage();
                requestSet.onComplete(this);

                if (result != null) {
                    // Assigned after the page request is started; markJobs only reads myJobs when
                    // that page's reply arrives.
                    myJobs = new LinkedList<Job>(Arrays.asList(result.getJobs()));
                }
            }
        }
        );
    }

    @Override
    public void onStarClicked(final Job job, final JobResultView view) {

        // The request type and tracking label follow the job's current state: a bookmarked job is
        // deleted, otherwise saved.
        String gaLabel = "Add_favorite_job";
        String requestType = "save";
        if (job.isBookmarked()) {
            gaLabel = "Remove_favorite_job";
            requestType = "delete";
        }

        final String finalGaLabel = gaLabel;
        new AddDeleteFavoriteRequest(this, requestType, job.getJobID()) {
            @Override
            public void onCallBack(String url, String result, AjaxStatus status) {
                super.onCallBack(url, result, status);

                // The local flag is flipped only after a non-null reply, so a failed request
                // leaves the star as it was.
                if (result != null) {
                    BaytApp.trackUIEvent(getContext(), finalGaLabel);
                    job.toggleBookmark();
                    mAdapter.notifyDataSetChanged();
                }
            }

        }.execute();
    }

    private AdapterView.OnItemClickListener listItemClickListener = new AdapterView
            .OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Only job rows react; suggestion, CV score and sign-in rows are ignored here.
            if (parent.getItemAtPosition(position) instanceof Job) {
                JobResultView jobResultView = (JobResultView) view;
                // For guests a counter starting at 1 is raised on every tap, and taps where it
                // reaches a multiple of 5 show the sign-in prompt instead of opening the job. For
                // example, taps one to four open jobs and the fifth prompts.
                if (UserUtils.getAppUser(JobSearchResultActivity.this) == null) {
                    int x = PrefManager.getInstance(JobSearchResultActivity.this).getInteger(
                            "FIRST_TIME_JOBS_VIEWED", 1);
                    if (x % 5 == 0) {
                        DialogsManager.showPleaseSignDialog(JobSearchResultActivity.this);
                    } else {
                        Job job = (Job) parent.getItemAtPosition(position);
                        // Request code 7771 is handled in onActivityResult, where a returned job
                        // ID toggles that job's bookmark.
                        ScreenManager.goToJobSearchResultActivity(getActivity(), 7771, job.getJobID());
                        // The view is stored and the row and job object are updated at once, so
                        // the viewed state shows without reloading the list.
                        BaytContract.ViewedPosts.add(JobSearchResultActivity.this, job.getJobID());
                        jobResultView.markAsViewed();
                        job.setViewed(true);
                    }
                    PrefManager.getInstance(JobSearchResultActivity.this).putInteger
                            ("FIRST_TIME_JOBS_VIEWED", x + 1);

                } else {
                    Job job = (Job) parent.getItemAtPosition(position);
                    ScreenManager.goToJobSearchResultActivity(getActivity(), 7771, job.getJobID());
                    BaytContract.ViewedPosts.add(JobSearchResultActivity.this, job.getJobID());
                    jobResultView.markAsViewed();
                    job.setViewed(true);
                }
            }
        }
    };

    private RelativeLayout rlBlur;

    private RequestSet requestSet = new RequestSet();
    private String profilePicPath;

    /**
     * Builds the alert creation dialog with a frequency spinner and a role spinner, whose first
     * item is a "select job role" placeholder; roles are then loaded into it.
     */
    private void showAlertDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_alert_creator);
        dialog.setCanceledOnTouchOutside(false);
        frequencySpinner = (CustomSpinner) dialog.findViewById(R.id.JobFrequencySpinner);
        roleSpinner = (CustomSpinner) dialog.findViewById(R.id.JobRoleSpinner);
        roleSpinner.setAdapter(mJobRoleAdapter = new SimpleSpinnerAdapter(this, true));
        mJobRoleAdapter.addItem(getString(R.string.select_job_role));
        dialogPbLoading = dialog.findViewById(R.id.pbLoading);
        getJobRolesList();
        dialog.findViewById(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling unchecks the switch, since no alert was created.
                alertSwitch.setChecked(false);
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.tvSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAlert(dialog);
            }
        });
        dialog.show();

    }

    private void saveAlert(final Dialog dialog) {
        // Position 0 is the placeholder, so a role must be picked before saving.
        if (roleSpinner.getSelectedItemPosition() == 0) {
            Toast.makeText(this, getString(R.string.required_job_role), Toast.LENGTH_LONG).show();
        } else {
            // Spinner positions are 0-based and frequency IDs start at 1, so the first entry sends
            // 1.
            int frequencyId = frequencySpinner.getSelectedItemPosition() + 1;
            String cVBuilderItem = ((CVBuilderItemsResponse.Node) mJobRoleAdapter.getItem(roleSpinner.getSelectedItemPosition())).getValue();
            String searchKey = key;
            String region = getRegion();
            String alertName;
            // Regions of two characters or fewer, as well as no region, are sent as null with the
            // "all regions" name. For example, "ae" has length 2 and is treated as all regions.
            if (TextUtils.isEmpty(region) || region.length() <= 2) {
                region = null;
                alertName = getString(R.string.job_alert_in_all_regions, searchKey);
            } else {
                alertName = getString(R.string.job_alert_in_, searchKey, RegionUtils.findCountry(region));
            }
            new JobAlertAddRequest(this, DialogsManager.showProgressDialog(this), region, alertName, frequencyId,
                    searchKey,
                    cVBuilderItem) {
                @Override
                public void onCallBack(String url, String result, AjaxStatus status) {
                    // On 200 the alert bar is hidden and hasAlert is set, so a later uncheck of
                    // the switch goes down the delete path.
                    if (status.getCode() == 200) {
                        BaytApp.trackUIEvent(JobSearchResultActivity.this, "Create_alert_from_job_search");
                        flAlertBar.setVisibility(View.GONE);
                        hasAlert = true;
                        Toast.makeText(JobSearchResultActivity.this, R.string.alert_created, Toast.LENGTH_LONG).show();
                        dialog.dismiss();
                    } else if (status.getCode() >= 400) {
                        DialogsManager.showDialog(JobSearchResultActivity.this.getActivity(), getString(R.string.error),
                                ErrorResponse.createErrorResponse(status.getError()).getError());
                    } else {
                        DialogsManager.showRetryDialog(JobSearchResultActivity.this.getActivity(), this, AbstractRequest.RequestType.EXECUTE);
                    }
                }
            }.execute();
        }
    }

    private CustomSpinner frequencySpinner, roleSpinner;
    private SimpleSpinnerAdapter mJobRoleAdapter;
    private View dialogPbLoading;
    private int mSearchType = 0;

    /**
     * Loads roles only while the adapter holds just the placeholder. Because showAlertDialog
     * creates a fresh adapter each time, the list is fetched every time the dialog opens.
     */
    private void getJobRolesList() {
        if (mJobRoleAdapter.getCount() <= 1) {

            new CVBuilderItemsRequest(this) {
                @Override
                public void onPreExecute() {
                    dialogPbLoading.setVisibility(View.VISIBLE);
                }

                @Override
                public void onCallBack(String url, CVBuilderItemsResponse result, AjaxStatus status) {
                    dialogPbLoading.setVisibility(View.GONE);
                    if (result != null) {
                        mJobRoleAdapter.addItems(result.getData().getJobRoleList());
                    }
                }
            }.execute();
        }
    }

    /**
     * Set to false by an empty first page or a short page, which stops the endless list from
     * calling getNextPage.
     */
    private boolean hasMore = true;

    /**
     * Guards the one-time title and history save in getNextPage.
     */
    private boolean didAddHeader = false;

    /**
     * Controls saving to search history; only the extras path can turn it off through EXTRA_SAVE.
     */
    private boolean doSave = true;

    public static final int MY_FAVORITE_REQUEST_CODE = 1;

    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == MY_FAVORITE_REQUEST_CODE) {
                // Jobs unbookmarked in the favorites screen are flipped here with toggleBookmark;
                // jobs not in the returned list are left unchanged.
                if (data != null && data.getParcelableArrayListExtra("removedJobs") != null) {
                    List<Job> removedJobs = data.getParcelableArrayListExtra("removedJobs");
                    List<ViewType> jobs = mAdapter.getItems();
                    for (int i = 0; i < jobs.size(); i++) {
                        if (jobs.get(i) instanceof Job) {
                            Job j = (Job) jobs.get(i);
                            if (removedJobs.contains(j)) {
                                j.toggleBookmark();
                            }
                        }
                    }
                }
                mAdapter.notifyDataSetChanged();
            }
            // Replaces this activity's intent with the returned data so that later getIntent()
            // reads, such as readExtras, see the new search, then calls restart().
            if (requestCode == 159) {
                setIntent(data);
                restart();
            }
            if (requestCode == 7771) {
                if (data != null) {
                    // 0 means no job ID came back; otherwise every loaded row with that ID has its
                    // bookmark flag flipped.
                    int jobId = data.getIntExtra("EXTRA_JOB", 0);
                    if (jobId != 0) {

                        List<ViewType> jobs = mAdapter.getItems();
                        for (int i = 0; i < jobs.size(); i++) {
                            if (jobs.get(i) instanceof Job) {
                                Job j = (Job) jobs.get(i);
                                if (j.getJobID() == jobId) {
                                    j.toggleBookmark();
                                    mAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }
                }

            }
        }
    }
}
