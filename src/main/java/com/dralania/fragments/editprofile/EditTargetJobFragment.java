/*
 * Lets the user edit the target-job section of a primary CV and sends the edited values to the
 * server. The CV arrives as a serializable fragment argument. fillData copies its display texts
 * into the views and its raw values into string fields, and finds the list positions that the
 * dialogs and spinners open on, using the option lists held by the host EditInfoActivity. Each
 * tappable field opens a single- or multi-choice dialog built from those lists, and OK writes the
 * chosen ids back into the matching field and the names into the view. The save menu item checks
 * that title and career level are filled, reads the salary edits and currency spinners, builds an
 * EditTargetJobModel from the fields and runs an EditTargetJobRequest; a 200 reply closes the
 * activity with RESULT_OK and any other code offers a retry.
 */
package com.dralania.fragments.editprofile;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.dralania.BaytApp;
import com.dralania.R;
import com.dralania.actionbar.EditInfoActivity;
import com.dralania.fragments.BaseFragment;
import com.dralania.model.EditTargetJobModel;
import com.dralania.model.PrimaryCV;
import com.dralania.model.response.ProfileItemsResponse;
import com.dralania.network.AbstractRequest;
import com.dralania.network.requests.EditTargetJobRequest;
import com.dralania.utils.DialogsManager;
import com.dralania.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Single fragment for the target-job editor; it is its own listener for taps on the dialog fields
 * and for focus changes of the free-text edits.
 */
