/*
 * Collects one education entry for a CV (institution, degree, major, completion month and year,
 * country) as a page of the MissingCVFieldsActivity wizard, and queues a save request once the
 * page validates. The CV id, country list and choice lists arrive in the arguments bundle built by
 * newInstance and are read back in onCreate. Taps on the degree, date and country fields open a
 * single-choice dialog, a month-year picker or CountriesActivity, and each stores its choice in
 * fields that isValid later checks. On success setRequests turns those fields into an
 * EditEducationRequest, which is handed to the activity under the key EDU.
 */
package com.dralania.fragments.cvwizard;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.dralania.R;
import com.dralania.activites.CountriesActivity;
import com.dralania.activites.MissingCVFieldsActivity;
import com.dralania.fragments.BaseFragment;
import com.dralania.model.Country;
import com.dralania.model.EditEducationModel;
import com.dralania.model.response.CountriesResponse;
import com.dralania.model.response.ProfileItemsResponse;
import com.dralania.network.AbstractRequest;
import com.dralania.network.requests.EditEducationRequest;
import com.dralania.utils.DialogsManager;
import com.dralania.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Implements Pageable so the hosting activity can call isValid on this page, and OnClickListener
 * so one onClick routes the three picker fields.
 */
public class EducationDetailsFragment extends BaseFragment<MissingCVFieldsActivity> implements View.OnClickListener, MissingCVFieldsActivity.Pageable {

    /**
     * Key under which this page's save request is added to the activity.
     */
    private static final String EDU = "EDU";
    private String cvId;
    private CountriesResponse countries;
    private ProfileItemsResponse profileItems;

    private EditText etInstitution;
    private TextView tvDegree;
    private EditText etMajor;
    private TextView tvCompletionDate;
    private TextView tvCountry;
    /**
     * Set by onActivityResult after the country picker returns; stays null until the user picks
     * one, which isValid treats as missing.
     */
    private Country mSelectedCountry;

    /**
     * Server id of the chosen degree, set only when the degree dialog is confirmed; isValid checks
     * this rather than the label shown in tvDegree.
     */
    private String degreeID;
    /**
     * Both stay null until a date is picked, which makes showCompletionDialog start the picker at
     * today.
     */
    private String selectedMonth;
    private String selectedYear;
    /**
     * Start at 0, so the first row is pre-checked on the first open; afterwards they remember the
     * last confirmed row.
     */
    private int checkedDegree;
    private int checkedCountry;
    private ScrollView svMain;
    /**
     * Formats the picked date as full month name and year for display; the day is never shown.
     */
    private SimpleDateFormat outFormat = new SimpleDateFormat("MMMM yyyy");

    /**
     * Values go into the arguments Bundle rather than fields so Android can hand them back when it
     * recreates the fragment through the empty constructor.
     */
    public static EducationDetailsFragment newInstance(String cvId, CountriesResponse countries, ProfileItemsResponse profileItems) {
        EducationDetailsFragment fragment = new EducationDetailsFragment();
        Bundle args = new Bundle();
        args.putString("BAYT_EXTRA_CV_ID", cvId);
        args.putSerializable("EXTRA_COUNTRIES", countries);
        args.putSerializable("EXTRA_PROFILE_ITEMS", profileItems);
        fragment.setArguments(args);
        return fragment;
    }

