/*
 * Submits a job application for the given job and CV, then shows the outcome: an applicant-count
 * text, an animated countdown to the user's rank, and the state of a promote button. applyForJob
 * runs from onViewCreated until a success sets isDone. A CV-match reply instead of an application
 * reply asks the user whether to go on, and going on resubmits with cvFilter 0. A 400 shows the
 * server's message and checks the user's status; for a pending user, tapping that message offers
 * to resend the confirmation email. Promotion goes through sendPromotionRequest. When the server
 * asks for a package purchase, a billing screen opens with request code 2001, and onActivityResult
 * handles its result.
 */
package com.dralania.fragments.jobs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.androidquery.callback.AjaxStatus;
import com.dralania.BaytApp;
import com.dralania.R;
import com.dralania.activites.JobActivity;
import com.dralania.fragments.BaseFragment;
import com.dralania.model.response.HighlightPointsResponse;
import com.dralania.model.response.SuccesfullJobApplicationResponce;
import com.dralania.network.AbstractRequest;
import com.dralania.network.requests.ConfirmEmailRequest;
import com.dralania.network.requests.HighlightPointRequest;
import com.dralania.network.requests.JobApplyRequest;
import com.dralania.network.requests.PromoteJobApplicationRequest;
import com.dralania.network.requests.UserStatusRequest;
import com.dralania.utils.DialogsManager;
import com.dralania.utils.ScreenManager;
import com.dralania.utils.UserUtils;
import com.dralania.widgets.LoadingHelperView;

import org.json.JSONException;
import org.json.JSONObject;

import uk.co.chrisjenx.calligraphy.CalligraphyUtils;

public class JobApplyConfirmationFragment extends BaseFragment<JobActivity> {


    /**
     * Read from the arguments in onCreate and sent with the apply and promote requests.
     */
    private int mJobId, mCVId;
    private TextSwitcher mUserRank;
    private TextView mBaseRank, tvHighlightPoints;
    /**
     * Set only after a successful application. It stops onViewCreated from applying again when
     * this instance gets a new view.
     */
    private boolean isDone = false;
    private int REQUEST_CODE_QUESTIONNAIRE = 1000;
    private TextView mAppliedCountTextView;
    private String questionnaireStatus;
    private Button promotebtn;

    public static JobApplyConfirmationFragment newInstance(int jobId, int cvId) {
        Bundle bundle = new Bundle(2);
        bundle.putInt("BAYT_EXTRA_ID", jobId);
        bundle.putInt("BAYT_EXTRA_CV_ID", cvId);
        JobApplyConfirmationFragment fragment = new JobApplyConfirmationFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        mJobId = args.getInt("BAYT_EXTRA_ID");
        mCVId = args.getInt("BAYT_EXTRA_CV_ID");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View parent = inflater.inflate(R.layout.fragment_job_apply_confirmation, container, false);
        initViews(parent, savedInstanceState);
        return parent;
    }

    private LoadingHelperView mLoadingHelperView;

