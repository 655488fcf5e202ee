/*
 * Creates a new job alert, or edits an existing one passed as a serialized NewJobAlert extra; the
 * presence of that extra is what turns edit mode on. initViews seeds the region and role spinners
 * with a placeholder at position 0, fills frequency from resources, and starts asynchronous loads
 * of regions and job roles. When each load arrives, edit mode selects the alert's saved entry.
 * Save requires a role, turns spinner positions into request values and sends either an edit or an
 * add request. Delete first asks for confirmation in a dialog.
 */
package com.dralania.activites;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.dralania.BaytApp;
import com.dralania.R;
import com.dralania.adapters.SimpleSpinnerAdapter;
import com.dralania.model.Country;
import com.dralania.model.ErrorResponse;
import com.dralania.model.NewJobAlert;
import com.dralania.model.response.CVBuilderItemsResponse;
import com.dralania.model.response.CVBuilderItemsResponse.Node;
import com.dralania.model.response.RegionsResponse;
import com.dralania.network.AbstractRequest;
import com.dralania.network.requests.CVBuilderItemsRequest;
import com.dralania.network.requests.EditAlertJobRequest;
import com.dralania.network.requests.JobAlertAddRequest;
import com.dralania.network.requests.JobAlertDeleteRequest;
import com.dralania.network.requests.RegionsRequest;
import com.dralania.utils.DialogsManager;
import com.dralania.widgets.CustomSpinner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class JobAlertCustomCreatorActivity extends BaseActivity {

    private String mRegion;
    private String mKeyword;
    /**
     * save overwrites this from the frequency spinner position before any request is sent.
     */
    private int mEmailOption = 1;
    private TextView tvDelete;
    private View vSeparator;
    /**
     * Null means a new alert is being created; non-null means this alert is being edited (see
     * isEditMode).
     */
    private NewJobAlert mJobAlert = null;
    private CustomSpinner mRegionsSpinner, mFrequencySpinner, mRoleSpinner;
    private EditText alertNameEditText, keywordsEdittext;
    private SimpleSpinnerAdapter mRegionsAdapter, mFrequencyAdapter, mJobRoleAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_alert_create_new);
        readExtras();
        initViews();
    }

    private void readExtras() {
        if (getIntent() != null && getIntent().getSerializableExtra("EXTRA_JOB_ALERT") != null) {
            mJobAlert = (NewJobAlert) getIntent().getSerializableExtra("EXTRA_JOB_ALERT");
        }
    }

    private void initViews() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        tvDelete = ((TextView) findViewById2(R.id.tvDelete));
        vSeparator = findViewById(R.id.vSeparator);
        tvDelete.setOnClickListener(generalClickListener);
        alertNameEditText = ((EditText) findViewById2(R.id.AlertNameEditText));
        keywordsEdittext = (EditText) findViewById2(R.id.KeywordsEditText);

        mRegionsSpinner = ((CustomSpinner) findViewById2(R.id.regionsSpinner));
        mRegionsSpinner.setAdapter(mRegionsAdapter = new SimpleSpinnerAdapter(this, true));
        // The all-regions placeholder holds position 0. save reads that position as no region, and
        // getRegionsList takes a count of 1 or less as not yet loaded.
        mRegionsAdapter.addItem(getString(R.string.all_regions));
        getRegionsList();

        mFrequencySpinner = ((CustomSpinner) findViewById2(R.id.JobFrequencySpinner));
        mFrequencySpinner.setAdapter(mFrequencyAdapter = new SimpleSpinnerAdapter(this, false));
        // save sends position p as email option p + 1, so the array's order must match options 1,
        // 2 and 3.
        mFrequencyAdapter.setItems(new ArrayList<Object>(Arrays.asList(getResources().getStringArray(R.array
                .job_alert_frequency))));

        mRoleSpinner = ((CustomSpinner) findViewById2(R.id.JobRoleSpinner));
        mRoleSpinner.setAdapter(mJobRoleAdapter = new SimpleSpinnerAdapter(this, true));
        // The placeholder at position 0 is what save rejects with the required-role error.
        mJobRoleAdapter.addItem(getString(R.string.select_job_role));
        getJobRolesList();
        findViewById(R.id.tvSave).setOnClickListener(generalClickListener);
        if (isEditMode()) {
            tvDelete.setVisibility(View.VISIBLE);
            vSeparator.setVisibility(View.VISIBLE);
            alertNameEditText.setText(mJobAlert.getAlertName());
            keywordsEdittext.setText(mJobAlert.getSearchKey());
            // getFrequencyPosition returns 1 to 3, so the selection is 0 to 2. For example, a
            // stored option id of 7 gives 2, which selects position 1.
            mFrequencySpinner.setSelection(getFrequencyPosition() - 1);
        }
    }

    /**
     * initViews registers this listener only on tvSave and tvDelete.
     */
    private View.OnClickListener generalClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tvSave:
                    save();
                    break;

                case R.id.tvDelete:
                    delete(false);
                    break;

                case R.id.cancelButton:
                    finish();
                    break;
            }
        }
    };

    /**
     * With false it shows a confirmation dialog; with true, which comes from that dialog's delete
     * button, it sends the delete request. It needs mJobAlert, and tvDelete is made visible only
     * in edit mode.
     */
    private void delete(boolean isFirtClick) {
        if (isFirtClick) {
            new JobAlertDeleteRequest(this, DialogsManager.showProgressDialog(this,
                    R.string.loading), mJobAlert.getAlertID() + "") {
                @Override
                public void onCallBack(String url, String result, AjaxStatus status) {
                    int resCode = status.getCode();
                    // Success needs both a 200 code and a non-null body. A 200 reply with a null
                    // body falls to the final branch and shows the connection error.
                    if (resCode == 200 && result != null) {
                        JobAlertCustomCreatorActivity.this.finish();
                    } else if (resCode >= 400) {
                        // Unlike save, this shows the raw error text without parsing it through
                        // ErrorResponse.
                        DialogsManager.showDialog(JobAlertCustomCreatorActivity.this,
                                JobAlertCustomCreatorActivity.this.getString(R.string.error), status.getError());
                    } else {
                        DialogsManager.showDialog(JobAlertCustomCreatorActivity.this, R.string.error,
                                R.string.error_connection);
                    }
                }
            }.execute();
        } else {
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_delete);
            // This lookup and the delete button below search inside the dialog_delete layout, not
            // in the activity's views.
            TextView tvTtitle = (TextView) dialog.findViewById(R.id.tvTitle);
            tvTtitle.setText(getString(R.string.are_you_sure_you_want_to_delete_job_alert, mJobAlert.getSearchKey()));
            dialog.findViewById(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.findViewById(R.id.tvDelete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the request first, then closes the confirmation dialog while the
                    // request's progress dialog runs.
                    delete(true);
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    private void save() {
        String alertName = "";
        // Position 0 is the placeholder, so no request is sent until a real role is picked. This
        // also blocks saving before roles have loaded, because only the placeholder exists then.
        if (mRoleSpinner.getSelectedItemPosition() == 0) {
            DialogsManager.showDialog(getActivity(), getString(R.string.error), getString(R.string.required_job_role));
        } else {
            // Positions above 0 hold the Country objects that getRegionsList adds, and the cast
            // relies on that.
            if (mRegionsSpinner.getSelectedItemPosition() > 0) {
                Country country = (Country) mRegionsSpinner.getSelectedItem();
                mRegion = country.getIso();
            } else {
                mRegion = null;
            }
            String keyWords = keywordsEdittext.getText().toString();
            // An empty keyword field is sent as an empty string, not as null.
            if (isEmpty(keyWords)) {
                keyWords = "";
            }
            // For example, the third frequency entry (position 2) is sent as option 3.
            mEmailOption = mFrequencySpinner.getSelectedItemPosition() + 1;
            // The role spinner's position indexes the same adapter list, so any position above 0
            // is a Node loaded by getJobRolesList.
            Node role = (Node) mJobRoleAdapter.getItem(mRoleSpinner.getSelectedItemPosition());
            String roleCode = role.getValue();
            alertName = alertNameEditText.getText().toString();
            // A blank name falls back to one built from the selected role's display name.
            if (isEmpty(alertName)) {
                alertName = getString(R.string.jobs_in_,role.getDisplayName());
            }


            // Edit mode also sends the stored alert id and the id of the first keyword radio
            // entry. get(0) requires that list to be non-empty.
            if (isEditMode()) {

                new EditAlertJobRequest(this, DialogsManager.showProgressDialog(this),
                        mJobAlert.getAlertID() + "", mRegion, alertName, mEmailOption, keyWords, roleCode,
                        mJobAlert.getKeywordRadio().get(0).getId()) {
                    @Override
                    public void onCallBack(String relativeUrl, String result, AjaxStatus status) {
                        if (status.getCode() == 200) {
                            JobAlertCustomCreatorActivity.this.finish();
                        } else if (status.getCode() >= 400) {
                            DialogsManager.showDialog(JobAlertCustomCreatorActivity.this.getActivity(),
                                    JobAlertCustomCreatorActivity.this.getString(R.string.error),
                                    ErrorResponse.createErrorResponse(status.getError()).getError());
                        } else {
                            // The retry dialog re-executes this same edit request.
                            DialogsManager.showRetryDialog(JobAlertCustomCreatorActivity.this.getActivity(), this,
                                    AbstractRequest.RequestType.EXECUTE);
                        }
                    }
                }.execute();
            } else {
                new JobAlertAddRequest(this, DialogsManager.showProgressDialog(this), mRegion, alertName, mEmailOption,
                        keyWords, roleCode) {
                    @Override
                    public void onCallBack(String url, String result, AjaxStatus status) {
                        if (status.getCode() == 200) {
                            BaytApp.trackUIEvent(JobAlertCustomCreatorActivity.this.getActivity(), "Add_Job_Alert");
                            JobAlertCustomCreatorActivity.this.finish();
                        } else if (status.getCode() >= 400) {
                            DialogsManager.showDialog(JobAlertCustomCreatorActivity.this.getActivity(),
                                    JobAlertCustomCreatorActivity.this.getString(R.string.error),
                                    ErrorResponse.createErrorResponse(status.getError()).getError());
                        } else {
                            DialogsManager.showRetryDialog(JobAlertCustomCreatorActivity.this.getActivity(), this,
                                    AbstractRequest.RequestType.EXECUTE);
                        }
                    }
                }.execute();
            }

        }
    }


    /**
     * Requests roles only while the adapter holds just the placeholder. It returns false when a
     * load was started and true when roles were already present. Results arrive later in
     * onCallBack, and no progress dialog is shown.
     */
    protected boolean getJobRolesList() {
        if (mJobRoleAdapter.getCount() <= 1) {
            new CVBuilderItemsRequest(this) {
                @Override
                public void onCallBack(String url, CVBuilderItemsResponse result, AjaxStatus status) {
                    if (result != null) {
                        // Roles are appended after the placeholder, so list indexes equal spinner
                        // positions, which getRolePositionInSpinner relies on.
                        mJobRoleAdapter.addItems(result.getData().getJobRoleList());
                        if (isEditMode()) {
                            // Restoring the saved role must wait for this callback, because before
                            // it the adapter has only the placeholder.
                            mRoleSpinner.setSelection(getRolePositionInSpinner());
                        }
                    } else {
                        // Any null result gives a retry dialog that runs this same request again.
                        DialogsManager.showRetryDialog(JobAlertCustomCreatorActivity.this, this,
                                AbstractRequest.RequestType.EXECUTE);
                    }
                }
            }.execute();
            return false;
        }

        return true;
    }

    protected boolean getRegionsList() {
        // Same pattern as getJobRolesList, except that this load shows a progress dialog while it
        // runs.
        if (mRegionsAdapter.getCount() <= 1) {
            new RegionsRequest(this, DialogsManager.showProgressDialog(this)) {

                @Override
                public void onCallBack(String url, RegionsResponse result, AjaxStatus status) {
                    if (result != null) {
                        mRegionsAdapter.addItems(result.getRegions());
                        // Only an alert with a stored location changes the selection; otherwise
                        // all regions stays selected.
                        if (isEditMode() && mJobAlert.getJobLocation().size() > 0) {
                            mRegionsSpinner.setSelection(getRegionPositionInSpinner());
                        }
                    } else {
                        DialogsManager.showRetryDialog(JobAlertCustomCreatorActivity.this, this,
                                AbstractRequest.RequestType.EXECUTE);
                    }
                }
            }.execute();
            return false;
        }

        return true;
    }

    private boolean isEditMode() {
        return mJobAlert != null;
    }

    /**
     * Linear search for the node whose value equals the id of the alert's first job role. It
     * returns 0, the placeholder, when no role is stored, when roles are not loaded or when
     * nothing matches.
     */
    private int getRolePositionInSpinner() {
        if (mJobAlert.getJobRole().size() == 0)
            return 0;
        if (mJobRoleAdapter.getCount() > 1 && isEditMode()) {
            List<Object> nodes = mJobRoleAdapter.getItems();
            for (int i = 0; i < nodes.size(); i++) {
                if (nodes.get(i) instanceof Node && ((Node) nodes.get(i)).getValue().equals(mJobAlert.getJobRole().get(0).getId())) {
                    return i;
                }
            }
        }
        return 0;
    }

    /**
     * Compares each country's ISO code with the id of the alert's first location. A result of 0
     * leaves all regions selected.
     */
    private int getRegionPositionInSpinner() {
        if (mJobAlert.getJobLocation().size() == 0)
            return 0;
        if (mRegionsAdapter.getCount() > 1 && isEditMode()) {
            List<Object> countries = mRegionsAdapter.getItems();
            for (int i = 0; i < countries.size(); i++) {
                if (countries.get(i) instanceof Country && ((Country) countries.get(i)).getIso().equals(mJobAlert.getJobLocation().get(0).getId())) {
                    return i;
                }
            }
        }
        return 0;
    }

    /**
     * Maps a stored email option id of 1, 7 or 30 to position 1, 2 or 3; any other number falls
     * back to 1. A non-numeric id makes parseInt throw NumberFormatException.
     */
    private int getFrequencyPosition() {
        int emailOption = Integer.parseInt(mJobAlert.getEmailOptions().getId());
        int frequency = 1;
        switch (emailOption) {
            case 1:
                frequency = 1;
                break;
            case 7:
                frequency = 2;
                break;
            case 30:
                frequency = 3;
                break;
        }
        return frequency;
    }

}