@SuppressLint("NewApi")
public class EditTargetJobFragment extends BaseFragment<EditInfoActivity> implements View.OnClickListener,
        View.OnFocusChangeListener {

    private EditText mTargetJobTitleEdt;
    private TextView mCareerLevelTxt;
    private TextView mTargetJobLocationTxt;
    private EditText mCareerObjectiveEdt;
    private TextView mTargetIndustryTxt;
    private TextView mEmploymentTypeTxt;
    private TextView mEmploymentStatusTxt;
    private TextView mNoticePeriodTxt;
    /**
     * Error labels shown under the two required fields when save finds them empty; save hides both
     * again at the start of every attempt.
     */
    private TextView tvErrorTargetJob;
    private TextView tvErrorCareerLevel;
    private EditText etTargetSalary;
    private EditText etLastSalary;
    private Spinner spTargetCurrency;
    private Spinner spLastCurrency;
    /**
     * List positions that the career-level and notice-period dialogs and the two currency spinners
     * open on. They start at 0, so the first option is shown when fillData finds no stored value
     * that matches.
     */
    private int checkedCareerLevel = 0;
    private int checkedTargetIndustry = 0;
    private int checkedEmpType = 0;
    private int checkedNoticePeriod = 0;
    private int checkedTrgtSalaryCurrency = 0;
    private int checkedLastSalaryCurrency = 0;
    /**
     * Values that save puts into the model. The multi-select fields hold ids joined by single
     * spaces, as the dialogs write them, and each stays null when nothing is chosen.
     */
    private String positionSought;
    private String careerLevel;
    private String jobLocation;
    private String objectives;
    private String jobCategory;
    private String employmentType;
    private String jobStatus;
    private String noticePeriod;
    private String trgtJobSalaryValue;
    private String trgtJobSalaryCurrency;
    private String lastSalaryValue;
    private String lastSalaryCurrency;
    /**
     * Id of the CV being edited, taken from the argument in onCreate and sent unchanged with the
     * model.
     */
    private String sectionCvId;
    private PrimaryCV mPrimaryCV;
    /**
     * Resource id of the tappable field that currently has the blue background; it is 0 until the
     * first tap.
     */
    private int currentId;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // The fragment cannot work without its CV argument, so it fails at once instead of failing
        // later in onCreateView.
        if (null == args) {
            throw new IllegalStateException(" ");
        }

        // getSerializable returns null for a missing "EXTRA_PROFILE" key, so the next line would
        // throw if the key is absent.
        mPrimaryCV = (PrimaryCV) args.getSerializable("EXTRA_PROFILE");
        sectionCvId = mPrimaryCV.getPrimary_cv_id();
        // Without this call onCreateOptionsMenu is not called, and the save item would not appear.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View parent = inflater.inflate(R.layout.fragment_edit_target_job, container, false);

        mTargetJobTitleEdt = (EditText) parent.findViewById(R.id.targetJobTitleEdt);

        tvErrorTargetJob = (TextView) parent.findViewById(R.id.tvErrorTargetJob);

        mCareerLevelTxt = (TextView) parent.findViewById(R.id.careerLevelTxt);
        // Only the read-only text fields get the click listener; onClick maps each of them to its
        // dialog.
        mCareerLevelTxt.setOnClickListener(this);

        tvErrorCareerLevel = (TextView) parent.findViewById(R.id.tvErrorCareerLevel);

        mTargetJobLocationTxt = (TextView) parent.findViewById(R.id.targetJobLocationTxt);
        mTargetJobLocationTxt.setOnClickListener(this);

        mCareerObjectiveEdt = (EditText) parent.findViewById(R.id.careerObjectiveEdt);

        mTargetIndustryTxt = (TextView) parent.findViewById(R.id.targetIndustryTxt);
        mTargetIndustryTxt.setOnClickListener(this);

        mEmploymentTypeTxt = (TextView) parent.findViewById(R.id.employmentTypeTxt);
        mEmploymentTypeTxt.setOnClickListener(this);

        mEmploymentStatusTxt = (TextView) parent.findViewById(R.id.employmentStatusTxt);
        mEmploymentStatusTxt.setOnClickListener(this);

        etTargetSalary = (EditText) parent.findViewById(R.id.etTargetSalary);

        spTargetCurrency = (Spinner) parent.findViewById(R.id.spTargetCurrency);

        etLastSalary = (EditText) parent.findViewById(R.id.etLastSalary);

        spLastCurrency = (Spinner) parent.findViewById(R.id.spLastCurrency);

        mNoticePeriodTxt = (TextView) parent.findViewById(R.id.noticePeriodTxt);
        mNoticePeriodTxt.setOnClickListener(this);

        // fillData must run after every view above has been found, because it writes into them and
        // sets the spinner adapters. initActionBar relies on mActivity, so the fragment must
        // already be attached.
        fillData();
        initActionBar();
        hideKeyboardOnFocusLose();

        NestedScrollView sv = (NestedScrollView) findViewById(parent, R.id.sv);
        // Any scroll of the form hides the soft keyboard.
        sv.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                Utils.hideKeyboard(getActivity());
            }
        });

        return parent;
    }

    /**
     * Routes the four free-text edits to onFocusChange. That method hides the keyboard when one of
     * them loses focus and clears the dialog-field highlight when one gains it.
     */
    private void hideKeyboardOnFocusLose() {
        etLastSalary.setOnFocusChangeListener(this);
        etTargetSalary.setOnFocusChangeListener(this);
        mCareerObjectiveEdt.setOnFocusChangeListener(this);
        mTargetJobTitleEdt.setOnFocusChangeListener(this);
    }

    /**
     * Sets the title and enables the home button on the host's support action bar.
     */
    private void initActionBar() {
        ActionBar actionBar = mActivity.getSupportActionBar();
        actionBar.setTitle(R.string.target_job);
        actionBar.setHomeButtonEnabled(true);
    }

    /**
     * Runs once per view creation. It shows the CV's display texts, then fills the fields that
     * save sends and the start positions of the pickers. Most fields take the "_org" counterparts
     * of the displayed values, because those are what the pickers compare against option ids.
     */
    private void fillData() {
        mTargetJobTitleEdt.setText(mPrimaryCV.getCv_title());
        mCareerLevelTxt.setText(mPrimaryCV.getCareer_level());
        mTargetJobLocationTxt.setText(mPrimaryCV.getCv_trgt_locations());
        mCareerObjectiveEdt.setText(mPrimaryCV.getObjectives());
        mTargetIndustryTxt.setText(mPrimaryCV.getCv_trgt_jobs());
        mEmploymentTypeTxt.setText(mPrimaryCV.getEmployment_type());
        mEmploymentStatusTxt.setText(mPrimaryCV.getJob_status());
        mNoticePeriodTxt.setText(mPrimaryCV.getNotice_period());

        if (!TextUtils.isEmpty(mPrimaryCV.getLast_salary_value()) && !mPrimaryCV.getLast_salary_value().equals("0")) {
        }

        mNoticePeriodTxt.setText(mPrimaryCV.getNotice_period());

        if (!TextUtils.isEmpty(mPrimaryCV.getTrgt_job_salary_value()) && !mPrimaryCV.getTrgt_job_salary_value().equals("0")) {
        }

        // The title is also kept here, but save sends the trimmed text of the title edit, not this
        // field.
        positionSought = mPrimaryCV.getCv_title();
        careerLevel = mPrimaryCV.getCareer_level_org();
        jobLocation = mPrimaryCV.getCv_trgt_locations_org();
        objectives = mPrimaryCV.getObjectives();
        jobCategory = mPrimaryCV.getCv_trgt_jobs_org();

        try {
            // The braces are stripped so the dialog's id check sees bare ids, e.g. "{3}"
            // becomes "3". Any exception, including a null value, is swallowed and leaves
            // jobStatus null.
            jobStatus = mPrimaryCV.getJob_status_org().replaceAll("\\{", "").replaceAll("\\}", "");
        } catch (Exception ignored) {

        }

        try {
            employmentType = mPrimaryCV.getEmployment_type_org().replaceAll("\\{", "").replaceAll("\\}", "");
        } catch (Exception ignored) {

        }

        // Finds the first job-category option whose id equals the CV's target-jobs value, ignoring
        // case. With no match, checkedTargetIndustry stays 0.
        ProfileItemsResponse.Node[] industries = ((EditInfoActivity) mActivity).getProfileItems().getData().getJobCategory();
        for (int i = 0; i < industries.length; i++) {
            if (industries[i].getId().equalsIgnoreCase(mPrimaryCV.getCv_trgt_jobs())) {
                checkedTargetIndustry = i;
                break;
            }
        }

        // Same search for the career level, using the raw value. The index found is the one the
        // career-level dialog opens on.
        ProfileItemsResponse.Node[] levels = ((EditInfoActivity) mActivity).getProfileItems().getData().getCareerLevel();
        for (int i = 0; i < levels.length; i++) {
            if (levels[i].getId().equalsIgnoreCase(mPrimaryCV.getCareer_level_org())) {
                checkedCareerLevel = i;
                break;
            }
        }

        ProfileItemsResponse.Node[] jobStatus = ((EditInfoActivity) mActivity).getProfileItems().getData().getJobStatus();
        for (int i = 0; i < jobStatus.length; i++) {
            if (jobStatus[i].getId().equalsIgnoreCase(mPrimaryCV.getJob_status_org())) {
            }
        }

        // The salary value goes into the edit box through fillTargetSalary, and save reads it back
        // from there.
        trgtJobSalaryValue = mPrimaryCV.getTrgt_job_salary_value();

        ProfileItemsResponse.Node[] trgtJobSalaryCurrency = ((EditInfoActivity) mActivity).getProfileItems().getData()
                .getTrgtJobSalaryCurrency();
        for (int i = 0; i < trgtJobSalaryCurrency.length; i++) {
            // The currency whose id equals the stored value is chosen, and its id is kept. If
            // none matches, the field stays null and the spinner stays on index 0.
            if (trgtJobSalaryCurrency[i].getId().equalsIgnoreCase(mPrimaryCV.getTrgt_job_salary_currency_org())) {
                this.trgtJobSalaryCurrency = trgtJobSalaryCurrency[i].getId();
                checkedTrgtSalaryCurrency = i;
                break;
            }
        }

        // Notice period is matched by display text, not by id, because the CV gives its text here.
        // The matching node's id becomes the value to save, and its position becomes the dialog's
        // start. For example, a node at position 2 whose text equals the CV's notice period sets
        // checkedNoticePeriod to 2 and noticePeriod to that node's id.
        ProfileItemsResponse.Node[] noticePeroid = ((EditInfoActivity) mActivity).getProfileItems().getData().getNoticePeriod();
        for (int i = 0; i < noticePeroid.length; i++) {
            if (noticePeroid[i].getText().equalsIgnoreCase(mPrimaryCV.getNotice_period())) {
                noticePeriod = noticePeroid[i].getId();
                checkedNoticePeriod = i;
                break;
            }
        }

        lastSalaryValue = mPrimaryCV.getLast_salary_value();

        // The last-salary currency is searched in the same currency list that the target salary
        // uses. Both spinners are built from that list, so an index here is valid for either
        // spinner.
        ProfileItemsResponse.Node[] lastSalaryCurrency = ((EditInfoActivity) mActivity).getProfileItems().getData()
                .getTrgtJobSalaryCurrency();
        for (int i = 0; i < lastSalaryCurrency.length; i++) {
            if (lastSalaryCurrency[i].getId().equalsIgnoreCase(mPrimaryCV.getLast_salary_currency_org())) {
                this.lastSalaryCurrency = lastSalaryCurrency[i].getId();
                checkedLastSalaryCurrency = i;
                break;
            }
        }

        // Spinners are filled last, after both currency indexes are known, because setSelection
        // uses them.
        fillTargetSalary();
        fillLastSalary();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The cv_editor menu supplies the action_save item handled below.
        inflater.inflate(R.menu.cv_editor, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        // handle button activities
        if (item.getItemId() == R.id.action_save) {
            // Returning true marks the tap as handled, so it is not passed on to other handlers.
            save();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    public void onClick(View v) {
        // Each tappable field opens its own dialog. The dialog is shown before the highlight
        // changes, but both happen in the same tap.
        switch (v.getId()) {
            case R.id.careerLevelTxt:
                showCareerLevelDialog();
                break;
            case R.id.targetJobLocationTxt:
                showTargetJobLocationDialog();
                break;

            case R.id.targetIndustryTxt:
                showTargetIndustryDialog();
                break;

            case R.id.employmentTypeTxt:
                showEmploymentTypeDialog();
                break;

            case R.id.employmentStatusTxt:
                showEmploymentStatusDialog();
                break;

            case R.id.noticePeriodTxt:
                showNoticePeriodDialog();
                break;

        }

        // Runs for every click; highlightSelectedView ignores ids that are not in its list.
        highlightSelectedView(v.getId());
    }

    /**
     * Moves focus off any focused edit onto the R.id.ll layout, which fires onFocusChange on the
     * edit and hides its keyboard. It then moves the blue background from the previous field to
     * the tapped one.
     */
    private void highlightSelectedView(int id) {
        List<Integer> viewsToHighlight = Arrays.asList(R.id.careerLevelTxt, R.id.targetJobLocationTxt, R.id.targetIndustryTxt, R.id.employmentTypeTxt,
                R.id.employmentStatusTxt, R.id.noticePeriodTxt);
        if (viewsToHighlight.contains(id)) {
            if (mActivity.getCurrentFocus() != null) {
                mActivity.getCurrentFocus().clearFocus();
                getView().findViewById(R.id.ll).requestFocus();
            }

            // Must run before currentId is overwritten, because it reads the old id to find the
            // field to reset.
            removeHighlight();
            getView().findViewById(id).setBackgroundResource(R.drawable.et_blue);
            currentId = id;
        }
    }

    /**
     * Resets the previously highlighted field to the plain background. When no view has that id,
     * nothing is changed.
     */
    private void removeHighlight() {
        View view = getView().findViewById(currentId);
        if (view != null) {
            view.setBackgroundResource(R.drawable.et_bbb);
        }
    }

    /**
     * Single-choice dialog over the career-level options, opened on checkedCareerLevel. On Ice
     * Cream Sandwich and later the builder uses the light device theme; older versions get the
     * default theme.
     */
    private void showCareerLevelDialog() {

        AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            builder = new AlertDialog.Builder(getActivity());
        } else {
            builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        }

        final ProfileItemsResponse.Node[] nodes = ((EditInfoActivity) mActivity).getProfileItems().getData().getCareerLevel();
        String[] array = new String[nodes.length];
        for (int i = 0; i < array.length; i++) {
            array[i] = nodes[i].getText();
        }
        // The choice listener is null, so tapping an item only moves the check mark. The choice is
        // read from the list view when OK is pressed.
        builder.setTitle(getString(R.string.edit_career_level)).setSingleChoiceItems(array, checkedCareerLevel, null)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        AlertDialog alert = (AlertDialog) dialog;
                        checkedCareerLevel = alert.getListView().getCheckedItemPosition();
                        // Stores the node's id for saving and its text for display. Cancel leaves
                        // the field, the text and checkedCareerLevel unchanged.
                        careerLevel = nodes[checkedCareerLevel].getId();
                        mCareerLevelTxt.setText(nodes[checkedCareerLevel].getText());
                        dialog.dismiss();
                    }
                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * Multi-choice dialog over the job-location options, preselected from the space-separated ids
     * in jobLocation. OK rewrites both jobLocation and the displayed names.
     */
    private void showTargetJobLocationDialog() {

        AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            builder = new AlertDialog.Builder(getActivity());
        } else {
            builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        }

        final ProfileItemsResponse.Node[] nodes = ((EditInfoActivity) mActivity).getProfileItems().getData().getJobLocation();
        // Holds the nodes that are currently selected: first the preselected ones in stored order,
        // then each newly checked one added at the end. The OK handler joins them in this order.
        final ArrayList<ProfileItemsResponse.Node> checkedNodes = new ArrayList<ProfileItemsResponse.Node>();
        String[] array = new String[nodes.length];
        final boolean[] checkedItems = new boolean[nodes.length];
        for (int i = 0; i < array.length; i++) {
            array[i] = nodes[i].getText();
            checkedItems[i] = false;
        }

        // Stored ids are split at single spaces, the joiner the OK handler uses. Each id checks
        // the first node with an equal id, ignoring case, and ids that match no node are dropped.
        if (jobLocation != null) {
            String[] location = jobLocation.split(" ");
            for (int j = 0; j < location.length; j++) {
                for (int i = 0; i < nodes.length; i++) {
                    if (location[j].equalsIgnoreCase(nodes[i].getId())) {
                        checkedItems[i] = true;
                        checkedNodes.add(nodes[i]);
                        break;
                    }
                }
            }
        }

        // Keeps checkedNodes in step with the check boxes. Unchecking removes the first list entry
        // equal to that node.
        DialogInterface.OnMultiChoiceClickListener listener = new DialogInterface.OnMultiChoiceClickListener() {
            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                if (isChecked) {
                    checkedNodes.add(nodes[which]);
                } else {
                    checkedNodes.remove(nodes[which]);
                }
            }
        };

        builder.setTitle(getString(R.string.edit_target_job_location)).setMultiChoiceItems(array, checkedItems, listener)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {

                        // Builds two strings in the order of checkedNodes: names joined by ", "
                        // for display and ids joined by " " for saving. For example, nodes (A,
                        // "x") and then (B, "y") give "A, B" and "x y". With nothing checked both
                        // stay null, so jobLocation becomes null and the view shows empty text.
                        String map = null;
                        String iso = null;
                        for (ProfileItemsResponse.Node object : checkedNodes) {
                            if (map == null) {
                                map = "";
                                iso = "";
                            } else {
                                map += ", ";
                                iso += " ";
                            }

                            map += object.getText();
                            iso += object.getId();
                        }

                        jobLocation = iso;

                        mTargetJobLocationTxt.setText(map);
                        dialog.dismiss();
                    }
                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * Same multi-choice pattern as the location dialog, but over the job-category options and the
     * jobCategory ids.
     */
    private void showTargetIndustryDialog() {

        AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            builder = new AlertDialog.Builder(getActivity());
        } else {
            builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        }

        final ProfileItemsResponse.Node[] nodes = ((EditInfoActivity) mActivity).getProfileItems().getData().getJobCategory();
        final ArrayList<ProfileItemsResponse.Node> checkedNodes = new ArrayList<ProfileItemsResponse.Node>();
        String[] array = new String[nodes.length];
        final boolean[] checkedItems = new boolean[nodes.length];
        for (int i = 0; i < array.length; i++) {
            array[i] = nodes[i].getText();
            checkedItems[i] = false;
        }
        // Preselection splits only at spaces, as in the location dialog, unlike the containsId
        // check that the employment dialogs use.
        if (jobCategory != null) {
            String[] categories = jobCategory.split(" ");
            for (int j = 0; j < categories.length; j++) {
                for (int i = 0; i < nodes.length; i++) {
                    if (categories[j].equalsIgnoreCase(nodes[i].getId())) {
                        checkedItems[i] = true;
                        checkedNodes.add(nodes[i]);
                        break;
                    }
                }
            }
        }

        DialogInterface.OnMultiChoiceClickListener listener = new DialogInterface.OnMultiChoiceClickListener() {
            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                if (isChecked) {
                    checkedNodes.add(nodes[which]);
                } else {
                    checkedNodes.remove(nodes[which]);
                }
            }
        };

        AlertDialog dialog = builder.setTitle(getString(R.string.edit_target_industry)).setMultiChoiceItems(array, checkedItems, listener)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {

                        String map = null;
                        String ids = null;
                        for (ProfileItemsResponse.Node object : checkedNodes) {
                            if (map == null) {
                                map = "";
                                ids = "";
                            } else {
                                map += ", ";
                                ids += " ";
                            }

                            map += object.getText();
                            ids += object.getId();
                        }

                        // Unchecking everything leaves ids null, so jobCategory is sent as null on
                        // save.
                        jobCategory = ids;

                        mTargetIndustryTxt.setText(map);
                        dialog.dismiss();
                    }
                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                }).create();

        dialog.show();
    }

    /**
     * Multi-choice dialog over the employment types. It is preselected through containsId, so
     * stored ids may be separated by spaces or commas.
     */
    private void showEmploymentTypeDialog() {

        AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            builder = new AlertDialog.Builder(getActivity());
        } else {
            builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        }

        final ProfileItemsResponse.Node[] nodes = ((EditInfoActivity) mActivity).getProfileItems().getData().getEmploymentType();
        final ArrayList<ProfileItemsResponse.Node> checkedNodes = new ArrayList<ProfileItemsResponse.Node>();
        String[] array = new String[nodes.length];
        final boolean[] checkedItems = new boolean[nodes.length];
        for (int i = 0; i < array.length; i++) {
            array[i] = nodes[i].getText();
            // Every node whose id is one of the ids in the stored string, split at spaces or
            // commas, is preselected. The match is by token, not by substring.
            if (containsId(employmentType, nodes[i].getId())) {
                checkedItems[i] = true;
                checkedNodes.add(nodes[i]);
            } else {
                checkedItems[i] = false;
            }
        }

        DialogInterface.OnMultiChoiceClickListener listener = new DialogInterface.OnMultiChoiceClickListener() {
            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                if (isChecked) {
                    checkedNodes.add(nodes[which]);
                } else {
                    checkedNodes.remove(nodes[which]);
                }
            }
        };

        final AlertDialog dialog = builder.setTitle(getString(R.string.edit_employment_type)).setMultiChoiceItems(array, checkedItems, listener)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {

                        String map = null;
                        String ids = null;
                        for (ProfileItemsResponse.Node object : checkedNodes) {
                            if (map == null) {
                                map = "";
                                ids = "";
                            } else {
                                map += ", ";
                                ids += " ";
                            }

                            map += object.getText();
                            ids += object.getId();
                        }
                        // The result uses the same joining rules as the location dialog. An empty
                        // selection sets employmentType to null and clears the text.
                        mEmploymentTypeTxt.setText(map);
                        employmentType = ids;

                        dialog.dismiss();
                    }
                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                }).create();

        dialog.show();
    }

    /**
     * Multi-choice dialog over the job statuses, in the same pattern as the employment-type
     * dialog. OK rewrites jobStatus with space-joined ids.
     */
    private void showEmploymentStatusDialog() {

        AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            builder = new AlertDialog.Builder(getActivity());
        } else {
            builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        }

        final ProfileItemsResponse.Node[] nodes = ((EditInfoActivity) mActivity).getProfileItems().getData().getJobStatus();
        final ArrayList<ProfileItemsResponse.Node> checkedNodes = new ArrayList<ProfileItemsResponse.Node>();
        String[] array = new String[nodes.length];
        final boolean[] checkedItems = new boolean[nodes.length];
        for (int i = 0; i < array.length; i++) {
            array[i] = nodes[i].getText();
            // As in the employment-type dialog, a node is preselected when its id is one of the
            // ids in the stored status string.
            if (containsId(jobStatus, nodes[i].getId())) {
                checkedItems[i] = true;
                checkedNodes.add(nodes[i]);
            } else {
                checkedItems[i] = false;
            }
        }

        DialogInterface.OnMultiChoiceClickListener listener = new DialogInterface.OnMultiChoiceClickListener() {
            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                if (isChecked) {
                    checkedNodes.add(nodes[which]);
                } else {
                    checkedNodes.remove(nodes[which]);
                }
            }
        };

        builder.setTitle(getString(R.string.edit_employment_status)).setMultiChoiceItems(array, checkedItems, listener)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {

                        String map = null;
                        String ids = null;
                        for (ProfileItemsResponse.Node object : checkedNodes) {
                            if (map == null) {
                                map = "";
                                ids = "";
                            } else {
                                map += ", ";
                                ids += " ";
                            }

                            map += object.getText();
                            ids += object.getId();
                        }

                        // The next time this dialog opens, containsId reads this space-joined
                        // value, so the selection survives reopening until save.
                        jobStatus = ids;

                        mEmploymentStatusTxt.setText(map);
                        dialog.dismiss();
                    }
                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * Single-choice dialog over the notice-period options, opened on the index that fillData found
     * by text match or on the last OK choice.
     */
    private void showNoticePeriodDialog() {

        AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            builder = new AlertDialog.Builder(getActivity());
        } else {
            builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        }

        final ProfileItemsResponse.Node[] nodes = ((EditInfoActivity) mActivity).getProfileItems().getData().getNoticePeriod();
        String[] array = new String[nodes.length];
        for (int i = 0; i < array.length; i++) {
            array[i] = nodes[i].getText();
        }

        builder.setTitle(getString(R.string.edit_notice_period)).setSingleChoiceItems(array, checkedNoticePeriod, null)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // User clicked OK, so save the checked notice period.
                        AlertDialog alert = (AlertDialog) dialog;
                        checkedNoticePeriod = alert.getListView().getCheckedItemPosition();
                        // noticePeriod holds the node's id, while the view shows its text. Cancel
                        // keeps the previous pair.
                        noticePeriod = nodes[checkedNoticePeriod].getId();
                        mNoticePeriodTxt.setText(nodes[checkedNoticePeriod].getText());
                        dialog.dismiss();
                    }
                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * Puts the stored target salary into its edit box and fills the currency spinner from the list
     * of currency nodes. ArrayAdapter shows each node through its toString.
     */
    private void fillTargetSalary() {

        // getting spinners list
        final Object[] items = ((EditInfoActivity) mActivity).getProfileItems().getData().getTrgtJobSalaryCurrency();

        etTargetSalary.setText(trgtJobSalaryValue);

        ArrayAdapter<Object> adapter = new ArrayAdapter<Object>(mActivity, R.layout.currency_spinner, items);

        // Apply the adapter to the spinner
        spTargetCurrency.setAdapter(adapter);

        // Check the saved item
        spTargetCurrency.setSelection(checkedTrgtSalaryCurrency);

    }

    /**
     * Same as fillTargetSalary for the last salary. It uses the same currency list, which keeps
     * save's index lookup valid for both spinners.
     */
    private void fillLastSalary() {

        // getting spinners list
        final Object[] items = ((EditInfoActivity) mActivity).getProfileItems().getData().getTrgtJobSalaryCurrency();

        etLastSalary.setText(lastSalaryValue);

        ArrayAdapter<Object> adapter = new ArrayAdapter<Object>(mActivity, R.layout.currency_spinner, items);

        // Apply the adapter to the spinner
        spLastCurrency.setAdapter(adapter);

        // Check the saved item
        spLastCurrency.setSelection(checkedLastSalaryCurrency);

    }

    /**
     * Checks the required fields, copies the edited values into the fields, and sends the request
     * only if the checks passed.
     */
    private void save() {
        boolean isDone = true;

        // getting spinners list
        final Object[] items = ((EditInfoActivity) mActivity).getProfileItems().getData().getTrgtJobSalaryCurrency();

        // reset the error state
        tvErrorTargetJob.setVisibility(View.INVISIBLE);
        mTargetJobTitleEdt.setBackgroundResource(R.drawable.edit_text_blue_selector);
        tvErrorCareerLevel.setVisibility(View.INVISIBLE);
        mCareerLevelTxt.setBackgroundResource(R.drawable.et_bbb);

        // Only the title and career level are required. Both checks always run, so both errors can
        // show at once.
        if (mTargetJobTitleEdt.getText().toString().isEmpty()) {
            tvErrorTargetJob.setVisibility(View.VISIBLE);
            mTargetJobTitleEdt.setBackgroundResource(R.drawable.et_red);
            isDone = false;
        }
        if (mCareerLevelTxt.getText().toString().isEmpty()) {
            tvErrorCareerLevel.setVisibility(View.VISIBLE);
            mCareerLevelTxt.setBackgroundResource(R.drawable.et_red);
            isDone = false;
        }

        // An empty objective is sent as "", not null.
        if (!mCareerObjectiveEdt.getText().toString().isEmpty()) {
            objectives = mCareerObjectiveEdt.getText().toString();
        } else {
            objectives = "";
        }

        // Salary value and currency are read only while the spinner has a selection. With
        // INVALID_POSITION, for example when the currency list is empty, the values from fillData
        // are kept.
        if (spLastCurrency.getSelectedItemPosition() != Spinner.INVALID_POSITION) {
            checkedLastSalaryCurrency = spLastCurrency.getSelectedItemPosition();
            ProfileItemsResponse.Node currency = (ProfileItemsResponse.Node) items[checkedLastSalaryCurrency];
            lastSalaryValue = etLastSalary.getText().toString();
            lastSalaryCurrency = currency.getId();
        }

        if (spTargetCurrency.getSelectedItemPosition() != Spinner.INVALID_POSITION) {
            checkedTrgtSalaryCurrency = spTargetCurrency.getSelectedItemPosition();
            ProfileItemsResponse.Node currency = (ProfileItemsResponse.Node) items[checkedTrgtSalaryCurrency];
            trgtJobSalaryValue = etTargetSalary.getText().toString();
            trgtJobSalaryCurrency = currency.getId();
        }

        // If a check failed nothing is sent, and the red marks stay until the next save.
        if (isDone) {
            EditTargetJobModel editTargetJobModel = new EditTargetJobModel();
            editTargetJobModel.setCareerLevel(careerLevel);
            editTargetJobModel.setEmploymentType(employmentType);
            editTargetJobModel.setJobCategory(jobCategory);
            editTargetJobModel.setJobLocation(jobLocation);
            editTargetJobModel.setJobStatus(jobStatus);
            editTargetJobModel.setLastSalaryCurrency(lastSalaryCurrency);
            editTargetJobModel.setLastSalaryValue(lastSalaryValue);
            editTargetJobModel.setNoticePeriod(noticePeriod);
            editTargetJobModel.setObjectives(objectives);
            editTargetJobModel.setPositionSought(mTargetJobTitleEdt.getText().toString().trim());
            editTargetJobModel.setSectionCvId(sectionCvId);

            // A blank target salary is sent as "" with a null currency, whatever the spinner
            // shows; a filled one sends both values. The last salary is sent as read, even when
            // blank.
            if (TextUtils.isEmpty(trgtJobSalaryValue)) {
                editTargetJobModel.setTrgtJobSalaryCurrency(null);
                editTargetJobModel.setTrgtJobSalaryValue("");
            } else {
                editTargetJobModel.setTrgtJobSalaryCurrency(trgtJobSalaryCurrency);
                editTargetJobModel.setTrgtJobSalaryValue(trgtJobSalaryValue);
            }

            // The request shows a progress dialog while it runs, and onCallBack receives the HTTP
            // status.
            new EditTargetJobRequest(mActivity, DialogsManager.showProgressDialog(mActivity), editTargetJobModel) {
                @Override
                public void onCallBack(String url, String result, AjaxStatus status) {
                    // A 200 reply records the update event, returns RESULT_OK to the activity's
                    // caller and closes the editor.
                    if (status.getCode() == 200) {
                        BaytApp.trackUIEvent(EditTargetJobFragment.this.mActivity, "Update CV", "edit_target_job", null);
                        ((EditInfoActivity) EditTargetJobFragment.this.mActivity).setResult(Activity.RESULT_OK);
                        ((EditInfoActivity) EditTargetJobFragment.this.mActivity).finish();
                    } else {
                        // Any other code passes this request to the retry dialog with
                        // RequestType.EXECUTE, so the same model can be sent again.
                        DialogsManager.showRetryDialog(EditTargetJobFragment.this.getActivity(), this,
                                AbstractRequest.RequestType.EXECUTE);
                    }
                }
            }.execute();
        }
    }

    /**
     * Splits ids at every single space or comma and compares each token to id, ignoring case. For
     * example, "1, 3" splits into "1", "" and "3", so id "3" matches and id "13" does not. Null
     * ids match nothing.
     */
    private static boolean containsId(String ids, String id) {
        if (ids == null) {
            return false;
        }
        for (String token : ids.split("[ ,]")) {
            if (token.equalsIgnoreCase(id)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Registered for the four edits. Losing focus hides the keyboard for that view, and gaining it
     * clears the dialog-field highlight so that only one field looks active.
     */
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (!hasFocus) {
            Utils.hideKeyboard(getContext(), view);
        } else {
            removeHighlight();
        }
    }
}
