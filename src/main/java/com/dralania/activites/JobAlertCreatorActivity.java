/*
 * Lets the user set daily, weekly or monthly delivery for a job alert built from a region and
 * keyword passed in the launching intent, then submits it with JobAlertAddRequest. onCreate reads
 * the extras before building the views. The three option rows share one click listener, which
 * moves the visible check icon and records the option number 1, 2 or 3 in mEmailOption. The alert
 * is named by keyword and, when the region is longer than two characters, by the country
 * RegionUtils finds for it. Otherwise the region is cleared to null and the alert covers all
 * regions.
 */
package com.dralania.activites;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.dralania.BaytApp;
import com.dralania.R;
import com.dralania.model.ErrorResponse;
import com.dralania.network.AbstractRequest;
import com.dralania.network.requests.JobAlertAddRequest;
import com.dralania.utils.DialogsManager;
import com.dralania.utils.RegionUtils;
import com.dralania.utils.Utils;

public class JobAlertCreatorActivity extends BaseActivity {

    private String mRegion;
    private String mKeyword;
    /**
     * Defaults to 1 to match the daily row that initViews marks at start. It stays in step with
     * the icons because each option case in the listener sets both.
     */
    private int mEmailOption = 1;
    private View mDailyView;
    private View mWeeklyView;
    private View mMonthlyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_alert_creator);
        readExtras();
        initViews();
    }

    private void readExtras() {
        Bundle extras = getIntent().getExtras();
        // The keys must match the ones the launching code puts in the intent. getString returns
        // null for an absent key, and save treats a null region as all regions.
        mRegion = extras.getString("BAYT_EXTRA_REGION");
        mKeyword = extras.getString("BAYT_EXTRA_KEYWORD");
    }

    private void initViews() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        TextView headerTextView = (TextView) findViewById2(R.id.headerTextView);
        headerTextView.setText(Utils.readTextFile(this, R.raw.job_alert_header), TextView.BufferType.SPANNABLE);

        mDailyView = findViewById2(R.id.dailyLayout);
        mDailyView.setOnClickListener(generalClickListener);
        mWeeklyView = findViewById2(R.id.weeklyLayout);
        mWeeklyView.setOnClickListener(generalClickListener);
        mMonthlyView = findViewById2(R.id.monthlyLayout);
        mMonthlyView.setOnClickListener(generalClickListener);
        // Selecting daily here makes the first icon state agree with the default mEmailOption of
        // 1.
        setSelectedOption(mDailyView);

        findViewById(R.id.saveButton).setOnClickListener(generalClickListener);
        findViewById(R.id.cancelButton).setOnClickListener(generalClickListener);
    }

    /**
     * One listener serves all five clickable views and dispatches on view id; a click on any other
     * id does nothing.
     */
    private View.OnClickListener generalClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.dailyLayout:
                    setSelectedOption(v);
                    mEmailOption = 1;
                    break;

                case R.id.weeklyLayout:
                    setSelectedOption(v);
                    mEmailOption = 2;
                    break;

                case R.id.monthlyLayout:
                    setSelectedOption(v);
                    mEmailOption = 3;
                    break;

                case R.id.cancelButton:
                    finish();
                    break;

                case R.id.saveButton:
                    save();
                    break;
            }
        }
    };

    /**
     * Hides the check icon in every row except v and shows it in v. For example, tapping weekly
     * hides the daily and monthly icons and shows the weekly one. Each row layout needs a child
     * with id icon.
     */
    private void setSelectedOption(View v) {
        if (mDailyView != v) {
            removeSelectedOption(mDailyView);
        }

        if (mWeeklyView != v) {
            removeSelectedOption(mWeeklyView);
        }

        if (mMonthlyView != v) {
            removeSelectedOption(mMonthlyView);
        }

        v.findViewById(R.id.icon).setVisibility(View.VISIBLE);
    }

    private void removeSelectedOption(View v) {
        v.findViewById(R.id.icon).setVisibility(View.INVISIBLE);
    }

    private void save() {
        String alertName;
        // A null, empty or two-character region goes to the all-regions branch, so only longer
        // values are looked up as a country.
        if (!TextUtils.isEmpty(mRegion) && mRegion.length() > 2) {
            alertName = getString(R.string.job_alert_in_, mKeyword, RegionUtils.findCountry(mRegion));
        } else {
            // Clearing the field makes the request send no region. A later save on the same screen
            // keeps the all-regions choice.
            mRegion = null;
            alertName = getString(R.string.job_alert_in_all_regions, mKeyword);
        }

        new JobAlertAddRequest(this, DialogsManager.showProgressDialog(this), mRegion, alertName, mEmailOption,
                mKeyword, null) {
            @Override
            public void onCallBack(String url, String result, AjaxStatus status) {
                // A reply of 400 or above shows the parsed server error message. Any other non-200
                // code shows a retry dialog instead.
                if (status.getCode() == 200) {
                    BaytApp.trackUIEvent(JobAlertCreatorActivity.this.getActivity(), "Add_Job_Alert");
                    JobAlertCreatorActivity.this.finish();
                } else if (status.getCode() >= 400) {
                    DialogsManager.showDialog(JobAlertCreatorActivity.this.getActivity(),
                            JobAlertCreatorActivity.this.getString(R.string.error),
                            ErrorResponse.createErrorResponse(status.getError()).getError());
                } else {
                    // Passing this request lets the retry dialog execute it again with the same
                    // parameters.
                    DialogsManager.showRetryDialog(JobAlertCreatorActivity.this.getActivity(), this,
                            AbstractRequest.RequestType.EXECUTE);
                }
            }
        }.execute();
    }
}
