/*
 * Lists the user's CVs for one job, lets the user pick one and passes the chosen CV either to a
 * questionnaire screen or to the application confirmation fragment. Each resume reloads the list
 * with MyCVsRequest. An empty list reveals a nested CV-builder fragment, and a single CV is
 * submitted automatically once, guarded by didSendCV, which survives recreation through the saved
 * state. mSelectedCV is shared by the row click handler, the load callback and sendCV. When
 * questionnaireStatus is "1", sendCV opens the questionnaire for a result; onActivityResult then
 * sets the status to "0" and calls sendCV again, so the second call reaches the confirmation
 * screen.
 */
package com.dralania.fragments.jobs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.androidquery.callback.AjaxStatus;
import com.dralania.R;
import com.dralania.activites.JobActivity;
import com.dralania.adapters.BaytAdapter;
import com.dralania.fragments.BaseFragment;
import com.dralania.fragments.cvbuilder.PostCVFragment;
import com.dralania.model.SimpleCV;
import com.dralania.model.response.MyCVsResponse;
import com.dralania.network.AbstractRequest;
import com.dralania.network.requests.MyCVsRequest;
import com.dralania.utils.ScreenManager;
import com.dralania.widgets.LoadingHelperView;

public class CVsFragment extends BaseFragment<JobActivity> {

    /**
     * Packs the job id and questionnaire status that onCreate reads back. setRetainInstance(true)
     * keeps this instance, and fields such as mSelectedCV and questionnaireStatus, across
     * configuration changes.
     */
    public static CVsFragment newInstance(int jobId, String questionnaireStatus) {
        Bundle bundle = new Bundle(1);
        bundle.putInt("BAYT_EXTRA_ID", jobId);
        bundle.putString("EXTRA_QUESTIONNAIR_STATUS", questionnaireStatus);
        CVsFragment fragment = new CVsFragment();
        fragment.setArguments(bundle);
        fragment.setRetainInstance(true);
        return fragment;
    }

    private int mJobId;
    /**
     * Set before the automatic single-CV submit, so later resumes that reload the list do not
     * submit again.
     */
    private boolean didSendCV = false;
    private static final int REQUEST_CODE_QUESTIONNAIRE = 1000;
    /**
     * The value "1" makes sendCV open the questionnaire; any other value goes straight to
     * confirmation.
     */
    private String questionnaireStatus;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mJobId = getArguments().getInt("BAYT_EXTRA_ID");
        questionnaireStatus = getArguments().getString("EXTRA_QUESTIONNAIR_STATUS");

        // A saved state exists only on recreation; restoring the flag stops a single CV from being
        // auto-sent twice.
        if (savedInstanceState != null) {
            didSendCV = savedInstanceState.getBoolean("did_send_cv", false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View parent = inflater.inflate(R.layout.fragment_my_cvs, container, false);
        initViews(parent, savedInstanceState);
        return parent;
    }

    @Override
    public void onStart() {
        super.onStart();
        mActivity.setTitle(R.string.select_cv);
    }

    private ListView mListView;
    private BaytAdapter mAdapter;
    private LoadingHelperView mLoadingHelperView;
    private View mSendButton;
    private View mListLayout;
    private View mContentLayout;

    @Override
    protected void initViews(View parent, Bundle savedInstanceState) {
        mListView = findViewById(parent, R.id.listView);
        mListView.setAdapter(mAdapter = new BaytAdapter(mActivity));
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Keeps the selection to one row: the old CV's flag is cleared before the tapped
                // item is marked, and notifyDataSetChanged redraws both rows.
                if (mSelectedCV != null) {
                    mSelectedCV.setSelected(false);
                }
                SimpleCV selectedCV = ((SimpleCV) parent.getItemAtPosition(position));
                selectedCV.setSelected(true);
                mSelectedCV = selectedCV;

                mAdapter.notifyDataSetChanged();
            }
        });
        mLoadingHelperView = findViewById(parent, R.id.loadingHelperView);
        mSendButton = findViewById(parent, R.id.sendButton);
        mSendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCV();
            }
        });

        mListLayout = findViewById(parent, R.id.listLayout);
        mContentLayout = findViewById(parent, R.id.contentLayout);
        // The CV builder sits in contentLayout from the start but stays hidden until showCVBuilder
        // reveals it for a user with no CVs.
        getChildFragmentManager().beginTransaction().replace(R.id.contentLayout, PostCVFragment.newInstance("Apply_Job")).commit();
        mContentLayout.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume picks up CVs created in the builder or changed while this
        // screen was in the background.
        getCVs();
    }

    private SimpleCV mSelectedCV;

    private void getCVs() {
        // Shows the list again in case an earlier empty result had switched to the builder.
        mListLayout.setVisibility(View.VISIBLE);
        mContentLayout.setVisibility(View.GONE);
        new MyCVsRequest(mActivity) {

            @Override
            public void onPreExecute() {
                // Clearing first stops a reload from appending the same CVs again.
                mAdapter.clear();
                mLoadingHelperView.showLoading();
            }

            @Override
            public void onCallBack(String url, MyCVsResponse result, AjaxStatus status) {
                // A 401 only sends the user to sign-in; the loading indicator is left as is.
                if (status.getCode() == 401) {
                    ScreenManager.goToSignInScreen(getActivity(), false, true);
                } else if (result != null) {
                    if (result.getCVs() == null || result.getCVs().length <= 0) {
                        showCVBuilder();
                    } else {
                        // Items from an earlier load are gone from the adapter, so the old
                        // selection is dropped before the default CV is picked.
                        mSelectedCV = null;
                        SimpleCV[] cvs = result.getCVs();

                        //automatically select the default cv
                        for (SimpleCV c : cvs) {
                            // Only the first CV flagged as default is preselected.
                            if (c.isDefault()) {
                                mSelectedCV = c;
                                c.setSelected(true);
                                break;
                            }
                        }
                        mAdapter.addItems(cvs);
                        //if there is only one cv then submit it
                        if (cvs.length == 1 && !didSendCV) {
                            // A lone CV is selected whether or not it is the default. The flag is
                            // set before sendCV, so it is already true when navigation starts.
                            cvs[0].setSelected(true);
                            mSelectedCV = cvs[0];
                            mAdapter.notifyDataSetChanged();
                            didSendCV = true;
                            sendCV();
                        }
                        mLoadingHelperView.hide();
                    }
                } else {
                    // A null result retries this same request.
                    mLoadingHelperView.showRetry(this, AbstractRequest.RequestType.EXECUTE);
                }
            }
        }.execute();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("did_send_cv", didSendCV);
    }

    protected void showCVBuilder() {
        mLoadingHelperView.hide();
        mListLayout.setVisibility(View.GONE);
        mContentLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Does nothing while no CV is selected, so tapping send with no selection has no effect.
     */
    protected void sendCV() {
        if (mSelectedCV != null) {
            if (questionnaireStatus.equals("1"))
                ScreenManager.goToQuestionnaire(this, mJobId, REQUEST_CODE_QUESTIONNAIRE);
            else
                mActivity.replaceFragment(R.id.contentLayout, JobApplyConfirmationFragment.newInstance(mJobId, mSelectedCV.getCvID()), "select_cv", true);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful questionnaire continues. Setting the status to "0" makes the repeated
        // sendCV go to confirmation instead of reopening the questionnaire.
        if (resultCode == Activity.RESULT_OK) {
            if (REQUEST_CODE_QUESTIONNAIRE == requestCode) {
                questionnaireStatus = "0";
                sendCV();

            }
        }
    }
}