    @Override
    protected void initViews(View parent, Bundle savedInstanceState) {
        mLoadingHelperView = findViewById(parent, R.id.loadingHelperView);
        promotebtn = findViewById(parent, R.id.promoteButton);
        mBaseRank = findViewById(parent, R.id.baseRank);
        mUserRank = findViewById(parent, R.id.useRank);
        // Builds the two TextViews that the switcher alternates between. Each setText in the
        // countdown swaps them using the fade animations set in countDownTimer.
        mUserRank.setFactory(new ViewSwitcher.ViewFactory() {
            public View makeView() {
                TextView myText = new TextView(mActivity);
                myText.setGravity(Gravity.CENTER);
                myText.setTextSize(27);
                CalligraphyUtils.applyFontToTextView(mActivity, myText, getString(R.string.font_title_light));
                myText.setTextColor(((JobActivity) mActivity).getResources().getColor(R.color.bayt_font_black));
                return myText;
            }
        });

        tvHighlightPoints = findViewById(parent, R.id.tvHighlightPoints);
        mAppliedCountTextView = findViewById(parent, R.id.appliedUserCountTextView);

        promotebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendPromotionRequest();
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first attempt passes cvFilter 1. Only the "apply anyway" path passes 0.
        if (!isDone) {
            applyForJob(1);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        mActivity.setTitle(R.string.confirmation_message);
    }

    /**
     * The progress dialog is handed to the request along with the job id.
     */
    protected void sendPromotionRequest() {
        Dialog d = DialogsManager.showProgressDialog(mActivity);

        new PromoteJobApplicationRequest(mActivity, d, mJobId) {

            @Override
            public void onCallBack(String url, String result, AjaxStatus status) {
                int code = status.getCode();

                // The 200 body is only checked for valid JSON; if it fails to parse, the button
                // and dialogs stay unchanged.
                if (code == 200) {
                    try {
                        // only checks that the response body is valid JSON
                        new JSONObject(result);
                        DialogsManager.showDialog(getActivity(), getString(R.string.done), getString(R.string.promoted_successfully));
                        promotebtn.setText(getString(R.string.promoted));
                        promotebtn.setTextSize(18);
                        promotebtn.setEnabled(false);
                        promotebtn.setBackgroundColor(getResources().getColor(R.color.bayt_light_orange));
                        BaytApp.trackPromoteEvent(getActivity(), "Consumption_promote_credit_from_Apply");
                        mLoadingHelperView.hide();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (code == 400) {
                    try {
                        JSONObject obj = new JSONObject(status.getError());
                        if (obj.getString("action").equalsIgnoreCase("buy_package")) {
                            ScreenManager.goToBillingPackageCreatorScreenFromFragment(JobApplyConfirmationFragment.this,mJobId,2001);
                        } else {
                            DialogsManager.showDialog(getActivity(),getString(R.string.error),obj.getString("message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Any other status code gets the generic connection error.
                    DialogsManager.showDialog(getActivity(),R.string.error,R.string.error_connection);

                }
            }
        }.execute();
    }

    private void applyForJob(int cvFilter) {
        new JobApplyRequest(mActivity, mCVId, mJobId, cvFilter) {

            @Override
            public void onPreExecute() {
                mLoadingHelperView.showLoading();
            }

            @Override
            public void onCallBack(String url, SuccesfullJobApplicationResponce result, AjaxStatus status) {
                int code = status.getCode();
                // Success needs both a 200 status and an application object. A 200 carrying a
                // match object takes the next branch instead.
                if (code == 200 && result.getJobApplicationResponce() != null) {
                    BaytApp.trackUIEvent(mActivity, "Apply_Job");
                    // Formats the HTML string with the rank and the other-applicant count; it is
                    // rendered on the count view further down.
                    String s = getString(R.string.job_posting_promotion, result.getJobApplicationResponce().getMyCvRank(),
                            result.getJobApplicationResponce().getOtherApplicationsCount());
                    // "0" hides the button, "1" fetches the remaining highlight points and leaves
                    // the button as laid out, and "2" shows it labelled as promoted. Any other
                    // value leaves the button untouched.
                    switch (result.getJobApplicationResponce().getHighlightStatus()) {
                        case "0":
                            promotebtn.setVisibility(View.GONE);
                            break;

                        case "1":
                            getHighlightPoints();
                            break;

                        case "2":
                            promotebtn.setVisibility(View.VISIBLE);
                            promotebtn.setText(getString(R.string.promoted));
                            promotebtn.setTextSize(18);
                            promotebtn.setBackgroundColor(getResources().getColor(R.color.bayt_light_orange));
                            break;
                    }

                    mAppliedCountTextView.setText(Html.fromHtml(s), TextView.BufferType.SPANNABLE);
                    mAppliedCountTextView.setVisibility(View.VISIBLE);

                    isDone = true;
                    mLoadingHelperView.hide();

                    // Both counts arrive as strings. The raw count goes into mBaseRank, and the
                    // parsed values drive the countdown from the count down to the rank.
                    int appCount = Integer.parseInt(result.getJobApplicationResponce().getOtherApplicationsCount());
                    int cvRank = Integer.parseInt(result.getJobApplicationResponce().getMyCvRank());
                    mBaseRank.setText(result.getJobApplicationResponce().getOtherApplicationsCount());
                    countDownTimer(appCount, cvRank);

                } else if (code == 200 && result.getMatchCvResponce() != null) {
                    // A non-match asks the user what to do. onYesClicked finishes the activity,
                    // and onNoClicked resubmits with cvFilter 0. A true match changes nothing
                    // here.
                    if (!result.getMatchCvResponce().getMatch()) {
                        BaytApp.trackUIEvent(mActivity, "Filter_job_popup");
                        DialogsManager.showPromitDialog(mActivity, null, result.getMatchCvResponce().getMatchMessage(), getString(R.string.no), getString(R.string.yes),
                                new DialogsManager.PromitListener() {

                                    @Override
                                    public void onYesClicked() {
                                        mActivity.finish();
                                    }

                                    @Override
                                    public void onNoClicked() {
                                        BaytApp.trackUIEvent(mActivity, "Apply_anyway_screen_out");
                                        applyForJob(0);
                                    }
                                });
                    }
                } else if (code == 400) {
                    // The error text goes into the no-data view, which getUserStatus may then make
                    // clickable.
                    mLoadingHelperView.showNoData(status.getError());
                    getUserStatus();
                } else {
                    // Retries the same request as a POST.
                    mLoadingHelperView.showRetry(this, AbstractRequest.RequestType.POST);
                }
            }
        }.execute();
    }

    private void getHighlightPoints() {
        new HighlightPointRequest(mActivity, null) {
            // An empty onPreExecute shows no loading indicator for this background lookup.
            @Override
            public void onPreExecute() {

            }

            @Override
            public void onCallBack(String url, HighlightPointsResponse result, AjaxStatus status) {
                // Only the first highlight-points entry is shown, and only when the list is
                // non-empty.
                if (status.getCode() == 200 && result != null && result.getJobHighlightPoints().size() > 0) {
                    tvHighlightPoints.setVisibility(View.VISIBLE);
                    tvHighlightPoints.setText(String.valueOf(result.getJobHighlightPoints().get(0).getPointsRemaining()));

                }
            }
        }.execute();

    }

    private void getUserStatus() {
        new UserStatusRequest(mActivity, null) {
            @Override
            public void onCallBack(String url, UserStatus result, AjaxStatus status) {
                // Only a "pending" status, in any case, makes the error view clickable to confirm
                // the email; other statuses leave it inert.
                if (result != null && status.getCode() == 200 && result.getUserStatus().equalsIgnoreCase("pending")) {
                    mLoadingHelperView.getNoDataView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            confirmEmail(false, "Confirm_email_in_apply_job");
                        }
                    });
                }
            }
        }.execute();
    }

    /**
     * Works in two steps. A call with false shows a prompt; its onNoClicked calls back with true,
     * which sends ConfirmEmailRequest, and onYesClicked goes back. gaEvent is passed through and
     * tracked only after a non-null reply.
     */
    private void confirmEmail(boolean confirmed, final String gaEvent) {
        if (confirmed) {
            new ConfirmEmailRequest(mActivity, DialogsManager.showProgressDialog(mActivity)) {

                @Override
                public void onPreExecute() {
                    mLoadingHelperView.showLoading();
                }

                @Override
                public void onCallBack(String url, String result, AjaxStatus status) {
                    // A null result counts as a failed request.
                    if (result != null) {
                        mLoadingHelperView.hide();
                        BaytApp.trackUIEvent(mActivity, gaEvent);
                        DialogsManager.showDialog(mActivity, null, getString(R.string.please_check_your_email, UserUtils.getAppUser(mActivity).getEmail()));
                    } else {
                        mLoadingHelperView.hide();
                        DialogsManager.showDialog(mActivity, R.string.error, R.string.error_connection);
                    }
                }
            }.execute();
        } else {
            DialogsManager.showPromitDialog(mActivity, null, getString(R.string.confirm_email_dialog),
                    getString(R.string.cancel), getString(R.string.Resend),
                    new DialogsManager.PromitListener() {

                        @Override
                        public void onYesClicked() {
                            ((JobActivity) mActivity).onBackPressed();
                        }

                        @Override
                        public void onNoClicked() {
                            confirmEmail(true, gaEvent);
                        }
                    });
        }
    }

    private void countDownTimer(final int appCount, final int cvRank) {
        // The frame length splits about one second across all steps. For 50 applicants and rank
        // 10: 1000 / (40 + 1) = 24 ms per step in integer division, with 40 values over about 960
        // ms. When appCount <= cvRank the result is 1000 / 1 = 1000 ms for the single value.
        final int frame = (int) (1000 / (Math.max(appCount - cvRank, 0) + 1));
        Animation in = AnimationUtils.loadAnimation(mActivity, android.R.anim.fade_in);
        in.setDuration(frame);
        Animation out = AnimationUtils.loadAnimation(mActivity, android.R.anim.fade_out);
        out.setDuration(frame);
        mUserRank.setInAnimation(in);
        mUserRank.setOutAnimation(out);

        // The steps run on a worker thread so the sleeps do not block the UI; each text change is
        // posted back with runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Shows appCount - 1 down to cvRank; for 50 and 10 that is 49 through 10. When
                // appCount <= cvRank only cvRank is shown.
                for (int i = Math.max(appCount, cvRank + 1); i > cvRank; ) {
                    // The pre-decrement gives this pass its value. The final copy is needed for
                    // capture by the Runnable.
                    final int finalInt = --i;
                    ((JobActivity) mActivity).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mUserRank.setText(String.valueOf(finalInt));
                        }
                    });

                    try {
                        // An interrupt is ignored, and the countdown goes on with the next step.
                        Thread.sleep(frame);
                    } catch (InterruptedException e) {
                    }
                }

                ((JobActivity) mActivity).runOnUiThread(new Runnable() {
                    public void run() {
                        // After the last value, the rating prompt appears unless the activity is
                        // finishing.
                        if (!((JobActivity) mActivity).isFinishing()){
                            DialogsManager.showRate(mActivity);
                        }
                    }
                });

            }
        }).start();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Context c = getActivity();
        // 2001 is the billing request code started in sendPromotionRequest.
        if (requestCode == 2001) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    // Only a promotion status of 1 marks the button as promoted and disables it;
                    // other results leave it as it was.
                    if (data.getIntExtra("EXTRA_PROMOTION_STATUS", 0) == 1) {
                        promotebtn.setText(getString(R.string.promoted));
                        promotebtn.setTextSize(18);
                        promotebtn.setTextColor(Color.WHITE);
                        promotebtn.setEnabled(false);
                        promotebtn.setBackgroundColor(getResources().getColor(R.color.bayt_light_orange));
                    }
                    break;
            }
        }
    }
}
