/*
 * Lets the user add, edit or delete one work-experience entry of a CV. It reads the entry and the
 * CV id from the fragment arguments and fills the form from an existing entry. It also seeds an
 * EditExperienceModel, then keeps that model in step with each picker: industry, job role,
 * country, city, start month and end month. A country is chosen in a separate activity whose
 * result arrives in onActivityResult, and the cities for a country are fetched once and cached by
 * ISO code. Save checks the visible fields and sends the model through EditExperiencesRequest,
 * while delete sends a separate model with the delete flag set. On a 200 response either action
 * sets RESULT_OK on the host activity and finishes it.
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
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.callback.AjaxStatus;
import com.dralania.BaytApp;
import com.dralania.R;
import com.dralania.actionbar.EditInfoActivity;
import com.dralania.activites.CountriesActivity;
import com.dralania.fragments.BaseFragment;
import com.dralania.model.Country;
import com.dralania.model.EditExperienceModel;
import com.dralania.model.PrimaryCVExperiences;
import com.dralania.model.response.CitiesResponse;
import com.dralania.model.response.ProfileItemsResponse;
import com.dralania.network.AbstractRequest;
import com.dralania.network.requests.CitiesRequest;
import com.dralania.network.requests.EditExperiencesRequest;
import com.dralania.utils.DialogsManager;
import com.dralania.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.jraf.android.backport.switchwidget.Switch;

/**
 * Listens for clicks on the picker fields and the delete link, and for focus changes on the three
 * text fields; mActivity is the host EditInfoActivity, which also supplies the country list and
 * the industry and role lists.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class AddExperiencesFragment extends BaseFragment<EditInfoActivity> implements View.OnClickListener, View.OnFocusChangeListener {

    /**
     * CV id from the arguments, copied into both the save model and the delete model.
     */
    private String cvId;
    /**
     * Entry being edited; null when adding, in which case fillData leaves the form and model
     * fields empty.
     */
    private PrimaryCVExperiences mExperience;
    /**
     * Read from the "EXTRA_DELETE" argument; shows the delete link and picks the edit or add
     * analytics event after a save.
     */
    private boolean isEdit = false;
    private boolean isCityRequired = false;
    private EditText mPositionInCompanyEdt, mCompanyNameEdt, mWorkDescriptionEdt;
    private Country mSelectedCountry;
    private CitiesResponse.City mSelectedCity;
    /**
     * Keyed by country ISO code; a cached response with zero cities makes initCityDialog clear the
     * model's city instead of showing a dialog.
     */
    private HashMap<String, CitiesResponse> citiesCache = new HashMap<>();
    /**
     * Positions preselected in the single-choice dialogs, indexing the arrays taken from
     * mActivity; each stays 0 until fillData or a dialog sets it.
     */
    private int checkedIndustry = 0, checkedCountry, checkedCity = 0, checkedRole = 0;
    /**
     * Request body for save; fillData seeds it for an edit and each picker's OK handler overwrites
     * its own field.
     */
    private EditExperienceModel model;
    /**
     * Full month name and year, so a date of 1 March 2020 is shown as "March 2020" in the default
     * locale.
     */
    private SimpleDateFormat outFormat = new SimpleDateFormat("MMMM yyyy");
    private TextView mCompanyIndustryTxt, mCountryTxt, mCityTxt, mJobRoleTxt, mStartDateTxt, mEndDateTxt;
    private TextView tvDeleteExperience;
    private TextView tvErrorCompanyIndustry, tvErrorCompanyName, tvErrorCompanyPosition, tvErrorJobRole, tvErrorEndDate, tvErrorStartDate, tvErrorCountry;
    private View vSeparator;
    /**
     * Survives the round trip through the country activity, so onActivityResult knows whether to
     * open the city dialog next.
     */
    private boolean startedFromCity;
    /**
     * Id of the picker field last marked blue, so removeHighlight can reset that field's
     * background.
     */
    private int currentId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The arguments are read here, before the view exists, so fillData in onCreateView can use
        // mExperience, cvId and isEdit.
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mExperience = (PrimaryCVExperiences) args.getSerializable("EXTRA_PROFILE");
            cvId = args.getString("BAYT_EXTRA_CV_ID");
            isEdit = args.getBoolean("EXTRA_DELETE");
        }

        // Defaults for a new save; an edit then adds its stored values in fillData.
        model = new EditExperienceModel();
        model.setSectionCvId(cvId);
        model.setMultipleSection("1");
        model.setExperienceStatus("1");
        // Delete flag "0" marks this model as a save; deleteExperience builds its own model with
        // "1".
        model.setDeleteP("0");

        // Needed for onCreateOptionsMenu to add the save action.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View parent = inflater.inflate(R.layout.fragment_add_experiences, container, false);
        mPositionInCompanyEdt = (EditText) parent.findViewById(R.id.positionInCompanyEdt);
        mCompanyNameEdt = (EditText) parent.findViewById(R.id.companyNameEdt);
        mWorkDescriptionEdt = (EditText) parent.findViewById(R.id.workDescriptionEdt);

        mCompanyIndustryTxt = (TextView) parent.findViewById(R.id.companyIndustryTxt);
        mCompanyIndustryTxt.setOnClickListener(this);
        mCountryTxt = (TextView) parent.findViewById(R.id.countryTxt);
        mCountryTxt.setOnClickListener(this);
        mCityTxt = (TextView) parent.findViewById(R.id.cityTxt);
        mCityTxt.setOnClickListener(this);
        mJobRoleTxt = (TextView) parent.findViewById(R.id.jobRoleTxt);
        mJobRoleTxt.setOnClickListener(this);
        mStartDateTxt = (TextView) parent.findViewById(R.id.startDateTxt);
        mStartDateTxt.setOnClickListener(this);
        mEndDateTxt = (TextView) parent.findViewById(R.id.endDateTxt);
        mEndDateTxt.setOnClickListener(this);

        tvDeleteExperience = (TextView) parent.findViewById(R.id.tvDeleteExperience);
        tvDeleteExperience.setOnClickListener(this);

        vSeparator = parent.findViewById(R.id.vSeparator);

        tvErrorCompanyIndustry = (TextView) parent.findViewById(R.id.tvErrorCompanyIndustry);
        tvErrorCompanyName = (TextView) parent.findViewById(R.id.tvErrorCompanyName);
        tvErrorCompanyPosition = (TextView) parent.findViewById(R.id.tvErrorCompanyPosition);
        tvErrorJobRole = (TextView) parent.findViewById(R.id.tvErrorJobRole);
        tvErrorEndDate = (TextView) parent.findViewById(R.id.tvErrorEndDate);
        tvErrorStartDate = (TextView) parent.findViewById(R.id.tvErrorStartDate);
        tvErrorCountry = (TextView) parent.findViewById(R.id.tvErrorCountry);
        // The delete link and its separator appear only for an existing entry, since a new one has
        // nothing to delete.
        if (isEdit) {
            vSeparator.setVisibility(View.VISIBLE);
            tvDeleteExperience.setVisibility(View.VISIBLE);
        }
        // fillData writes into the views, so it must run after every findViewById above has bound
        // them.
        fillData();
        initActionBar();
        hideKeyboardOnFocusLose();

        NestedScrollView scrollView = (NestedScrollView) findViewById(parent, R.id.sv);

        // Any scroll closes the soft keyboard, so it does not stay open over the fields the user
        // scrolls to.
        scrollView.setOnScrollChangeListener(
                new NestedScrollView.OnScrollChangeListener() {
                    @Override
                    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                        Utils.hideKeyboard(getActivity());
                    }
                }
        );
        return parent;
    }

    /**
     * Sends the focus changes of the three free-text fields to onFocusChange.
     */
    private void hideKeyboardOnFocusLose() {
        mCompanyNameEdt.setOnFocusChangeListener(this);
        mPositionInCompanyEdt.setOnFocusChangeListener(this);
        mWorkDescriptionEdt.setOnFocusChangeListener(this);
    }

    /**
     * For an existing entry, fills the fields and finds the list positions for the dialogs. It
     * starts a silent city fetch and copies the stored values into the model, so fields the user
     * does not touch are saved with their stored ids.
     */
    private void fillData() {
        if (mExperience != null) {
            mPositionInCompanyEdt.setText(mExperience.getPosition());
            mCompanyNameEdt.setText(mExperience.getCompany_name());

            // The placeholder text "no description", in any case, is left out so the field stays
            // empty.
            if (!mExperience.getDescription().equalsIgnoreCase("no description"))
                mWorkDescriptionEdt.setText(mExperience.getDescription());

            // The label shows getIndustry_id, while the dialog position below is matched against
            // getIndustryIdOrg.
            mCompanyIndustryTxt.setText(mExperience.getIndustry_id());
            mCountryTxt.setText(mExperience.getCountryRich().getCountry());
            mCityTxt.setText(mExperience.getCountryRich().getCity());
            mJobRoleTxt.setText(mExperience.getRoles_list());

            // If the stored year or month does not parse, the start field stays blank, and save
            // then reports it as missing.
            try {
                int y = Integer.parseInt(mExperience.getStart_year());
                int m = Integer.parseInt(mExperience.getStart_month());
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.YEAR, y);
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                // Calendar months run from 0, stored months from 1: a stored month of 3 becomes
                // MONTH 2, shown as March. The day is set to 1, which "MMMM yyyy" does not
                // show.
                calendar.set(Calendar.MONTH, m - 1);
                mStartDateTxt.setText(outFormat.format(calendar.getTime()));
            } catch (Exception e) {

            }

            try {
                // The end year "9999" stands for the present and shows the present label instead
                // of a date; showEndDateDialog writes the same value when its switch is on.
                if (mExperience.getEnd_year().equalsIgnoreCase("9999")) {
                    mEndDateTxt.setText(getString(R.string.cv_present));
                } else {
                    int y = Integer.parseInt(mExperience.getEnd_year());
                    int m = Integer.parseInt(mExperience.getEnd_month());
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(Calendar.YEAR, y);
                    calendar.set(Calendar.DAY_OF_MONTH, 1);
                    calendar.set(Calendar.MONTH, m - 1);
                    mEndDateTxt.setText(outFormat.format(calendar.getTime()));
                }
            } catch (Exception e) {

            }

            // Finds the stored country by ISO code, ignoring case; the break keeps the first
            // match, and with no match mSelectedCountry stays null and no cities are fetched.
            Country[] countries = mActivity.getCountries().getCountries();

            for (int i = 0; i < countries.length; i++) {
                if (countries[i].getIso().equalsIgnoreCase(mExperience.getCountryRich().getCountryCode())) {
                    mSelectedCountry = countries[i];
                    checkedCountry = i;
                    break;
                }
            }

            ProfileItemsResponse.Node[] nodes = mActivity.getProfileItems().getData().getJobCategory();

            // There is no break here, so the last matching id wins; with no match checkedIndustry
            // stays 0.
            for (int i = 0; i < nodes.length; i++) {
                if (nodes[i].getId().equalsIgnoreCase(mExperience.getIndustryIdOrg()))
                    checkedIndustry = i;
            }

            ProfileItemsResponse.Node[] roles = mActivity.getProfileItems().getData().getJobRole();

            for (int i = 0; i < roles.length; i++) {
                if (roles[i].getId().equalsIgnoreCase(mExperience.getRolesListOrg()))
                    checkedRole = i;
            }

            // With showDialog false the fetch only fills the cache and preselects the stored
            // city's position.
            if (mSelectedCountry != null)
                getCitiesForCountry(false);

            model.setxId(mExperience.getId());
            model.setCompanyName(mExperience.getCompany_name());
            model.setFormalTitle(mExperience.getPosition());
            model.setStartMonth(mExperience.getStart_month());
            model.setStartYear(mExperience.getStart_year());
            model.setEndMonth(mExperience.getEnd_month());
            model.setEndYear(mExperience.getEnd_year());
            model.setCompanyCountry(mExperience.getCountryRich().getCountryCode());
            // The city value has the form "country,city,0", so a country code "AE" and a city code
            // "12" give "AE,12,0"; a choice in the city dialog replaces it with that city's
            // getIso.
            model.setCompanyCity(mExperience.getCountryRich().getCountryCode() + "," + mExperience.getCountryRich().getCityCode() + ",0");
            model.setJobFunction(mExperience.getRolesListOrg());
            model.setIndustryList(mExperience.getIndustryIdOrg());
            // The stored description is copied as is, but save always overwrites it from the text
            // field, so the placeholder becomes "" unless the user types something.
            model.setDescription(mExperience.getDescription());
        }

    }

    private void initActionBar() {
        ActionBar actionBar = mActivity.getSupportActionBar();
        // Sets the title and turns on the home button for this screen.
        actionBar.setTitle(R.string.experiences);
        actionBar.setHomeButtonEnabled(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.cv_editor, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean z;

        // Only the save action is handled here and consumed; every other item goes to the base
        // class.
        if (item.getItemId() == R.id.action_save) {
            save();
            z = true;
        } else {
            z = super.onOptionsItemSelected(item);
        }

        return z;
    }

    @Override
    public void onClick(View v) {
        // The city field goes through initCityDialog(true), which opens the country activity first
        // when no country is chosen yet.
        switch (v.getId()) {
            case R.id.jobRoleTxt:
                showRoleDialog();
                break;
            case R.id.countryTxt:
                showCountryPicker(false);
                break;
            case R.id.companyIndustryTxt:
                showIndustryDialog();
                break;
            case R.id.startDateTxt:
                showStartDateDialog();
                break;
            case R.id.endDateTxt:
                showEndDateDialog();
                break;
            case R.id.tvDeleteExperience:
                deleteExperience(false);
                break;
            case R.id.cityTxt:
                initCityDialog(true);
                break;
        }

        // Runs after every click, but highlightSelectedView ignores the city field and the delete
        // link because they are not in its list.
        highlightSelectedView(v.getId());
    }

    /**
     * Moves focus from any text field to the container R.id.ll, so the picker field can take the
     * blue background. It then resets the previous field's background.
     */
    private void highlightSelectedView(int id) {
        List<Integer> viewsToHighlight = Arrays.asList(R.id.companyIndustryTxt, R.id.countryTxt, R.id.jobRoleTxt, R.id.startDateTxt, R.id.endDateTxt);
        if (viewsToHighlight.contains(id)) {
            if (mActivity.getCurrentFocus() != null) {
                mActivity.getCurrentFocus().clearFocus();
                getView().findViewById(R.id.ll).requestFocus();
            }
            removeHighlight();
            getView().findViewById(id).setBackgroundResource(R.drawable.et_blue);
            currentId = id;
        }
    }

    /**
     * Also called when a text field gains focus, so only one field looks active at a time.
     */
    private void removeHighlight() {
        View view = getView().findViewById(currentId);
        if (view != null)
            view.setBackgroundResource(R.drawable.et_bbb);
    }

    /**
     * Works in two steps: false shows a confirmation dialog, and the dialog's delete button calls
     * back with true to send the request.
     */
    private void deleteExperience(boolean confirmed) {
        if (confirmed) {
            // A fresh model holding only the CV id, the entry id and delete flag "1", so unsaved
            // edits in the form are not sent with the delete.
            EditExperienceModel modelEx = new EditExperienceModel();
            modelEx.setSectionCvId(cvId);
            modelEx.setxId(mExperience.getId());
            modelEx.setDeleteP("1");
            new EditExperiencesRequest(mActivity, DialogsManager.showProgressDialog(mActivity), modelEx) {
                @Override
                public void onCallBack(String url, String result, AjaxStatus status) {
                    if (status.getCode() == 200) {
                        BaytApp.trackUIEvent(AddExperiencesFragment.this.mActivity, "delete_work_experience");
                        ((EditInfoActivity) AddExperiencesFragment.this.mActivity).setResult(Activity.RESULT_OK);
                        ((EditInfoActivity) AddExperiencesFragment.this.mActivity).finish();
                    } else {
                        // The retry dialog is given this request object, so a retry sends the same
                        // delete again.
                        DialogsManager.showRetryDialog(AddExperiencesFragment.this.getActivity(), this, AbstractRequest.RequestType.EXECUTE);
                    }
                }
            }.execute();
        } else {
            final Dialog dialog = new Dialog(mActivity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_delete);
            ((TextView) dialog.findViewById(R.id.tvTitle)).setText(getString(R.string.are_you_sure_you_want_to_delete_profile, mExperience.getPosition() + " " + mActivity.getString(R.string.at_) + " " + mExperience.getCompany_name(), getString(R.string.experiences).toLowerCase()));
            dialog.findViewById(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.findViewById(R.id.tvDelete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The request is started before the dialog is dismissed; the progress dialog
                    // comes from DialogsManager.
                    deleteExperience(true);
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    public void showCountryPicker(boolean startedFromCity) {
        this.startedFromCity = startedFromCity;
        // Passes the current ISO code, or null, so the country list can mark the chosen country;
        // request code 165 is the one onActivityResult checks.
        CountriesActivity.startForResult(mSelectedCountry == null ? null : mSelectedCountry.getIso(), this, 165);
    }

    private void showIndustryDialog() {
        AlertDialog.Builder builder;
        // Below API 14 the builder is built without the device-default light theme; the same split
        // recurs in every dialog here.
        if (Build.VERSION.SDK_INT < 14) {
            builder = new AlertDialog.Builder(getActivity());
        } else {
            builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        }
        final ProfileItemsResponse.Node[] nodes = mActivity.getProfileItems().getData().getJobCategory();
        String[] array = new String[nodes.length];
        for (int i = 0; i < array.length; i++) {
            array[i] = nodes[i].getText();
        }
        // The item listener is null, so a tap only moves the check; the choice is read when OK is
        // pressed, and cancel leaves checkedIndustry unchanged.
        builder.setTitle(getString(R.string.add_company_industry)).setSingleChoiceItems(array, checkedIndustry, null).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                // The checked position comes from the dialog's list view, since no item listener
                // stored it.
                checkedIndustry = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
                mCompanyIndustryTxt.setText(nodes[checkedIndustry].getText());
                model.setIndustryList(nodes[checkedIndustry].getId());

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
     * Chooses from the in-memory country list. On OK it sets the country, resets the city position
     * and selection, and hands off to initCityDialog with the caller's flag.
     */
    private void showCountryDialog(final boolean showCityDialog) {
        AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT < 14) {
            builder = new AlertDialog.Builder(getActivity());
        } else {
            builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        }
        final Country[] countries = mActivity.getCountries().getCountries();
        String[] array = new String[countries.length];
        for (int i = 0; i < array.length; i++) {
            array[i] = countries[i].getName();
        }
        builder.setTitle(getString(R.string.add_edit_country)).setSingleChoiceItems(array, checkedCountry, null).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                // Same read-on-OK pattern as the industry dialog; the ISO code goes to the model
                // and the name to the label.
                checkedCountry = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
                mSelectedCountry = countries[checkedCountry];
                model.setCompanyCountry(mSelectedCountry.getIso());
                mCountryTxt.setText(mSelectedCountry.getName());
                mSelectedCity = null;
                checkedCity = 0;
                initCityDialog(showCityDialog);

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
     * Covers three cases. Without a country it opens the country activity and marks it as started
     * from the city field. With cached cities it either clears the city or shows the city dialog.
     * On a cache miss it fetches first.
     */
    private void initCityDialog(final boolean showDialog) {
        if (mSelectedCountry == null) {
            showCountryPicker(true);
        } else {
            if (citiesCache.containsKey(mSelectedCountry.getIso())) {
                CitiesResponse citiesResponse = citiesCache.get(mSelectedCountry.getIso());
                // A country with no cities clears the model's city, and no dialog is shown even
                // when showDialog is true.
                if (citiesResponse.getCities().length <= 0) {
                    isCityRequired = false;
                    model.setCompanyCity("");
                } else {
                    if (showDialog) {
                        AlertDialog.Builder builder;
                        if (Build.VERSION.SDK_INT < 14) {
                            builder = new AlertDialog.Builder(getActivity());
                        } else {
                            builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
                        }
                        final CitiesResponse.City[] cities = citiesResponse.getCities();
                        String[] array = new String[cities.length];
                        for (int i = 0; i < array.length; i++) {
                            array[i] = cities[i].getName();
                        }
                        builder.setTitle(getString(R.string.edit_city)).setSingleChoiceItems(array, checkedCity, null).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                checkedCity = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
                                mSelectedCity = cities[checkedCity];
                                // The chosen city's getIso replaces the whole city value,
                                // including the "country,city,0" form set by fillData.
                                model.setCompanyCity(mSelectedCity.getIso());
                                mCityTxt.setText(mSelectedCity.getName());

                                dialog.dismiss();
                            }
                        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                            }
                        }).show();
                    }
                }
            } else getCitiesForCountry(showDialog);
        }
    }

    /**
     * Shows a progress dialog and requests the cities of mSelectedCountry; with no country it does
     * nothing.
     */
    private void getCitiesForCountry(final boolean showDialog) {
        if (mSelectedCountry != null) {
            Dialog d = DialogsManager.showProgressDialog(mActivity);
            new CitiesRequest(mActivity, d, mSelectedCountry.getIso()) {

                @Override
                public void onCallBack(String url, CitiesResponse result, AjaxStatus status) {
                    if (result != null) {
                        // The cache key is read from mSelectedCountry when the response arrives.
                        citiesCache.put(mSelectedCountry.getIso(), result);
                        if (showDialog) {
                            // Calling back in now hits the cache, so the city dialog opens with
                            // the fetched list.
                            initCityDialog(showDialog);
                        } else {
                            CitiesResponse.City[] city = result.getCities();
                            if (city.length <= 0) {
                                isCityRequired = false;
                                AddExperiencesFragment.this.model.setCompanyCity("");
                            } else if (mExperience != null) {
                                // preselect the city of the experience being edited
                                for (int i = 0; i < city.length; i++) {
                                    // Matches by city name, ignoring case; the last match wins and
                                    // becomes the preselected position in the city dialog.
                                    if (city[i].getName().equalsIgnoreCase(mExperience.getCountryRich().getCity()))
                                        checkedCity = i;
                                }
                            }
                        }
                    } else {// show retry dialog
                        // A failed fetch offers a retry only when the user asked for the city
                        // dialog; a background fetch from fillData fails silently.
                        if (showDialog)
                            DialogsManager.showRetryDialog(AddExperiencesFragment.this.mActivity, this, AbstractRequest.RequestType.EXECUTE);
                    }
                }

            }.execute();
        }
    }

    /**
     * Same pattern as the industry dialog, over the job-role list; on OK the role's id goes to the
     * model's job function.
     */
    private void showRoleDialog() {
        AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT < 14) {
            builder = new AlertDialog.Builder(getActivity());
        } else {
            builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        }
        final ProfileItemsResponse.Node[] nodes = mActivity.getProfileItems().getData().getJobRole();
        String[] array = new String[nodes.length];
        for (int i = 0; i < array.length; i++) {
            array[i] = nodes[i].getText();
        }
        builder.setTitle(getString(R.string.add_job_role)).setSingleChoiceItems(array, checkedRole, null).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                checkedRole = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
                mJobRoleTxt.setText(nodes[checkedRole].getText());
                model.setJobFunction(nodes[checkedRole].getId());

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
     * Opens the start-month picker. It starts from the model's stored start when that parses, and
     * from today when it does not, including for a new entry.
     */
    private void showStartDateDialog() {
        Calendar calendar;
        int sYear, sMonth, sDay;
        try {
            sYear = Integer.parseInt(model.getStartYear());
            // The stored month is 1-based and the picker's is 0-based, so a stored "03" opens the
            // picker on MONTH 2, which is March.
            sMonth = Integer.parseInt(model.getStartMonth()) - 1;
            sDay = 1;
        } catch (Exception e) {
            calendar = Calendar.getInstance();
            sYear = calendar.get(Calendar.YEAR);
            sMonth = calendar.get(Calendar.MONTH);
            sDay = calendar.get(Calendar.DAY_OF_MONTH);
        }
        DatePickerDialog sDialog = new DatePickerDialog(mActivity, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // monthOfYear is 0-based, so March arrives as 2 and is stored as 3 through
                // Utils.getDigitWithZero.
                model.setStartMonth(Utils.getDigitWithZero(monthOfYear + 1));
                model.setStartYear(String.valueOf(year));

                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                calendar.set(Calendar.MONTH, monthOfYear);
                mStartDateTxt.setText(outFormat.format(calendar.getTime()));
            }
        }, sYear, sMonth, sDay);
        // hide the day spinner, only month and year are picked
        try {
            // If the platform picker has no view with that id, the call throws and the catch
            // leaves the day column visible.
            sDialog.getDatePicker().findViewById(Resources.getSystem().getIdentifier("day", "id", "android")).setVisibility(View.GONE);
        } catch (Exception e) {
        }

        sDialog.setTitle(R.string.add_start_date);
        sDialog.show();
    }

    /**
     * Working date of the end-month dialog, with a 0-based month; the picker's change listener
     * updates it and the set button reads it.
     */
    int year, month, day;

    /**
     * Builds a dialog from a layout that holds a switch for "present" and a date picker. The
     * switch disables the picker, and the set button writes either the "9999" year or the picked
     * month and year to the model and label.
     */
    private void showEndDateDialog() {
        LayoutInflater factory = LayoutInflater.from(mActivity);
        final View view = factory.inflate(R.layout.view_edit_experiences_edate_alert, null);
        final Switch button = (Switch) view.findViewById(R.id.toggle);
        final DatePicker datePicker = (DatePicker) view.findViewById(R.id.date);
        try {
            datePicker.findViewById(Resources.getSystem().getIdentifier("day", "id", "android")).setVisibility(View.GONE);
            // A stored end year of "9999" starts the dialog with the switch on and the picker
            // disabled.
            if (mExperience.getEnd_year() != null && mExperience.getEnd_year().equalsIgnoreCase("9999")) {
                button.setChecked(true);
                datePicker.setEnabled(false);
            }
        } catch (Exception e) {
        }

        // Only enables or disables the picker; the result is decided when the set button is
        // pressed.
        button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    datePicker.setEnabled(false);
                } else {
                    datePicker.setEnabled(true);
                }
            }
        });
        Calendar calendar;
        // A dated entry opens on its stored end month, with the stored month minus one, e.g. "11"
        // opens on MONTH 10. A present entry, or a value that does not parse, opens on today.
        if (mExperience == null || !mExperience.getEnd_year().equalsIgnoreCase("9999")) {
            try {
                year = Integer.parseInt(mExperience.getEnd_year());
                month = Integer.parseInt(mExperience.getEnd_month()) - 1;
                day = 1;
            } catch (Exception e) {
                calendar = Calendar.getInstance();
                year = calendar.get(Calendar.YEAR);
                month = calendar.get(Calendar.MONTH);
                day = calendar.get(Calendar.DAY_OF_MONTH);
            }
        } else {
            calendar = Calendar.getInstance();
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH);
            day = calendar.get(Calendar.DAY_OF_MONTH);
        }
        // init sets the start values and the listener; the fields change only when the user moves
        // the picker, so an untouched picker keeps the start values.
        datePicker.init(year, month, day, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view,
                                      int year,
                                      int monthOfYear,
                                      int dayOfMonth) {
                AddExperiencesFragment.this.year = year;
                AddExperiencesFragment.this.month = monthOfYear;
                AddExperiencesFragment.this.day = dayOfMonth;
            }
        });

        AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT < 14) {
            builder = new AlertDialog.Builder(getActivity());
        } else {
            builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        }
        Dialog dialog = builder
                .setView(view)
                .setPositiveButton(R.string.add_end_date_set, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // With the switch on, the year becomes "9999" and the month still comes
                        // from the picker's current values, plus one.
                        if (button.isChecked()) {
                            model.setEndMonth(Utils.getDigitWithZero(month + 1));
                            model.setEndYear("9999");
                            mEndDateTxt.setText(R.string.cv_present);
                        } else {
                            Calendar calendar = Calendar.getInstance();
                            calendar.set(Calendar.YEAR, year);
                            calendar.set(Calendar.DAY_OF_MONTH, day);
                            calendar.set(Calendar.MONTH, month);
                            // The saved month is the 0-based picker month plus one, so choosing
                            // November stores 11.
                            model.setEndMonth(Utils.getDigitWithZero(month + 1));
                            model.setEndYear(String.valueOf(year));
                            mEndDateTxt.setText(outFormat.format(calendar.getTime()));
                        }
                        dialog.dismiss();
                    }
                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

                    // An empty handler still closes the dialog, since AlertDialog buttons dismiss
                    // it after the listener runs.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).create();
        dialog.show();
    }

    private void save() {
        // Every check below runs even after one fails, so all missing fields show their errors at
        // once; INVISIBLE keeps each error's space in the layout.
        boolean isDone = true;
        if (mPositionInCompanyEdt.getText().toString().isEmpty()) {
            tvErrorCompanyPosition.setVisibility(View.VISIBLE);
            isDone = false;
        } else {
            // Only the two text fields are copied here; the picker values were already written to
            // the model by their dialogs.
            model.setFormalTitle(mPositionInCompanyEdt.getText().toString());
            tvErrorCompanyPosition.setVisibility(View.INVISIBLE);
        }
        if (mCompanyNameEdt.getText().toString().isEmpty()) {
            tvErrorCompanyName.setVisibility(View.VISIBLE);
            isDone = false;
        } else {
            model.setCompanyName(mCompanyNameEdt.getText().toString());
            tvErrorCompanyName.setVisibility(View.INVISIBLE);
        }


        // Picker fields are checked by their displayed text, not by the model, so a label filled
        // by fillData counts as set.
        if (mCompanyIndustryTxt.getText().toString().isEmpty()) {
            tvErrorCompanyIndustry.setVisibility(View.VISIBLE);
            isDone = false;
        } else {
            tvErrorCompanyIndustry.setVisibility(View.INVISIBLE);
        }

        if (mCountryTxt.getText().toString().isEmpty()) {
            tvErrorCountry.setVisibility(View.VISIBLE);
            isDone = false;
        } else {
            tvErrorCountry.setVisibility(View.INVISIBLE);
        }

        if (mJobRoleTxt.getText().toString().isEmpty()) {
            tvErrorJobRole.setVisibility(View.VISIBLE);
            isDone = false;
        } else {
            tvErrorJobRole.setVisibility(View.INVISIBLE);
        }
        if (mStartDateTxt.getText().toString().isEmpty()) {
            tvErrorStartDate.setVisibility(View.VISIBLE);
            isDone = false;
        } else {
            tvErrorStartDate.setVisibility(View.INVISIBLE);
        }
        if (mEndDateTxt.getText().toString().isEmpty()) {
            tvErrorEndDate.setVisibility(View.VISIBLE);
            isDone = false;
        } else {
            tvErrorEndDate.setVisibility(View.INVISIBLE);
        }
        // An empty field sends "", which also replaces a stored placeholder description.
        if (!mWorkDescriptionEdt.getText().toString().isEmpty())
            model.setDescription(mWorkDescriptionEdt.getText().toString());
        else model.setDescription("");

        // The request is sent only when every required field is filled.
        if (isDone) {
            new EditExperiencesRequest(mActivity, DialogsManager.showProgressDialog(mActivity), model) {
                @Override
                public void onCallBack(String url, String result, AjaxStatus status) {
                    if (status.getCode() == 200) {
                        if (isEdit)
                            BaytApp.trackUIEvent(AddExperiencesFragment.this.mActivity, "Update CV", "edit_work_experience", null);
                        else
                            BaytApp.trackUIEvent(AddExperiencesFragment.this.mActivity, "Update CV", "add_work_experience", null);
                        ((EditInfoActivity) AddExperiencesFragment.this.mActivity).setResult(Activity.RESULT_OK);
                        ((EditInfoActivity) AddExperiencesFragment.this.mActivity).finish();
                    } else if (status.getCode() == 400 && !TextUtils.isEmpty(status.getError())) {
                        Toast.makeText(AddExperiencesFragment.this.mActivity, status.getError(), Toast.LENGTH_LONG).show();
                    } else {
                        DialogsManager.showRetryDialog(AddExperiencesFragment.this.getActivity(), this, AbstractRequest.RequestType.EXECUTE);
                    }
                }
            }.execute();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request code 165 is handled; a cancelled country activity
        // leaves the form unchanged.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 165) {
                // The chosen country arrives as a serializable extra and replaces the current
                // selection.
                mSelectedCountry = (Country) data.getSerializableExtra("selectedCountry");
                model.setCompanyCountry(mSelectedCountry.getIso());
                mCountryTxt.setText(mSelectedCountry.getName());
                mSelectedCity = null;
                checkedCity = 0;
                // The old city belongs to the previous country, so it is cleared in both the model
                // and the label.
                model.setCompanyCity("");
                mCityTxt.setText(null);
                // The city dialog opens at once only if the user started from the city field;
                // otherwise the cities are just fetched and cached.
                initCityDialog(startedFromCity);
            }
        }
    }

    /**
     * Losing focus hides the keyboard for that field; gaining focus clears the blue mark from the
     * last picker field.
     */
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (!hasFocus) {
            Utils.hideKeyboard(getContext(), view);
        } else removeHighlight();
    }
}
