/*
 * Shows one job's details, loaded by id, as a scrolling list with a header view, text panels, an
 * optional company section and up to five similar jobs, and handles apply, share and bookmark
 * actions for that job. getJobDetails fills the list and stores the response that the apply,
 * search and bookmark code later reads. Applying runs through a chain of requests: user status,
 * then missing CV sections, then the CVs screen. When verification or the missing-fields screen
 * returns OK, onActivityResult restarts that chain from doApply. Apply, share and bookmark buttons
 * exist twice, once in the list header and once in a pinned bar, and are kept in step.
 */
package com.dralania.fragments.jobs;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.ImageOptions;
import com.dralania.BaytApp;
import com.dralania.R;
import com.dralania.activites.JobActivity;
import com.dralania.activites.VerifyActivity;
import com.dralania.adapters.BaytAdapter;
import com.dralania.fragments.BaseFragment;
import com.dralania.model.AppUser;
import com.dralania.model.Job;
import com.dralania.model.TextPanelItem;
import com.dralania.model.response.JobDetailsResponse;
import com.dralania.model.response.JobSearchResult;
import com.dralania.model.response.MissingCVSectionsResponse;
import com.dralania.network.AbstractRequest;
import com.dralania.network.requests.AddDeleteFavoriteRequest;
import com.dralania.network.requests.ConfirmEmailRequest;
import com.dralania.network.requests.JobDetailsRequest;
import com.dralania.network.requests.MissingCVSectionsRequest;
import com.dralania.network.requests.MyFavoritesRequest;
import com.dralania.network.requests.UserStatusRequest;
import com.dralania.utils.CustomTabActivityHelper;
import com.dralania.utils.DialogsManager;
import com.dralania.utils.RegionUtils;
import com.dralania.utils.ScreenManager;
import com.dralania.utils.SearchUtils;
import com.dralania.utils.UserUtils;
import com.dralania.widgets.LoadingHelperView;
import com.dralania.widgets.list.AboutCompanyView;
import com.dralania.widgets.list.HeaderView;
import com.dralania.widgets.list.JobDetailsView;
import com.dralania.widgets.list.JobResultView;

import java.util.Locale;

/**
 * Hosted by JobActivity; several callbacks cast mActivity to it to set the title, swap fragments
 * or report bookmark changes.
 */