    public EducationDetailsFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            cvId = getArguments().getString("BAYT_EXTRA_CV_ID");
            countries = (CountriesResponse) getArguments().getSerializable("EXTRA_COUNTRIES");
            profileItems = (ProfileItemsResponse) getArguments().getSerializable("EXTRA_PROFILE_ITEMS");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_education_details, container, false);
        initViews(v, savedInstanceState);
        return v;
    }

    @Override
    protected void initViews(View v, Bundle savedInstanceState) {
        // bind must run first because the listeners below are set on the views it assigns.
        bind(v);

        tvDegree.setOnClickListener(this);
        tvCompletionDate.setOnClickListener(this);
        tvCountry.setOnClickListener(this);
    }

    private TextView tvErrorInstitution;
    private TextView tvErrorDegree;
    private TextView tvErrorMajor;
    private TextView tvErrorCompletionDate;
    private TextView tvErrorCountry;

    private void bind(View v) {
        svMain = (ScrollView) v.findViewById(R.id.svMain);
        etInstitution = (EditText) v.findViewById(R.id.etInstitution);
        tvDegree = (TextView) v.findViewById(R.id.tvDegree);
        etMajor = (EditText) v.findViewById(R.id.etMajor);
        tvCompletionDate = (TextView) v.findViewById(R.id.tvCompletionDate);
        tvCountry = (TextView) v.findViewById(R.id.tvCountry);

        tvErrorInstitution = (TextView) v.findViewById(R.id.tvErrorInstitution);
        tvErrorDegree = (TextView) v.findViewById(R.id.tvErrorDegree);
        tvErrorMajor = (TextView) v.findViewById(R.id.tvErrorMajor);
        tvErrorCompletionDate = (TextView) v.findViewById(R.id.tvErrorCompletionDate);
        tvErrorCountry = (TextView) v.findViewById(R.id.tvErrorCountry);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvDegree:
                showDegreeDialog();
                break;
            case R.id.tvCompletionDate:
                showCompletionDialog();
                break;
            case R.id.tvCountry:
                // 165 is the request code onActivityResult matches; the current country's ISO
                // code, or null if none is picked yet, is passed to CountriesActivity.
                showCountryPicker(mSelectedCountry == null ? null : mSelectedCountry.getIso(), 165);
                break;
        }
    }

    public void showCountryPicker(String isoCode, int requestCode) {
        CountriesActivity.startForResult(isoCode, this, requestCode);
    }

    private void showCountryDialog() {
        AlertDialog.Builder alertDialog;
        if (Build.VERSION.SDK_INT < 14) {
            alertDialog = new AlertDialog.Builder(getActivity());
        } else {
            alertDialog = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        }

        final Country[] nodes = countries.getCountries();
        final String[] items = new String[nodes.length];
        for (int i = 0; i < items.length; i++) {
            items[i] = nodes[i].getName();
        }
        alertDialog.setTitle(getString(R.string.edit_residency_country))
                .setSingleChoiceItems(items, checkedCountry, null)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        checkedCountry = ((AlertDialog) dialog).getListView()
                                .getCheckedItemPosition();
                        mSelectedCountry = nodes[checkedCountry];
                        tvCountry.setText(mSelectedCountry.getName());
                        dialog.dismiss();
                    }

                })
                .setNegativeButton(R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void showCompletionDialog() {
        // get date values
        try {
            // Restores the last picked date, turning the stored 1-based month into the 0-based
            // month DatePickerDialog expects: "03" gives month 2, and day is fixed at 1. With
            // nothing picked yet, parseInt throws on null and the catch starts the picker at
            // today.
            year = Integer.parseInt(selectedYear);
            month = Integer.parseInt(selectedMonth) - 1;
            day = 1;
        } catch (Exception ex) {
            final Calendar c = Calendar.getInstance();
            year = c.get(Calendar.YEAR);
            month = c.get(Calendar.MONTH);
            day = c.get(Calendar.DAY_OF_MONTH);
        }
        DatePickerDialog picker = new DatePickerDialog(mActivity, new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                // This Calendar is only used to produce the display text.
                Calendar c = Calendar.getInstance();
                c.set(Calendar.YEAR, year);
                c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                c.set(Calendar.MONTH, monthOfYear);

                // monthOfYear is 0-based, so March arrives as 2 and is stored as 3 after
                // Utils.getDigitWithZero; the year is stored as a plain string.
                selectedMonth = Utils.getDigitWithZero(monthOfYear + 1);
                selectedYear = String.valueOf(year);
                tvCompletionDate.setText(outFormat.format(c.getTime()));
            }
        }, year, month, day);
        picker.setTitle(R.string.add_completion_date);
        try {
            // Hides the spinner found by the platform's "day" id so only month and year are
            // chosen; if the picker has no such view, findViewById returns null and the exception
            // lands in the catch below.
            picker.getDatePicker().findViewById(Resources.getSystem().getIdentifier("day", "id", "android")).setVisibility(View.GONE);
        } catch (Exception ex) {
            // day spinner not found; the full picker stays visible
        }
        picker.show();
    }

    /**
     * Start date handed to the DatePickerDialog in showCompletionDialog; the listener's own year
     * parameter shadows the field.
     */
    int month, day, year;

    private void showDegreeDialog() {
        AlertDialog.Builder alertDialog;
        // THEME_DEVICE_DEFAULT_LIGHT exists only from API 14, so older devices get the
        // default-themed builder.
        if (Build.VERSION.SDK_INT < 14) {
            alertDialog = new AlertDialog.Builder(getActivity());
        } else {
            alertDialog = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        }
        // Labels come from getText and the saved value from getId of the same nodes array, so a
        // row position maps straight to its id.
        final ProfileItemsResponse.Node[] nodes = profileItems.getData().getDegree();
        final String[] items = new String[nodes.length];
        for (int i = 0; i < items.length; i++) {
            items[i] = nodes[i].getText();
        }
        alertDialog.setTitle(getString(R.string.add_degree))
                .setSingleChoiceItems(items, checkedDegree, null)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The checked row is read from the list because which holds the button id
                        // for a positive-button click, not a row.
                        checkedDegree = ((AlertDialog) dialog).getListView()
                                .getCheckedItemPosition();
                        tvDegree.setText(nodes[checkedDegree].getText());
                        degreeID = nodes[checkedDegree].getId();
                        dialog.dismiss();
                    }

                })
                .setNegativeButton(R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
    }

    @Override
    public boolean isValid() {
        // Clears earlier marks, then checks institution, degree, major, date and country in that
        // order and marks only the first missing one, so at most one error shows per call. Returns
        // true only after the request has been queued.
        resetForm();
        if (TextUtils.isEmpty(etInstitution.getText().toString().trim())) {
            markError(etInstitution, tvErrorInstitution);
        } else if (TextUtils.isEmpty(degreeID)) {
            markError(tvDegree, tvErrorDegree);
        } else if (TextUtils.isEmpty(etMajor.getText().toString().trim())) {
            markError(etMajor, tvErrorMajor);
        } else if (TextUtils.isEmpty(selectedYear)) {
            markError(tvCompletionDate, tvErrorCompletionDate);
        } else if (mSelectedCountry == null) {
            markError(tvCountry, tvErrorCountry);
        } else {
            setRequests();
            return true;
        }
        return false;
    }

    /**
     * City and GPA are sent blank, and multipleSection "1" and deleteP "0" are fixed values;
     * everything else comes from fields isValid has just checked, so mSelectedCountry is non-null
     * here.
     */
    private void setRequests() {
        EditEducationModel model = new EditEducationModel();
        model.setSectionCvId(cvId);
        model.setCityInputText("");
        model.setCityInput("");
        model.setGpaOutOf("");
        model.setGpa("");
        model.setMultipleSection("1");
        model.setDeleteP("0");
        model.setDegree(degreeID);
        model.setCompleteMonth(selectedMonth);
        model.setCompleteYear(selectedYear);
        model.setCountry(mSelectedCountry.getIso());
        model.setMajor(etMajor.getText().toString().trim());
        model.setInstitution(etInstitution.getText().toString().trim());

        // A status code of 200 hands this request to the activity's set.onComplete; any other code
        // passes the same request to DialogsManager.showRetryDialog with RequestType.EXECUTE.
        EditEducationRequest request = new EditEducationRequest(mActivity, null, model) {
            @Override
            public void onCallBack(String url, String object, AjaxStatus status) {
                if(status.getCode() == 200){
                    ((MissingCVFieldsActivity) EducationDetailsFragment.this.mActivity).set.onComplete(this);
                } else {
                    DialogsManager.showRetryDialog(EducationDetailsFragment.this.getActivity(), this, AbstractRequest.RequestType.EXECUTE);
                }
            }
        };
        // The request is not run here; it is stored on the activity under EDU.
        mActivity.addRequest(EDU, request);
    }

    /**
     * v is final so the posted Runnable can use it; posting moves the scroll to a later turn of
     * the UI thread's message loop instead of running it inside isValid.
     */
    private void markError(final View v, View tv) {
        tv.setVisibility(View.VISIBLE);
        v.setBackgroundResource(R.drawable.et_red);
        svMain.post(new Runnable() {
            @Override
            public void run() {
                svMain.smoothScrollTo(0, v.getBottom());
            }
        });
    }

    /**
     * INVISIBLE rather than GONE keeps the labels' space, so the form does not shift when errors
     * appear or clear.
     */
    private void resetForm() {
        tvErrorInstitution.setVisibility(View.INVISIBLE);
        tvErrorDegree.setVisibility(View.INVISIBLE);
        tvErrorMajor.setVisibility(View.INVISIBLE);
        tvErrorCompletionDate.setVisibility(View.INVISIBLE);
        tvErrorCountry.setVisibility(View.INVISIBLE);

        etInstitution.setBackgroundResource(R.drawable.et_gray);
        tvDegree.setBackgroundResource(R.drawable.et_gray);
        etMajor.setBackgroundResource(R.drawable.et_gray);
        tvCompletionDate.setBackgroundResource(R.drawable.et_gray);
        tvCountry.setBackgroundResource(R.drawable.et_gray);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed pick with request code 165, the one used in onClick, replaces the
        // country; a cancelled picker keeps the previous choice.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 165) {
                mSelectedCountry = (Country) data.getSerializableExtra("selectedCountry");
                tvCountry.setText(mSelectedCountry.getName());
            }
        }
    }
}
