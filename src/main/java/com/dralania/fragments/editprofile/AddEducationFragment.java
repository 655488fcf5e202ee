/*
 * Provides the form for adding or editing one education entry on a CV. onCreate reads the entry,
 * an edit flag and the CV id from the arguments, and onCreateView prefills the views and a shared
 * EditEducationModel from that entry. Degree, grade scale, completion month and city are chosen in
 * dialogs, and country in CountriesActivity. Each picker writes both the visible text and the
 * model. Cities are fetched per country ISO code and cached. save checks the required fields and
 * sends the model in an EditEducationRequest; a 200 status finishes the host activity with
 * RESULT_OK, and any other status offers a retry.
 */
package com.dralania.fragments.editprofile;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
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
import android.view.Window;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.dralania.BaytApp;
import com.dralania.R;
import com.dralania.actionbar.EditInfoActivity;
import com.dralania.activites.CountriesActivity;
import com.dralania.fragments.BaseFragment;
import com.dralania.model.Country;
import com.dralania.model.EditEducationModel;
import com.dralania.model.PrimaryCVEducation;
import com.dralania.model.response.CitiesResponse;
import com.dralania.model.response.ProfileItemsResponse;
import com.dralania.network.AbstractRequest;
import com.dralania.network.requests.CitiesRequest;
import com.dralania.network.requests.EditEducationRequest;
import com.dralania.utils.DialogsManager;
import com.dralania.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as the click listener for every picker row and the delete row, and as the focus listener
 * for the four text fields, so onClick and onFocusChange route all user interaction.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class AddEducationFragment extends BaseFragment<EditInfoActivity> implements View.OnClickListener, View.OnFocusChangeListener {

    private TextView mDegreeTxt;
    private TextView mCompletionDateTxt;
    private TextView mCountryTxt, mCityTxt;
    private EditText mInstitutionEdt;
    private EditText mMajorEdt;
    private EditText mDescriptionEdt;
    private EditText etGrade;
    /**
     * Entry being edited; null when adding, in which case fillData does nothing and the model
     * starts with only the CV id and section flag.
     */
    private PrimaryCVEducation mEducation;

    private TextView tvErrorDegree;
    private TextView tvErrorMajor;
    private TextView tvErrorInstitution;
    private TextView tvErrorCountry;
    private TextView tvErrorCompletionDate;
    private TextView tvDeleteEducation;
    private View vSeparator;

    /**
     * Read from the "EXTRA_DELETE" argument; it shows the delete row and picks the analytics label
     * used after a successful save.
     */
    private boolean isEdit = false;
    private Country mSelectedCountry;
    /**
     * Request body built up by fillData, every picker callback and save. Each of them writes into
     * this same instance.
     */
    private EditEducationModel model;
    /**
     * Cities per country ISO code. Entries are added only in getCitiesForCountry and nothing here
     * removes them, so each country is fetched at most once per successful response.
     */
    private HashMap<String, CitiesResponse> citiesCache = new HashMap<>();
    /**
     * Positions in the countries, degree, city and grade-scale arrays, used as the preselected
     * item when the matching single-choice dialog opens; all start at 0.
     */
    private int checkedCountry;
    private int checkedDegree = 0;
    private int checkedCity = 0;
    private int checkedGpaOut = 0;
    /**
     * Seed for the date picker. month is zero-based, as DatePickerDialog and Calendar expect.
     */
    int year;
    int month;
    int day;
    private String cvId;
    private CitiesResponse.City mSelectedCity;
    /**
     * Formats the completion date as the full month name and a four-digit year in the default
     * locale; the day is never shown.
     */
    private SimpleDateFormat outFormat = new SimpleDateFormat("MMMM yyyy");
    private TextView gradeSystemTxt;
    /**
     * Id of the picker row currently drawn with the blue background. It holds 0 until a picker is
     * first highlighted.
     */
    private int currentId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read here, before onCreateView, because fillData depends on mEducation and
        // model depends on cvId.
        Bundle args = getArguments();
        if (args != null) {
            mEducation = (PrimaryCVEducation) args.getSerializable("EXTRA_PROFILE");
            isEdit = args.getBoolean("EXTRA_DELETE");
            cvId = args.getString("BAYT_EXTRA_CV_ID");
        }
        model = new EditEducationModel();
        model.setSectionCvId(cvId);
        model.setMultipleSection("1");
        // Enables the cv_editor menu, whose save item triggers save().
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_add_education, container, false);

        mMajorEdt = (EditText) v.findViewById(R.id.majorEdt);
        mInstitutionEdt = (EditText) v.findViewById(R.id.institutionEdt);
        mDescriptionEdt = (EditText) v.findViewById(R.id.descriptionEdt);
        mDegreeTxt = (TextView) v.findViewById(R.id.degreeTxt);
        mDegreeTxt.setOnClickListener(this);
        mCompletionDateTxt = (TextView) v.findViewById(R.id.completionDateTxt);
        mCompletionDateTxt.setOnClickListener(this);
        mCountryTxt = (TextView) v.findViewById(R.id.countryTxt);
        mCountryTxt.setOnClickListener(this);
        mCityTxt = (TextView) v.findViewById(R.id.cityTxt);
        mCityTxt.setOnClickListener(this);
        gradeSystemTxt = (TextView) v.findViewById(R.id.gradeSystemTxt);
        gradeSystemTxt.setOnClickListener(this);
        etGrade = (EditText) v.findViewById(R.id.etGrade);
        tvErrorDegree = (TextView) v.findViewById(R.id.tvErrorDegree);
        tvErrorMajor = (TextView) v.findViewById(R.id.tvErrorMajor);
        tvErrorInstitution = (TextView) v.findViewById(R.id.tvErrorInstitution);
        tvErrorCountry = (TextView) v.findViewById(R.id.tvErrorCountry);
        tvErrorCompletionDate = (TextView) v.findViewById(R.id.tvErrorCompletionDate);
        tvDeleteEducation = (TextView) v.findViewById(R.id.tvDeleteEducation);
        tvDeleteEducation.setOnClickListener(this);
        vSeparator = v.findViewById(R.id.vSeparator);
        // The delete row and its separator are shown only in edit mode.
        if (isEdit) {
            tvDeleteEducation.setVisibility(View.VISIBLE);
            vSeparator.setVisibility(View.VISIBLE);
        }
        // Must run after every view above has been looked up, because fillData writes into them.
        fillData();
        initActionBar();
        hideKeyboardOnFocusLose();
        // Any scroll hides the soft keyboard, in addition to the per-field focus handling.
        NestedScrollView sv = (NestedScrollView) findViewById(v, R.id.sv);
        sv.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView nestedScrollView, int i, int i1, int i2, int i3) {
                Utils.hideKeyboard(getActivity());
            }
        });
        return v;
    }

    private void hideKeyboardOnFocusLose() {
        // Each free-text field reports focus changes to onFocusChange, which hides the keyboard
        // when the field loses focus.
        mDescriptionEdt.setOnFocusChangeListener(this);
        mInstitutionEdt.setOnFocusChangeListener(this);
        mMajorEdt.setOnFocusChangeListener(this);
        etGrade.setOnFocusChangeListener(this);

    }

    /**
     * Copies the stored entry into the views, into the picker indices used for preselection and
     * into the model. That way a save without changes resends the entry's own values.
     */
    private void fillData() {
        if (mEducation != null) {
            mMajorEdt.setText(mEducation.getMajor());
            mInstitutionEdt.setText(mEducation.getInstitution());
            mDescriptionEdt.setText(mEducation.getDescription());
            mDegreeTxt.setText(mEducation.getDegree());
            // The stored month is one-based, so "3" becomes Calendar month 2 and is shown as that
            // month's name. If parsing fails, the date text stays empty and save later flags it as
            // missing.
            try {
                int year = Integer.parseInt(mEducation.getEnd_year());
                int month = Integer.parseInt(mEducation.getEnd_month());
                Calendar cal = Calendar.getInstance();
                cal.set(Calendar.YEAR, year);
                cal.set(Calendar.MONTH, month - 1);
                mCompletionDateTxt.setText(outFormat.format(cal.getTime()));
            } catch (Exception e) {

            }
            // Assumes the entry carries non-null country and GPA sub-objects.
            mCountryTxt.setText(mEducation.getCountryRich().getCountry());
            mCityTxt.setText(mEducation.getCountryRich().getCity());

            if (!TextUtils.isEmpty(mEducation.getGpaRich().getGpa())) {
                etGrade.setText(mEducation.getGpaRich().getGpa());
            }
            if (!TextUtils.isEmpty(mEducation.getGpaRich().getOutOfTxt())) {
                gradeSystemTxt.setText(mEducation.getGpaRich().getOutOfTxt());
            }

            // Country ISO codes are matched case-insensitively. With no match, mSelectedCountry
            // stays null and checkedCountry stays 0.
            Country[] countries = mActivity.getCountries().getCountries();
            for (int i = 0; i < countries.length; i++) {
                if (countries[i].getIso().equalsIgnoreCase(mEducation.getCountryRich().getCountryCode())) {
                    mSelectedCountry = countries[i];
                    checkedCountry = i;
                    break;
                }
            }
            // Degree and grade-scale ids are resolved to list positions so their dialogs open on
            // the stored choice; an id that matches nothing leaves the index at 0.
            ProfileItemsResponse.Node[] nodes = mActivity.getProfileItems().getData().getDegree();
            for (int i = 0; i < nodes.length; i++) {
                if (nodes[i].getId().equalsIgnoreCase(mEducation.getDegreeOrg())) {
                    checkedDegree = i;
                    break;
                }
            }
            ProfileItemsResponse.Node[] gpaOutOf = mActivity.getProfileItems().getData().getGpaOutOf();
            for (int i = 0; i < gpaOutOf.length; i++) {
                if (gpaOutOf[i].getId().equalsIgnoreCase(mEducation.getGpaRich().getOutOfVal())) {
                    checkedGpaOut = i;
                    break;
                }
            }
            // Fetches cities without opening a dialog so that the callback can resolve the stored
            // city into checkedCity and the model's city fields.
            if (mSelectedCountry != null) {
                getCitiesForCountry(false);
            }

            // The city fields are not set here; they are filled by the getCitiesForCountry
            // callback. The delete flag is "0" on this path and "1" in deleteEducation.
            model.setxId(mEducation.getId());
            model.setInstitution(mEducation.getInstitution());
            model.setDegree(mEducation.getDegreeOrg());
            model.setMajor(mEducation.getMajor());
            model.setCompleteMonth(mEducation.getEnd_month());
            model.setCompleteYear(mEducation.getEnd_year());
            model.setCountry(mEducation.getCountryRich().getCountryCode());
            model.setGpaOutOf(mEducation.getGpaRich().getOutOfVal());
            model.setGpa(mEducation.getGpaRich().getGpa());
            model.setDescription(mEducation.getDescription());
            model.setDeleteP("0");
        }
    }

    private void initActionBar() {
        ActionBar mActionBar = mActivity.getSupportActionBar();
        mActionBar.setTitle(R.string.education);
        mActionBar.setHomeButtonEnabled(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.cv_editor, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the save item is handled here; other items fall through to the superclass.
        if (item.getItemId() == R.id.action_save) {
            save();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.degreeTxt:
                showDegreeDialog();
                break;
            case R.id.completionDateTxt:
                showCompletionDialog();
                break;
            case R.id.countryTxt:
                showCountryPicker();
                break;
            case R.id.gradeSystemTxt:
                showGradeSystemDialog();
                break;
            case R.id.tvDeleteEducation:
                deleteEducation(false);
                break;
            case R.id.cityTxt:
                showCityDialog();
                break;
        }
        // Runs after the click was dispatched, so a picker row turns blue while its dialog is
        // open.
        highlightSelectedView(v.getId());
    }

    private void highlightSelectedView(int id) {
        // The city and delete rows are not in this list, so clicking them changes no highlight.
        List<Integer> viewsToHighlight = Arrays.asList(
                R.id.degreeTxt,
                R.id.completionDateTxt,
                R.id.countryTxt,
                R.id.gradeSystemTxt);
        if (viewsToHighlight.contains(id)) {
            // Moving focus from a text field to the R.id.ll container fires onFocusChange on that
            // field, which hides the keyboard.
            if (mActivity.getCurrentFocus() != null) {
                mActivity.getCurrentFocus().clearFocus();
                getView().findViewById(R.id.ll).requestFocus();
            }
            removeHighlight();
            // The previous row is reset first, so at most one picker row shows the blue
            // background.
            getView().findViewById(id).setBackgroundResource(R.drawable.et_blue);
            currentId = id;
        }
    }

    /**
     * Restores the default background of the last highlighted row; it is also called when a text
     * field gains focus.
     */
    private void removeHighlight() {
        View view = getView().findViewById(currentId);
        if (view != null) {
            view.setBackgroundResource(R.drawable.et_bbb);
        }
    }

    /**
     * Works in two phases. With false it only shows a confirmation dialog, and that dialog's
     * delete button calls this method again with true. It dereferences mEducation, so it relies on
     * an entry having been passed in.
     */
    private void deleteEducation(boolean shouldDelete) {
        if (shouldDelete) {
            // A fresh model is used, carrying only the CV id, the entry id and delete flag "1",
            // not the edited form values.
            EditEducationModel model = new EditEducationModel();
            model.setSectionCvId(cvId);
            model.setxId(mEducation.getId());
            model.setDeleteP("1");
            new EditEducationRequest(mActivity, DialogsManager.showProgressDialog(mActivity), model) {
                @Override
                public void onCallBack(String url, String object, AjaxStatus status) {
                    if (status.getCode() == 200) {
                        BaytApp.trackUIEvent(mActivity, "delete_education");
                        mActivity.setResult(Activity.RESULT_OK);
                        mActivity.finish();
                    } else {
                        // Passing this request lets the retry dialog execute the same deletion
                        // again.
                        DialogsManager.showRetryDialog(getActivity(), this, AbstractRequest.RequestType.EXECUTE);
                    }
                }
            }.execute();
        } else {
            final Dialog dialog = new Dialog(mActivity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_delete);
            TextView tvTitle = ((TextView) dialog.findViewById(R.id.tvTitle));
            // The title combines the entry's degree, the localized "at" string and its institution
            // with the lowercased section name, e.g. degree, "at", institution, "education".
            tvTitle.setText(getString(R.string.are_you_sure_you_want_to_delete_profile, mEducation.getDegree() + " "
                    + mActivity.getString(R.string.at_) + " " + mEducation.getInstitution(), getString(R.string.education).toLowerCase()));
            dialog.findViewById(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.findViewById(R.id.tvDelete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    deleteEducation(true);
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    public void showCountryPicker() {
        // Preselects the current country by ISO code, or none. Request code 165 is the one
        // onActivityResult checks.
        CountriesActivity.startForResult(mSelectedCountry == null ? null : mSelectedCountry.getIso(), this, 165);
    }

    private void showDegreeDialog() {
        AlertDialog.Builder builder;
        // THEME_DEVICE_DEFAULT_LIGHT exists only from API 14, so older devices use the
        // default-themed builder.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            builder = new AlertDialog.Builder(getActivity());
        } else {
            builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        }
        final ProfileItemsResponse.Node[] nodes = mActivity.getProfileItems().getData().getDegree();
        String dialogArray[] = new String[nodes.length];
        for (int i = 0; i < dialogArray.length; i++) {
            dialogArray[i] = nodes[i].getText();
        }
        // No item listener is set. The choice is read from the list's checked position only when
        // OK is pressed, so Cancel leaves checkedDegree and the model unchanged.
        builder.setTitle(getString(R.string.add_degree))
                .setSingleChoiceItems(dialogArray, checkedDegree, null)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AlertDialog alertDialog = (AlertDialog) dialog;
                        checkedDegree = alertDialog.getListView().getCheckedItemPosition();
                        mDegreeTxt.setText(nodes[checkedDegree].getText());
                        // The label goes to the view and the node id goes to the model; save
                        // checks only that the label is non-empty.
                        model.setDegree(nodes[checkedDegree].getId());
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Follows the same pattern as the degree dialog over the grade-scale nodes, storing the
     * position in checkedGpaOut and the node id as the model's GPA scale.
     */
    private void showGradeSystemDialog() {
        final ProfileItemsResponse.Node[] nodes = mActivity.getProfileItems().getData().getGpaOutOf();
        AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            builder = new AlertDialog.Builder(getActivity());
        } else {
            builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        }

        String dialogArray[] = new String[nodes.length];
        for (int i = 0; i < dialogArray.length; i++) {
            dialogArray[i] = nodes[i].getText();
        }
        // Reuses the add_degree title string for the grade-scale list.
        builder.setTitle(getString(R.string.add_degree))
                .setSingleChoiceItems(dialogArray, checkedGpaOut, null)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AlertDialog alertDialog = (AlertDialog) dialog;
                        checkedGpaOut = alertDialog.getListView().getCheckedItemPosition();
                        gradeSystemTxt.setText(nodes[checkedGpaOut].getText());
                        model.setGpaOutOf(nodes[checkedGpaOut].getId());
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    private void showCompletionDialog() {
        // Seeds the picker from the model's one-based month, so a stored "03" opens on month index
        // 2, day 1. If there is no stored date or it fails to parse, as when adding, the picker
        // opens on today.
        try {
            year = Integer.parseInt(model.getCompleteYear());
            month = Integer.parseInt(model.getCompleteMonth()) - 1;
            day = 1;
        } catch (Exception e) {
            Calendar now = Calendar.getInstance();
            year = now.get(Calendar.YEAR);
            month = now.get(Calendar.MONTH);
            day = now.get(Calendar.DAY_OF_MONTH);
        }

        // Tracks only month and year. For example, picking the first month gives selectedMonth 0,
        // and 1 is passed to Utils.getDigitWithZero for the model.
        DatePickerDialog datePickerDialog = new DatePickerDialog(mActivity, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
                Calendar cal = Calendar.getInstance();
                cal.set(Calendar.YEAR, selectedYear);
                cal.set(Calendar.DAY_OF_MONTH, selectedDay);
                cal.set(Calendar.MONTH, selectedMonth);
                model.setCompleteMonth(Utils.getDigitWithZero(selectedMonth + 1));
                model.setCompleteYear(String.valueOf(selectedYear));
                mCompletionDateTxt.setText(outFormat.format(cal.getTime()));
            }
        }, year, month, day);
        datePickerDialog.setTitle(R.string.add_completion_date);
        // Hide the day spinner so only month and year can be picked
        try {
            // The day spinner is found by its framework id name. If the lookup or the view is
            // missing, the exception is swallowed and the dialog shows with the day column.
            datePickerDialog.getDatePicker().findViewById(Resources.getSystem().getIdentifier("day", "id", "android"))
                    .setVisibility(View.GONE);
        } catch (Exception e) {
        }
        datePickerDialog.show();
    }

    /**
     * On OK it replaces the country, clears the city choice and its free-text value, and refetches
     * cities in the background without opening the city dialog; the showCity argument is not read.
     */
    private void showCountryDialog(final boolean showCity) {
        AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            builder = new AlertDialog.Builder(getActivity());
        } else {
            builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        }
        final Country[] countries = mActivity.getCountries().getCountries();
        String dialogArray[] = new String[countries.length];
        for (int i = 0; i < dialogArray.length; i++) {
            dialogArray[i] = countries[i].getName();
        }
        builder.setTitle(getString(R.string.add_edit_country))
                .setSingleChoiceItems(dialogArray, checkedCountry, null)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AlertDialog alertDialog = (AlertDialog) dialog;
                        checkedCountry = alertDialog.getListView().getCheckedItemPosition();
                        // The confirmed position indexes the same countries array the list was
                        // built from.
                        mSelectedCountry = countries[checkedCountry];
                        model.setCountry(mSelectedCountry.getIso());
                        mCountryTxt.setText(mSelectedCountry.getName());
                        mSelectedCity = null;
                        checkedCity = 0;
                        model.setCityInputText("");
                        getCitiesForCountry(false);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Follows one of three paths. Without a country it opens the country picker. With cached
     * cities it opens either a free-text entry or a list. Otherwise it fetches the cities, and the
     * fetch callback calls this method again.
     */
    private void showCityDialog() {
        if (mSelectedCountry == null) {
            showCountryPicker();
        } else if (citiesCache.containsKey(mSelectedCountry.getIso())) {
            final CitiesResponse citiesResponse = citiesCache.get(mSelectedCountry.getIso());
            // A country with no cities falls back to a typed city name. The name is stored as
            // cityInputText, and the city id is cleared so only the text is sent.
            if (citiesResponse.getCities().length <= 0) {
                DialogsManager.showEntryDialog(mActivity, getString(R.string.edit_city), model.getCityInputText(), new DialogsManager.EntryListener() {
                    @Override
                    public void onDone(String result) {
                        mSelectedCity = null;
                        model.setCityInputText(result);
                        model.setCityInput("");
                        mCityTxt.setText(result);
                    }
                });
                return;
            }
            AlertDialog.Builder builder;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                builder = new AlertDialog.Builder(getActivity());
            } else {
                builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
            }
            final CitiesResponse.City[] cities = citiesResponse.getCities();
            String dialogArray[] = new String[cities.length];
            for (int i = 0; i < dialogArray.length; i++) {
                dialogArray[i] = cities[i].getName();
            }
            builder.setTitle(getString(R.string.edit_city))
                    .setSingleChoiceItems(dialogArray, checkedCity, null)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            AlertDialog alertDialog = (AlertDialog) dialog;
                            checkedCity = alertDialog.getListView().getCheckedItemPosition();
                            mSelectedCity = cities[checkedCity];
                            // The selected city's ISO value goes to the model, while the view
                            // shows its name.
                            model.setCityInput(mSelectedCity.getIso());
                            mCityTxt.setText(mSelectedCity.getName());
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .show();

        } else {
            getCitiesForCountry(true);
        }
    }


    /**
     * Does nothing while no country is selected. It shows a progress dialog for the request and
     * keys the cache by the ISO code of mSelectedCountry at the time the response arrives.
     */
    private void getCitiesForCountry(final boolean showCityDialog) {
        if (mSelectedCountry != null) {
            Dialog dialog = DialogsManager.showProgressDialog(mActivity);
            CitiesRequest request = new CitiesRequest(mActivity, dialog, mSelectedCountry.getIso()) {
                @Override
                public void onCallBack(String url, CitiesResponse object, AjaxStatus status) {
                    if (object != null) {
                        citiesCache.put(mSelectedCountry.getIso(), object);
                        // A fetch the user started from the city row reopens the city dialog,
                        // which now takes the cached branch.
                        if (showCityDialog) {
                            showCityDialog();
                        } else if (mEducation != null && mSelectedCountry.getIso().equalsIgnoreCase(mEducation.getCountryRich().getCountryCode())) {
                            CitiesResponse.City[] cities = object.getCities();
                            for (int i = 0; i < cities.length; i++) {
                                if (cities[i].getName().equalsIgnoreCase(mEducation.getCountryRich().getCity())) {
                                    checkedCity = i;
                                    model.setCityInput(cities[i].getIso());
                                    model.setCityInputText("");
                                }
                            }
                            // When the country has no city list, the entry's address text becomes
                            // the typed city and the city id is cleared.
                            if (cities.length <= 0) {
                                model.setCityInputText(mEducation.getAddress());
                                model.setCityInput("");
                            }
                        }

                    } else {
                        // A failed background prefill is silent; only a fetch the user asked for
                        // offers a retry.
                        if (showCityDialog) {
                            DialogsManager.showRetryDialog(mActivity, this, AbstractRequest.RequestType.EXECUTE);
                        }
                    }
                }
            };
            request.execute();
        }
    }


    /**
     * All checks run even after a failure, so every missing required field shows its error at
     * once. Only major and institution are copied from the views here. Degree, date and country
     * reach the model through the pickers or fillData, and their checks test only the displayed
     * text.
     */
    private void save() {
        boolean isDone = true;
        if (mMajorEdt.getText().toString().isEmpty()) {
            tvErrorMajor.setVisibility(View.VISIBLE);
            isDone = false;
        } else {
            tvErrorMajor.setVisibility(View.INVISIBLE);
            model.setMajor(mMajorEdt.getText().toString());
        }
        if (mInstitutionEdt.getText().toString().isEmpty()) {
            tvErrorInstitution.setVisibility(View.VISIBLE);
            isDone = false;
        } else {
            tvErrorInstitution.setVisibility(View.INVISIBLE);
            model.setInstitution(mInstitutionEdt.getText().toString());
        }
        if (mDegreeTxt.getText().toString().isEmpty()) {
            tvErrorDegree.setVisibility(View.VISIBLE);
            isDone = false;
        } else {
            tvErrorDegree.setVisibility(View.INVISIBLE);
            mDegreeTxt.setError(null);
        }
        if (mCompletionDateTxt.getText().toString().isEmpty()) {
            tvErrorCompletionDate.setVisibility(View.VISIBLE);
            isDone = false;
        } else {
            tvErrorCompletionDate.setVisibility(View.INVISIBLE);
        }
        if (mCountryTxt.getText().toString().isEmpty()) {
            tvErrorCountry.setVisibility(View.VISIBLE);
            isDone = false;
        } else {
            tvErrorCountry.setVisibility(View.INVISIBLE);
            mCountryTxt.setError(null);
        }
        // A blank grade or exactly "0" is sent as empty. " 0 " trims to "0" and is cleared, while
        // "0.0" is sent as typed.
        if (TextUtils.isEmpty(etGrade.getText().toString().trim()) || etGrade.getText().toString().trim().equals("0")) {
            model.setGpa("");
        } else {
            model.setGpa(etGrade.getText().toString().trim());
        }

        // The description is always written, so clearing the field sends an empty description
        // rather than the old one.
        if (!mDescriptionEdt.getText().toString().isEmpty()) {
            model.setDescription(mDescriptionEdt.getText().toString());
        } else {
            model.setDescription("");
        }
        // The request is sent only when every required field passed; city and grade are optional.
        if (isDone) {
            new EditEducationRequest(mActivity, DialogsManager.showProgressDialog(mActivity), model) {
                @Override
                public void onCallBack(String url, String object, AjaxStatus status) {
                    if (status.getCode() == 200) {

                        // The analytics label depends on isEdit, not on whether an entry was
                        // passed in.
                        if (isEdit) {
                            BaytApp.trackUIEvent(mActivity, "Update CV", "edit_education", null);
                        } else {
                            BaytApp.trackUIEvent(mActivity, "Update CV", "add_education", null);
                        }

                        mActivity.setResult(Activity.RESULT_OK);
                        mActivity.finish();
                    } else {
                        DialogsManager.showRetryDialog(getActivity(), this, AbstractRequest.RequestType.EXECUTE);
                    }
                }
            }.execute();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only the country picker's request code and a successful result, and assumes the
        // returned intent carries the "selectedCountry" extra.
        if (resultCode == Activity.RESULT_OK && requestCode == 165) {
            mSelectedCountry = (Country) data.getSerializableExtra("selectedCountry");
            model.setCountry(mSelectedCountry.getIso());
            mCountryTxt.setText(mSelectedCountry.getName());
            // A new country invalidates any city. Both the city id and the typed city are cleared,
            // as is the view, before cities are refetched in the background.
            mSelectedCity = null;
            checkedCity = 0;
            model.setCityInputText("");
            model.setCityInput("");
            mCityTxt.setText(null);
            getCitiesForCountry(false);
        }
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Losing focus hides the keyboard for that field. Gaining focus clears the blue highlight
        // of the last picker row.
        if (!hasFocus) {
            Utils.hideKeyboard(getContext(), view);
        } else {
            removeHighlight();
        }
    }
}
