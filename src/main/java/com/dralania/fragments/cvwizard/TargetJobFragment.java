/*
 * Collects the target job title and career level for a CV as a page of the MissingCVFieldsActivity
 * wizard, and queues a save request once both are filled. The CV id and choice lists come from the
 * arguments bundle built by newInstance and are read in onCreate. Tapping the career-level field
 * opens a single-choice dialog that stores the chosen node's id in careerLevel. isValid checks the
 * trimmed title and that id. setRequests then wraps them in an EditTargetJobModel and adds an
 * EditTargetJobRequest to the activity under TARGET, whose callback reports a 200 to the activity
 * and offers a retry otherwise.
 */
package com.dralania.fragments.cvwizard;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.dralania.R;
import com.dralania.activites.MissingCVFieldsActivity;
import com.dralania.fragments.BaseFragment;
import com.dralania.model.EditTargetJobModel;
import com.dralania.model.response.ProfileItemsResponse;
import com.dralania.network.AbstractRequest;
import com.dralania.network.requests.EditTargetJobRequest;
import com.dralania.utils.DialogsManager;

public class TargetJobFragment extends BaseFragment<MissingCVFieldsActivity> implements View.OnClickListener, MissingCVFieldsActivity.Pageable {

    /**
     * Key under which this page's save request is added to the activity.
     */
    private static final String TARGET = "TARGET";
    private String cvId;
    private ProfileItemsResponse profileItems;

    private EditText etJobTitle;
    private TextView tvCareerLevel;

    /**
     * Starts at 0, so the first career level is pre-checked on the first open; afterwards it holds
     * the last confirmed row.
     */
    private int checkedCareerLevel;
    /**
     * Id of the confirmed career level; it stays null until the dialog's OK button is pressed, and
     * isValid tests it instead of the label.
     */
    private String careerLevel;

    /**
     * Values travel in the arguments Bundle so Android can restore them when it recreates the
     * fragment through the empty constructor.
     */
    public static TargetJobFragment newInstance(String cvId, ProfileItemsResponse profileItems) {
        TargetJobFragment fragment = new TargetJobFragment();
        Bundle args = new Bundle();
        args.putSerializable("EXTRA_PROFILE_ITEMS", profileItems);
        args.putString("BAYT_EXTRA_CV_ID", cvId);
        fragment.setArguments(args);
        return fragment;
    }

    public TargetJobFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            profileItems = (ProfileItemsResponse) getArguments().getSerializable("EXTRA_PROFILE_ITEMS");
            cvId = getArguments().getString("BAYT_EXTRA_CV_ID");
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_target_job, container, false);
        initViews(v, savedInstanceState);
        return v;
    }

    @Override
    protected void initViews(View v, Bundle savedInstanceState) {
        // bind has to run before the listener is set, since it assigns tvCareerLevel.
        bind(v);

        tvCareerLevel.setOnClickListener(this);
    }

    private TextView tvErrorJobTitle;
    private TextView tvErrorCareerLevel;

    private void bind(View v) {
        etJobTitle = (EditText) v.findViewById(R.id.etJobTitle);
        tvCareerLevel = (TextView) v.findViewById(R.id.tvCareerLevel);

        tvErrorJobTitle = (TextView) v.findViewById(R.id.tvErrorJobTitle);
        tvErrorCareerLevel = (TextView) v.findViewById(R.id.tvErrorCareerLevel);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvCareerLevel:
                showCareerLevelDialog();
                break;
        }
    }

    private void showCareerLevelDialog() {
        AlertDialog.Builder alertDialog;
        // THEME_DEVICE_DEFAULT_LIGHT exists only from API 14, so older devices get the
        // default-themed builder.
        if (Build.VERSION.SDK_INT < 14) {
            alertDialog = new AlertDialog.Builder(getActivity());
        } else {
            alertDialog = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        }
        final ProfileItemsResponse.Node[] nodes;
        // Labels and ids are both taken from this one array, so the checked position picks the
        // matching id.
        nodes = profileItems.getData().getCareerLevel();
        final String[] items = new String[nodes.length];
        for (int i = 0; i < items.length; i++) {
            items[i] = nodes[i].getText();
        }
        alertDialog.setTitle(getString(R.string.edit_career_level))
                .setSingleChoiceItems(items, checkedCareerLevel, null)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The row is read from the list because which is the button id for a
                        // positive-button click, not a row index.
                        checkedCareerLevel = ((AlertDialog) dialog).getListView()
                                .getCheckedItemPosition();
                        careerLevel = nodes[checkedCareerLevel].getId();
                        tvCareerLevel.setText(nodes[checkedCareerLevel].getText());
                        dialog.dismiss();
                    }

                }).setNegativeButton(R.string.cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    @Override
    public boolean isValid() {
        // Clears earlier marks, then checks the title before the career level and marks only the
        // first missing field; true is returned only after the request is queued.
        resetForm();
        if (TextUtils.isEmpty(etJobTitle.getText().toString().trim())) {
            markError(etJobTitle, tvErrorJobTitle);
        } else if (isEmpty(careerLevel)) {
            markError(tvCareerLevel, tvErrorCareerLevel);
        } else {
            setRequests();
            return true;
        }
        return false;
    }

    /**
     * The job title is trimmed the same way isValid tested it, so a title of only spaces never
     * reaches the model.
     */
    private void setRequests() {
        EditTargetJobModel model = new EditTargetJobModel();
        model.setSectionCvId(cvId);
        model.setPositionSought(etJobTitle.getText().toString().trim());
        model.setCareerLevel(careerLevel);

        // A status code of 200 hands this request to the activity's set.onComplete; any other code
        // passes the same request to DialogsManager.showRetryDialog with RequestType.EXECUTE.
        EditTargetJobRequest editTargetJobRequest = new EditTargetJobRequest(mActivity, null, model) {
            @Override
            public void onCallBack(String url, String object, AjaxStatus status) {
                if(status.getCode() == 200) {
                    ((MissingCVFieldsActivity) TargetJobFragment.this.mActivity).set.onComplete(this);
                } else {
                    DialogsManager.showRetryDialog(TargetJobFragment.this.getActivity(), this, AbstractRequest.RequestType.EXECUTE);
                }
            }
        };
        // Nothing is sent here; the request is stored on the activity under TARGET.
        mActivity.addRequest(TARGET, editTargetJobRequest);
    }

    /**
     * Only shows the label and turns the field red; this page does not scroll to the error.
     */
    private void markError(View v, View tv) {
        tv.setVisibility(View.VISIBLE);
        v.setBackgroundResource(R.drawable.et_red);
    }

    /**
     * INVISIBLE keeps each error label's space, so the layout stays put when marks are cleared.
     */
    private void resetForm() {
        tvErrorJobTitle.setVisibility(View.INVISIBLE);
        tvErrorCareerLevel.setVisibility(View.INVISIBLE);

        etJobTitle.setBackgroundResource(R.drawable.et_gray);
        tvCareerLevel.setBackgroundResource(R.drawable.et_gray);
    }
}