public class JobDetailsFragment extends BaseFragment<JobActivity> implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Request code for the missing CV fields screen; 168, used inline, is the code for the
     * verification screen, and onActivityResult accepts both.
     */
    private static final int REQUEST_CODE_MISSING_FIELDS = 1000;
    private ImageOptions imageOptions;
    private JobDetailsResponse mJobDetailsResponse;
    /**
     * Each "tv" view belongs to the pinned bar from the fragment layout, and each "jdv" view is
     * its twin inside the list header, so state changes are applied to both.
     */
    private ImageView mCompanyLogoImageView, tvFav, jdvFav;

    private LoadingHelperView mLoadingHelperView;
    private TextView tvapply, tvShare, jdvApply, jdvShare;
    private BaytAdapter mAdapter;
    private int mJobId;
    private AppUser appUser;
    private JobDetailsView jobDetailsView;
    private ListView mListView;
    /**
     * Stays null or empty when the response has no share URL, in which case both share buttons are
     * hidden.
     */
    private String mShareUrl;
    private RelativeLayout rlButtons;
    /**
     * Static, so it holds the response of the most recent load by any instance of this fragment.
     * getMyBookmarks reads mJobDetailsResponse, not this field.
     */
    private static JobDetailsResponse result;
    /**
     * Set by getMyBookmarks when this job is in the user's favourites and flipped by bookmark only
     * after the server accepts the change.
     */
    private boolean bookmarked;
    private AboutCompanyView aboutCompany;
    private CustomTabActivityHelper mCustomTabActivityHelper;

    /**
     * The "BAYT_EXTRA_ID" key must match the one onCreate reads back.
     */
    public static JobDetailsFragment newInstance(int jobId) {
        Bundle extras = new Bundle(1);
        extras.putInt("BAYT_EXTRA_ID", jobId);
        JobDetailsFragment fragment = new JobDetailsFragment();
        fragment.setArguments(extras);
        return fragment;
    }

    private AQuery aQuery;
    private int updateBookmarkForJob;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        appUser = UserUtils.getAppUser(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes the fragment was made through newInstance; without arguments getArguments()
        // returns null.
        mJobId = getArguments().getInt("BAYT_EXTRA_ID");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_job_details, container, false);
        initViews(view, savedInstanceState);
        return view;
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        mListView = findViewById(view, R.id.listView);

        rlButtons = (RelativeLayout) view.findViewById(R.id.rlButtons);
        tvapply = (TextView) view.findViewById(R.id.tvApply);

        tvShare = (TextView) view.findViewById(R.id.tvShare);
        tvFav = (ImageView) view.findViewById(R.id.ivAddRemoveBookmark);

        tvapply.setOnClickListener(this);
        tvShare.setOnClickListener(this);
        tvFav.setOnClickListener(this);

        // The header view is built here but only attached to the list once the details load, so
        // its button listeners are also set then.
        jobDetailsView = new JobDetailsView(mActivity);
        buttonsLinearLayout = jobDetailsView.findViewById(R.id.linearLayout);
        jdvApply = (TextView) jobDetailsView.findViewById(R.id.tvApply);
        jdvShare = (TextView) jobDetailsView.findViewById(R.id.tvShare);
        jdvFav = (ImageView) jobDetailsView.findViewById(R.id.ivAddRemoveBookmark);
        aboutCompany = new AboutCompanyView(mActivity);

        // Show the pinned buttons bar once the header's buttons scroll out of view
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                final View firstChild = view.getChildAt(0);

                if (firstChild == null || buttonsLinearLayout == null) {
                    return;
                }
                // Only the first visible child's top offset is used; once the list has scrolled
                // past position 0 the bar and title keep whatever state was last set.
                long firstVisibleCategory = firstChild.getTop();
                if (view.getFirstVisiblePosition() == 0) {
                    // Compares how far the header has scrolled up with the buttons' offset inside
                    // it, e.g. buttons at 120px and header top at -130px gives 130 > 120, so the
                    // pinned bar appears and the title becomes the job title.
                    if (Math.abs(firstVisibleCategory) > buttonsLinearLayout.getTop()) {
                        rlButtons.setVisibility(View.VISIBLE);
                        if (job!=null)
                        ((JobActivity) mActivity).setTitle(job.getJobTitle());
                    } else {
                        rlButtons.setVisibility(View.GONE);
                        ((JobActivity) mActivity).setTitle(R.string.job_details);

                    }
                }
            }
        });

        mCompanyLogoImageView = findViewById(view, R.id.companyLogoImageView);
        mLoadingHelperView = findViewById(view, R.id.loadingHelperView);
    }

    @Override
    public void onStart() {
        super.onStart();
        mActivity.setTitle(R.string.job_details);
        // A new helper is created on each start and unbound in onStop, so the custom tabs service
        // stays bound only while the fragment is visible.
        mCustomTabActivityHelper = new CustomTabActivityHelper();
        mCustomTabActivityHelper.bindCustomTabsService(mActivity);
    }

    @Override
    public void onStop() {
        super.onStop();
        mCustomTabActivityHelper.unbindCustomTabsService(mActivity);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Loads the details once the view exists, because the callback writes into views found in
        // initViews.
        getJobDetails();
    }

    private Job job;
    private View buttonsLinearLayout;

    private void getJobDetails() {

        new JobDetailsRequest(mActivity, null, mJobId) {
            @Override
            public void onPreExecute() {
                mLoadingHelperView.showLoading();
            };

            @Override
            public void onCallBack(String url, final JobDetailsResponse result, AjaxStatus status) {
                // Stores the raw response before the null check, so a failed load leaves the
                // static field null too.
                JobDetailsFragment.result = result;
                if (result != null) {
                    // Favourites are fetched only for a signed-in user; their callback runs later
                    // and reads mJobDetailsResponse.
                    if (UserUtils.getAppUser(getActivity()) != null) {
                        getMyBookmarks();
                    }

                    job = new Job();
                    job.setJobTitle(result.getJobTitle());
                    job.setCompanyLogo(result.getCompanyLogo());
                    job.setCompanyName(result.getCompanyName());
                    job.setRegion(result.getRegion());
                    job.setPostedOn(result.getPostedOn());
                    // The server sends the external flag as a string, and only "1" in any case
                    // counts as external.
                    job.setIsExternal(result.getIsExternal().equalsIgnoreCase("1") ? true : false);
                    jobDetailsView.setItem(job);
                    // Removing first keeps a retried load from attaching the header twice; it is
                    // added before setAdapter because older platform versions reject headers added
                    // after an adapter is set.
                    mListView.removeHeaderView(jobDetailsView);
                    mListView.addHeaderView(jobDetailsView);
                    mAdapter = new BaytAdapter(mActivity);
                    mListView.setAdapter(mAdapter);
                    mListView.setOnItemClickListener(JobDetailsFragment.this);
                    jdvApply.setOnClickListener(JobDetailsFragment.this);
                    jdvShare.setOnClickListener(JobDetailsFragment.this);
                    jdvFav.setOnClickListener(JobDetailsFragment.this);
                    jobDetailsView.findViewById(R.id.companyNameTextView).setOnClickListener(generalClickListener);
                    jobDetailsView.findViewById(R.id.locationTextView).setOnClickListener(generalClickListener);

                    mJobDetailsResponse = result;
                    TextPanelItem item;

                    // The four text panels are always added in this order, even when a field is
                    // empty.
                    item = new TextPanelItem(getString(R.string.job_description), result.getJobDescription());
                    mAdapter.addItem(item);

                    item = new TextPanelItem(getString(R.string.skills), result.getJobSkills());
                    mAdapter.addItem(item);

                    item = new TextPanelItem(getString(R.string.job_details), result.getJobDetails());
                    mAdapter.addItem(item);

                    item = new TextPanelItem(getString(R.string.preferred_candidate), result.getPreferredCandidate());
                    mAdapter.addItem(item);

                    // The company section is added only with a non-empty description, while the
                    // view is always updated.
                    aboutCompany.setCompany(result.getCompanyDescription());
                    if(!TextUtils.isEmpty(result.getCompanyDescription())){
                        mAdapter.addItem(aboutCompany);
                    }

                    // The "similar jobs" header appears only when at least one similar job exists,
                    // and gets a top separator when no company section sits above it.
                    if (result.getSimilarJobs().getJobs().length > 0) {
                        HeaderView hv = new HeaderView(mActivity, getResources().getString(R.string.Similar_Jobs));
                        if (TextUtils.isEmpty(result.getCompanyDescription())){
                            hv.showTopSeparator();
                        }
                        mAdapter.addItem(hv);
                    }

                    // Shows at most five similar jobs: with eight returned, indices 0 to 4 are
                    // added and the loop stops at i == 5.
                    for (int i = 0; i < result.getSimilarJobs().getJobs().length; i++) {
                        if (i == 5)
                            break;
                        mAdapter.addItem(result.getSimilarJobs().getJobs()[i]);
                    }

                    // Disables both apply buttons and relabels them; setAlpha exists only from API
                    // level 11, so older devices just get the disabled state.
                    if (result.isAlreadyApplied()) {
                        tvapply.setEnabled(false);
                        tvapply.setText(R.string.already_applied);
                        if (Build.VERSION.SDK_INT >= 11) {
                            tvapply.setAlpha(0.4f);
                            jdvApply.setAlpha(0.4f);
                        }
                        jdvApply.setEnabled(false);
                        jdvApply.setText(R.string.already_applied);
                    }

                    mShareUrl = result.getShareUrl();
                    // INVISIBLE rather than GONE keeps the share buttons' space in the layout.
                    if (TextUtils.isEmpty(mShareUrl)) {
                        tvShare.setVisibility(View.INVISIBLE);
                        jdvShare.setVisibility(View.INVISIBLE);
                    } else {
                        tvShare.setVisibility(View.VISIBLE);
                        jdvShare.setVisibility(View.VISIBLE);
                    }
                    mLoadingHelperView.hide();
                } else {
                    // Passes the request itself so the retry view can run it again.
                    mLoadingHelperView.showRetry(this, AbstractRequest.RequestType.EXECUTE);
                }
            }
        }.execute();
    }

    /**
     * Reads mJobDetailsResponse, which is set only after a successful load. External jobs open
     * their own URL in a custom tab; internal ones need a signed-in user and go through the status
     * check, otherwise the sign-in screen opens.
     */
    protected void doApply() {
        if (mJobDetailsResponse.getIsExternal().equalsIgnoreCase("1")) {
            CustomTabActivityHelper.openCustomTab(mActivity, Uri.parse(mJobDetailsResponse.getExternalUrl()), true);
        } else if (UserUtils.getAppUser(mActivity) != null) {
            getUserStatus();
        } else {

            ScreenManager.goToSignInScreen(getActivity(), false, true);

        }
    }

    /**
     * A company name starting with "confidential", compared in lower case with the US locale (e.g.
     * "Confidential Company"), starts no search.
     */
    protected void doSearchByCompany() {
        String companyName = mJobDetailsResponse.getCompanyName();
        if (companyName == null || !companyName.toLowerCase(Locale.US).startsWith("confidential")) {
            SearchUtils.searchByCompany(mActivity, companyName);
        }
    }

    /**
     * Searches by region ISO code when RegionUtils can map the region text, else falls back to a
     * keyword search on the raw region text.
     */
    protected void doSearchByRegion() {
        String regionIso = RegionUtils.findIso(mJobDetailsResponse.getRegion());
        if (regionIso != null) {
            SearchUtils.searchByRegion(mActivity, null, regionIso);
        } else {
            SearchUtils.searchByKeyword(mActivity, mJobDetailsResponse.getRegion());
        }
    }

    /**
     * Handles taps on the company name and location in the header, both wired only after the
     * details load.
     */
    private View.OnClickListener generalClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.companyNameTextView:
                doSearchByCompany();
                break;

            case R.id.locationTextView:
                doSearchByRegion();
                break;

            default:
                break;
            }
        }
    };

    /**
     * The pinned bar and the header share these ids, so one switch serves both copies of each
     * button.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.ivAddRemoveBookmark:
            bookmark();
            break;

        case R.id.tvApply:
            doApply();
            break;

        case R.id.tvShare:
            DialogsManager.showTextShareDialog(mActivity, getString(R.string.app_name), mShareUrl);
            BaytApp.trackUIEvent(mActivity, "share_job_application");
            break;

        default:
            break;
        }
    }

    /**
     * The progress dialog is handed to the request when it is created, before execution starts.
     */
    private void getUserStatus() {

        new UserStatusRequest(mActivity, DialogsManager.showProgressDialog(mActivity)) {

            @Override
            public void onCallBack(String url, UserStatusRequest.UserStatus userStatus, AjaxStatus status) {

                // Any non-200 code or a null status offers a retry dialog that re-runs this
                // request as a GET.
                if (userStatus != null && status.getCode() == 200) {
                    if (userStatus.isEmailConfirmed() && userStatus.isMobileVerified()) {
                        getMissingCVSections();
                    } else {
                        // Either an unconfirmed email or an unverified mobile sends the user to
                        // verification; an OK result there re-enters doApply.
                        VerifyActivity.start(JobDetailsFragment.this, userStatus, 168);
                    }
                } else {
                    DialogsManager.showRetryDialog(mActivity, this, AbstractRequest.RequestType.GET);
                }

            }

        }.execute();

    }

    private void getMissingCVSections() {
        int rand = 1;
        String message = getString(R.string.your_cv_doesnt_contain);
        String viewEvent = "Missing_CV_sections_AfterApply_popup_view_A";
        String cancelEvent = "Missing_CV_sections_AfterApply_popup_clicked_cancel_A";
        String proceedEvent = "Missing_CV_sections_AfterApply_popup_clicked_proceed_A";
        String completeEvent = "Missing_CV_sections_AfterApply_popup_complete_A";
        if (rand == 1)// showOption B;
        {
            message = getString(R.string.please_fill_details);
            viewEvent = "Missing_CV_sections_AfterApply_popup_view_B";
            cancelEvent = "Missing_CV_sections_AfterApply_popup_clicked_cancel_B";
            proceedEvent = "Missing_CV_sections_AfterApply_popup_clicked_proceed_B";
            completeEvent = "Missing_CV_sections_AfterApply_popup_complete_B";
        }
        // Final copies so the anonymous request and dialog listener can capture them.
        final String finalMessage = message;
        final String finalViewEvent = viewEvent;
        final String finalProceedEvent = proceedEvent;
        final String finalCancelEvent = cancelEvent;
        final String finalCompleteEvent = completeEvent;

        new MissingCVSectionsRequest(mActivity, null) {
            @Override
            public void onCallBack(String url, MissingCVSectionsResponse missingCVSectionsResponse, AjaxStatus status) {
                if (missingCVSectionsResponse != null) {

                    // With missing sections, a proceed/cancel prompt is shown and each choice is
                    // tracked; proceeding opens the missing-fields screen, whose OK result
                    // restarts doApply.
                    if (missingCVSectionsResponse.hasMissingSections()) {
                        BaytApp.trackUIEvent(mActivity, "A/B Testing", finalViewEvent, "Complete missing CV sections after apply popup");
                        DialogsManager.showPromitDialog(mActivity, null, finalMessage, getString(R.string.proceed), getString(R.string.cancel), new DialogsManager.PromitListener() {

                            @Override
                            public void onYesClicked() {
                                BaytApp.trackUIEvent(mActivity, "A/B Testing", finalProceedEvent, "Complete missing CV sections after apply popup");
                                ScreenManager.goToMissingCVFieldsScreen(JobDetailsFragment.this, REQUEST_CODE_MISSING_FIELDS, "Complete_missing_CV_sections_after_apply", finalCompleteEvent);
                            }

                            @Override
                            public void onNoClicked() {
                                BaytApp.trackUIEvent(mActivity, "A/B Testing", finalCancelEvent, "Complete missing CV sections after apply popup");
                            }
                        });
                    } else {
                        // The check stops a fragment replacement when the request returns while
                        // the activity is already finishing.
                        if (!((JobActivity) mActivity).isFinishing()) {
                            ((JobActivity) mActivity).replaceFragment(R.id.contentLayout, CVsFragment.newInstance(mJobId, mJobDetailsResponse.getQuestionnaireStatus()), "job_details", true);
                        }
                    }
                } else {
                    // Codes of 400 and above show the server's error text with the retry option;
                    // other failures show the plain retry.
                    if (status.getCode() >= 400) {
                        mLoadingHelperView.showRetry(this, AbstractRequest.RequestType.EXECUTE, status.getError());
                    } else {
                        mLoadingHelperView.showRetry(this, AbstractRequest.RequestType.EXECUTE);
                    }
                }
            }
        }.execute();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any other result code, such as a cancel, leaves the apply flow stopped.
        if ((requestCode == REQUEST_CODE_MISSING_FIELDS || requestCode == 168) && resultCode == Activity.RESULT_OK) {
            doApply();
        }
    }

    /**
     * The request action depends on the current flag: "save" when not bookmarked, "delete" when it
     * is.
     */
    private void bookmark() {
        String gaTrackingEvent = "Add_favorite_job";
        String action = "save";
        if (bookmarked) {
            gaTrackingEvent = "Remove_favorite_job";
            action = "delete";
        }

        final String finalTrackingEvent = gaTrackingEvent;
        new AddDeleteFavoriteRequest(mActivity, action, mJobId) {
            @Override
            public void onCallBack(String url, String result, AjaxStatus status) {
                super.onCallBack(url, result, status);
                // A null result leaves the icons, the flag and the activity untouched, so a failed
                // request changes nothing on screen.
                if (result != null) {
                    BaytApp.trackUIEvent(getContext(), finalTrackingEvent);
                    if (bookmarked) {
                        tvFav.setImageResource(R.drawable.fav_inactive);
                        jdvFav.setImageResource(R.drawable.fav_inactive);
                        bookmarked = false;
                    } else {
                        tvFav.setImageResource(R.drawable.fav_blue);
                        jdvFav.setImageResource(R.drawable.fav_blue);
                        bookmarked = true;
                    }
                    ((JobActivity)mActivity).bookmarkChange(mJobId);
                }
            }
        }.execute();
    }

    /**
     * Compares each favourite's id with this job and with every similar job, so the work grows
     * with favourites times similar jobs. It only ever marks items as bookmarked and never clears
     * a flag.
     */
    public void getMyBookmarks() {
        new MyFavoritesRequest(mActivity) {
            @Override
            public void onCallBack(String url, JobSearchResult res, AjaxStatus status) {
                // This is this fragment's own response, not the callback's res.
                JobDetailsResponse details = mJobDetailsResponse;
                if (details != null && res != null) {
                    Job[] mBookmarks = res.getJobs();

                    for (int i = 0; i < res.getJobs().length; i++) {
                        if (mJobId == mBookmarks[i].getJobID()) {
                            tvFav.setImageResource(R.drawable.fav_blue);
                            jdvFav.setImageResource(R.drawable.fav_blue);
                            bookmarked = true;
                        }

                        for (int j = 0; j < details.getSimilarJobs().getJobs().length; j++) {
                            if (details.getSimilarJobs().getJobs()[j].getJobID() == mBookmarks[i].getJobID()) {
                                details.getSimilarJobs().getJobs()[j].setIsBookmarked(true);
                            }
                        }

                    }
                    // Refreshes the rows so similar jobs flagged above redraw with their new
                    // state.
                    mAdapter.notifyDataSetChanged();
                }
            }
        }.execute();

    }

    private void confirmEmail(boolean resend, final String gaTrackingTag) {
        if (resend) {
            new ConfirmEmailRequest(mActivity, DialogsManager.showProgressDialog(mActivity)) {
                @Override
                public void onCallBack(String url, String result, AjaxStatus status) {
                    if (result != null) {
                        BaytApp.trackUIEvent(mActivity, gaTrackingTag);
                        DialogsManager.showDialog(mActivity, null, getString(R.string.please_check_your_email, UserUtils.getAppUser(mActivity).getEmail()));
                    }
                }
            }.execute();
        } else {
            DialogsManager.showPromitDialog(mActivity, null, getString(R.string.confirm_email_dialog), getString(R.string.cancel), getString(R.string.Resend), new DialogsManager.PromitListener() {
                public void onYesClicked() {
                };

                public void onNoClicked() {
                    confirmEmail(true, gaTrackingTag);
                };
            });
        }
    }

    /**
     * Only similar-job rows are JobResultView instances, so taps on the header, text panels or
     * company section are ignored.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (view instanceof JobResultView) {
            BaytApp.trackUIEvent(mActivity, "Similar_job");
            JobResultView jobResultView = (JobResultView) view;
            ScreenManager.goToJobDetailsScreen(mActivity, jobResultView.getJob().getJobID());
        }
    }

}
