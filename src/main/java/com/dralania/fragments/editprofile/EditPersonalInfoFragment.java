/*
 * Edits the personal-information section of a CV and posts the changes to the server. onCreate
 * takes the profile from the fragment arguments, onCreateView binds the views, and fillData copies
 * the profile into those views and into a set of string fields that hold the values to submit.
 * Each picker label opens a dialog or the country screen, and confirming a choice updates both the
 * label and the matching field, while the checked* indices remember which row to preselect next
 * time. City lists are fetched per country and cached by ISO code. save() checks the required
 * labels and fields, sends a model built from the fields and EditTexts, and closes the activity
 * with RESULT_OK on a 200 reply.
 */
package com.dralania.fragments.editprofile;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.dralania.BaytApp;
import com.dralania.R;
import com.dralania.actionbar.EditInfoActivity;
import com.dralania.activites.CountriesActivity;
import com.dralania.fragments.BaseFragment;
import com.dralania.model.Country;
import com.dralania.model.EditPersonalInfoModel;
import com.dralania.model.PrimaryCV;
import com.dralania.model.response.CitiesResponse;
import com.dralania.model.response.ProfileItemsResponse;
import com.dralania.network.AbstractRequest;
import com.dralania.network.requests.CitiesRequest;
import com.dralania.network.requests.EditPersonalInfoRequest;
import com.dralania.utils.DialogsManager;
import com.dralania.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import net.simonvt.numberpicker.NumberPicker;

/**
 * Listens to clicks on the picker labels and to focus changes on the text inputs. mActivity, used
 * throughout, comes from BaseFragment typed to EditInfoActivity, and it supplies the country list,
 * the profile item lists and the ISO-to-name lookup.
 */
@SuppressLint("NewApi")
public class EditPersonalInfoFragment extends BaseFragment<EditInfoActivity> implements View.OnClickListener, View.OnFocusChangeListener {

    int activeViewId;

    private EditText etFirstName, etLastName, etFirstNameAr, etLastNameAr, etNumberOfDependents;
    private TextView tvErrorName, tvErrorBirthDate, tvErrorGender, tvErrorNationality, tvErrorCountry, tvErrorCity, tvErrorVisa, tvAddMore;
    private RadioButton rbMale, rbFemale;
    /**
     * Labels that act as picker fields: tapping one opens a dialog or the country screen, and
     * save() validates several of them by whether their text is empty.
     */
    private TextView mResidencyCountryTxt, mBirthDateTxt, mNationalityTxt, mAddNationalityTxt, mCityTxt, mVisaStatusTxt, mMaritalStatusTxt,
            mDrivingLicenseIssuedFromTxt;

    /**
     * Residence country currently chosen. It stays null until fillData matches the profile's
     * country code or the user picks one, and both the city lookups and the city check in save()
     * depend on it.
     */
    private Country mSelectedCountry;
    /**
     * City last chosen from a fetched list. It is cleared whenever the residence country changes
     * or a city is typed by hand.
     */
    private CitiesResponse.City mSelectedCity;
    /**
     * Current calendar year, set in onCreate. The age shown next to the birth date is this value
     * minus the birth year.
     */
    private int mYear;

    /**
     * Values sent by save(). fillData seeds them from the profile and the dialogs overwrite them.
     * birthMonth holds the 1-based month, while Calendar and DatePicker use 0-based months.
     */
    private String birthDay;
    private String birthMonth;
    private String birthYear;
    private String dependents;
    private String mandatoryNameLang;
    /**
     * Space-separated list of extra nationality ISO codes. The add-nationality dialog preselects
     * rows by searching it and rewrites it on OK.
     */
    private String multiNat;
    /**
     * Space-separated ISO codes of the countries a driving licence was issued in, handled the same
     * way as multiNat.
     */
    private String drivCount;
    private String maritalStatus;
    /**
     * Residence code sent on save. It is set from the profile's location code, from a chosen
     * country's ISO, or from the ISO reported by a chosen city.
     */
    private String resCountry;
    private String gender;
    /**
     * ISO code of the main nationality. It stays null when the profile's nationality name matches
     * no country in the list.
     */
    private String citizen;
    private String sectionCvId;
    private String visaStat;
    private String firstName;
    private String lastName;
    private String resCityInputText;
    private String firstNameAr;
    private String lastNameAr;

    /**
     * Fetched city lists keyed by country ISO code. A cached response with no cities makes
     * showCityDialog ask for typed text and lets save() accept an empty city.
     */
    private HashMap<String, CitiesResponse> citiesCache = new HashMap<>();
    /**
     * Row indices preselected when each single-choice dialog opens. fillData sets them from the
     * profile and each OK handler stores the confirmed row; they all start at 0, the first row.
     */
    private int checkedGender = 0;
    private int checkedNationality = 0;
    private int checkedCountry = 0;
    private int checkedCity = 0;
    private int checkedVisa = 0;
    private int checkedMarital = 0;

    private PrimaryCV mPrimaryCV;

    /**
     * Formats the birth date for the label as day, full month name and year, using the device's
     * default locale.
     */
    private SimpleDateFormat outFormat = new SimpleDateFormat("dd MMMM yyyy");
    /**
     * View id of the picker label currently drawn with the blue highlight, so removeHighlight can
     * return it to the plain background. It is 0 until a label is highlighted.
     */
    private int currentId;


    /**
     * Requires arguments carrying the profile under EXTRA_PROFILE; without arguments it throws, so
     * callers must always set them. The section id taken here identifies the CV on save, the
     * mandatory name language is fixed to "en", and setHasOptionsMenu makes the save item appear.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mPrimaryCV = (PrimaryCV) args.getSerializable("EXTRA_PROFILE");
            sectionCvId = mPrimaryCV.getPrimary_cv_id();
        } else {
            throw new IllegalStateException(" ");
        }
        mandatoryNameLang = "en";
        Calendar calendar = Calendar.getInstance();
        mYear = calendar.get(Calendar.YEAR);
        setHasOptionsMenu(true);
    }

    /**
     * Binds every view before calling fillData, which writes into them, so any new view must be
     * looked up above that call. Any scroll of the form hides the soft keyboard.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View parent = inflater.inflate(R.layout.fragment_edit_personal_info, container, false);

        etFirstName = (EditText) parent.findViewById(R.id.etFirstName);
        etLastName = (EditText) parent.findViewById(R.id.etLastName);

        etFirstNameAr = (EditText) parent.findViewById(R.id.etFirstNameAr);
        etLastNameAr = (EditText) parent.findViewById(R.id.etLastNameAr);
        tvErrorName = (TextView) parent.findViewById(R.id.tvErrorName);
        mBirthDateTxt = (TextView) parent.findViewById(R.id.birthDateTxt);
        mBirthDateTxt.setOnClickListener(this);
        rbMale = (RadioButton) parent.findViewById(R.id.rbMale);
        rbFemale = (RadioButton) parent.findViewById(R.id.rbFemale);
        tvErrorGender = (TextView) parent.findViewById(R.id.tvErrorGender);
        mNationalityTxt = (TextView) parent.findViewById(R.id.nationalityTxt);
        mNationalityTxt.setOnClickListener(this);
        mAddNationalityTxt = (TextView) parent.findViewById(R.id.addNationalityTxt);
        etNumberOfDependents = (EditText) parent.findViewById(R.id.etNumberOfDependents);
        tvAddMore = (TextView) parent.findViewById(R.id.tvAddMore);
        tvAddMore.setOnClickListener(this);
        mResidencyCountryTxt = (TextView) parent.findViewById(R.id.residencyCountryTxt);
        mResidencyCountryTxt.setOnClickListener(this);
        mCityTxt = (TextView) parent.findViewById(R.id.cityTxt);
        mCityTxt.setOnClickListener(this);
        mVisaStatusTxt = (TextView) parent.findViewById(R.id.visaStatusTxt);
        mVisaStatusTxt.setOnClickListener(this);
        mMaritalStatusTxt = (TextView) parent.findViewById(R.id.maritalStatusTxt);
        mMaritalStatusTxt.setOnClickListener(this);
        mDrivingLicenseIssuedFromTxt = (TextView) parent.findViewById(R.id.drivingLicenseIssuedFromTxt);
        mDrivingLicenseIssuedFromTxt.setOnClickListener(this);

        tvErrorBirthDate = (TextView) parent.findViewById(R.id.tvErrorBirthDate);
        tvErrorCountry = (TextView) parent.findViewById(R.id.tvErrorCountry);
        tvErrorCity = (TextView) parent.findViewById(R.id.tvErrorCity);
        tvErrorVisa = (TextView) parent.findViewById(R.id.tvErrorVisa);
        tvErrorNationality = (TextView) parent.findViewById(R.id.tvErrorNationality);

        fillData();
        initActionBar();
        hideKeyboardOnFocusLose();
        NestedScrollView scrollView = (NestedScrollView) findViewById(parent, R.id.sv);
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                Utils.hideKeyboard(getActivity());
            }
        });
        return parent;
    }

    private void setActiveView() {
    }

    /**
     * Registers this fragment as the focus listener on each text input. onFocusChange then hides
     * the keyboard when an input loses focus and clears the picker highlight when one gains it.
     */
    private void hideKeyboardOnFocusLose() {
        etFirstName.setOnFocusChangeListener(this);
        etFirstNameAr.setOnFocusChangeListener(this);
        etLastName.setOnFocusChangeListener(this);
        etLastNameAr.setOnFocusChangeListener(this);
        etNumberOfDependents.setOnFocusChangeListener(this);
    }

    /**
     * Sets the title and enables the home button. This assumes the host activity has a support
     * action bar.
     */
    private void initActionBar() {
        ActionBar actionBar = mActivity.getSupportActionBar();
        actionBar.setTitle(R.string.personal_info);
        actionBar.setHomeButtonEnabled(true);
    }

    /**
     * Copies the profile into the views and into the submit fields. Names and dependents go
     * straight into EditTexts. Codes are turned into display names through mActivity, and text
     * values stored by the profile are matched back to codes and dialog rows. The views must
     * already be bound.
     */
    private void fillData() {

        etFirstName.setText(mPrimaryCV.getFirst_names());
        etLastName.setText(mPrimaryCV.getLast_name());
        etFirstNameAr.setText(mPrimaryCV.getFirst_name_ar());
        etLastNameAr.setText(mPrimaryCV.getLast_name_ar());

        // The birth label is built only when all three parts parse as integers. Any failure leaves
        // the layout's default text in place, and save() then checks that label for emptiness.
        try {
            int y = Integer.parseInt(mPrimaryCV.getBirthdate_year());
            int m = Integer.parseInt(mPrimaryCV.getBirthdate_month());
            int d = Integer.parseInt(mPrimaryCV.getBirthdate_day());
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.YEAR, y);
            calendar.set(Calendar.DAY_OF_MONTH, d);
            // Calendar months are 0-based, so a stored month 3 becomes index 2.
            calendar.set(Calendar.MONTH, m - 1);
            // In the template, * is replaced by the formatted date and # by the age in years. The
            // age is only a year difference: for a birth year 30 below mYear it reads 30 even
            // before this year's birthday.
            String temp = getString(R.string.edit_birth_date_ref);
            temp = temp.replace("*", outFormat.format(calendar.getTime()));
            temp = temp.replace("#", String.valueOf(mYear - y));
            mBirthDateTxt.setText(temp);
        } catch (Exception ignored) {
        }
        mNationalityTxt.setText(mPrimaryCV.getNationality());

        // The extra nationalities are a space-separated ISO list. Splitting on single spaces can
        // leave empty tokens, which are skipped, and the remaining codes are turned into names
        // joined with ", ". For two codes the label reads "Name1, Name2"; with no codes temp stays
        // null and the label is cleared.
        String[] nationalities = mPrimaryCV.getMulti_nationality().trim().split(" ");
        String temp = null;
        for (int i = 0; i < nationalities.length; i++) {
            if (!nationalities[i].equalsIgnoreCase("")) {
                if (temp == null) {
                    temp = "";
                } else {
                    temp += ", ";
                }
                temp += mActivity.getNameFromIso(nationalities[i]);
            }
        }
        mAddNationalityTxt.setText(temp);
        mResidencyCountryTxt.setText(mActivity.getNameFromIso(mPrimaryCV.getResidence_country()));
        mCityTxt.setText(mPrimaryCV.getResidenceCountryRich().getCity());
        mVisaStatusTxt.setText(mPrimaryCV.getVisa_status());
        mMaritalStatusTxt.setText(mPrimaryCV.getMarital_status());
        etNumberOfDependents.setText(mPrimaryCV.getDependents());

        // Uses the same joining as for nationalities, applied to the licence country codes.
        String[] licence = mPrimaryCV.getCar_licence_country().trim().split(" ");
        String temp2 = null;
        for (int i = 0; i < licence.length; i++) {
            if (!licence[i].equalsIgnoreCase("")) {
                if (temp2 == null) {
                    temp2 = "";
                } else {
                    temp2 += ", ";
                }
                temp2 += mActivity.getNameFromIso(licence[i]);
            }
        }
        mDrivingLicenseIssuedFromTxt.setText(temp2);

        birthDay = mPrimaryCV.getBirthdate_day();
        birthMonth = mPrimaryCV.getBirthdate_month();
        birthYear = mPrimaryCV.getBirthdate_year();
        dependents = mPrimaryCV.getDependents();
        drivCount = mPrimaryCV.getCar_licence_country();
        firstName = mPrimaryCV.getFirst_names();
        lastName = mPrimaryCV.getLast_name();
        multiNat = mPrimaryCV.getMulti_nationality();
        // resCountry starts from the location code, while the country match below uses the country
        // code; both come from the profile's residence data.
        resCountry = mPrimaryCV.getResidenceCountryRich().getLocationCode();
        firstNameAr = mPrimaryCV.getFirst_name_ar();
        lastNameAr = mPrimaryCV.getLast_name_ar();
        // The typed city from the profile is kept, so it is sent back unchanged unless the user
        // edits the city.
        resCityInputText = mPrimaryCV.getResidenceCountryRich().getOtherCity();
        // Scans every country without stopping. Nationality is matched by display name and
        // residence by ISO code, so when several countries match, the last one wins. The resulting
        // indices preselect the rows of the nationality and residence dialogs.
        Country[] countries = mActivity.getCountries().getCountries();
        for (int i = 0; i < countries.length; i++) {
            if (countries[i].getName().equalsIgnoreCase(mPrimaryCV.getNationality())) {
                citizen = countries[i].getIso();
                checkedNationality = i;
            }
            if (countries[i].getIso().equalsIgnoreCase(mPrimaryCV.getResidenceCountryRich().getCountryCode())) {
                mSelectedCountry = countries[i];
                checkedCountry = i;
            }
        }
        // Fetches the residence country's cities without opening a dialog, so the cache and
        // checkedCity are ready before the user opens the city dialog.
        if (mSelectedCountry != null) {
            getCitiesForCountry(false);
        }
        // Only "male" and "female" are recognised, ignoring case. Anything else leaves both radio
        // buttons unchecked and gender null, and save() then reports the gender error until one is
        // checked.
        if (mPrimaryCV.getGender().equalsIgnoreCase("male")) {
            gender = "m";
            checkedGender = 0;
            rbMale.setChecked(true);
        } else if (mPrimaryCV.getGender().equalsIgnoreCase("female")) {
            gender = "f";
            checkedGender = 1;
            rbFemale.setChecked(true);
        }

        // Profile items map display text to ids. The profile stores marital and visa status as
        // text, so the id sent back is found by matching that text. The first match wins, and with
        // no match the id field stays null.
        ProfileItemsResponse.Node[] nodes = mActivity.getProfileItems().getData().getMaritalStatus();
        for (int i = 0; i < nodes.length; i++) {
            if (nodes[i].getText().equalsIgnoreCase(mPrimaryCV.getMarital_status())) {
                maritalStatus = nodes[i].getId();
                checkedMarital = i;
                break;
            }
        }

        ProfileItemsResponse.Node[] temps = mActivity.getProfileItems().getData().getVisaStat();
        for (int i = 0; i < temps.length; i++) {
            if (temps[i].getText().equalsIgnoreCase(mPrimaryCV.getVisa_status())) {
                visaStat = temps[i].getId();
                checkedVisa = i;
                break;
            }
        }

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.cv_editor, menu);
    }

    /**
     * Handles only the save item; every other item falls through to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_save) {
            save();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sends taps on picker labels to their dialogs. highlightSelectedView applies the blue
     * background again for the five highlightable labels and also resets the previous one. Taps on
     * the city, add-nationality and licence labels get no highlight.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.residencyCountryTxt:
                mResidencyCountryTxt.setBackgroundResource(R.drawable.et_blue);
                if (mSelectedCountry == null) {
                    // Request code 165 routes the chosen country to the residence branch of
                    // onActivityResult. The current ISO, if any, is passed so it can be
                    // preselected.
                    showCountryPicker(null, 165);
                } else {
                    showCountryPicker(mSelectedCountry.getIso(), 165);
                }
                break;
            case R.id.birthDateTxt:
                showBirthDateDialog();
                mBirthDateTxt.setBackgroundResource(R.drawable.et_blue);
                break;
            case R.id.nationalityTxt:
                // Request code 166 routes the result to the nationality branch; citizen may be
                // null when nothing matched in fillData.
                showCountryPicker(citizen, 166);
                mNationalityTxt.setBackgroundResource(R.drawable.et_blue);
                break;
            case R.id.tvAddMore:
                showAddNationalityDialog();
                break;
            case R.id.cityTxt:
                showCityDialog();
                break;
            case R.id.visaStatusTxt:
                mVisaStatusTxt.setBackgroundResource(R.drawable.et_blue);
                showVisaDialog();
                break;
            case R.id.maritalStatusTxt:
                mMaritalStatusTxt.setBackgroundResource(R.drawable.et_blue);
                showMaritalStatusDialog();
                break;
            case R.id.drivingLicenseIssuedFromTxt:
                showDrivingLicenseDialog();
                break;

            default:
                break;
        }
        highlightSelectedView(view.getId());

    }

    /**
     * Moves focus off any focused text input to the layout container with id ll, which makes that
     * input's focus listener hide the keyboard. It then moves the highlight from the previous
     * label to this one. Ids outside the list leave the highlight unchanged.
     */
    private void highlightSelectedView(int id) {
        List<Integer> viewsToHighlight = Arrays.asList(R.id.birthDateTxt, R.id.nationalityTxt, R.id.residencyCountryTxt, R.id.visaStatusTxt, R.id.maritalStatusTxt);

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
     * Returns the label recorded in currentId to the plain background; when that id finds no view,
     * nothing changes. currentId itself is not reset here.
     */
    private void removeHighlight() {
        View view = getView().findViewById(currentId);
        if (view != null) {
            view.setBackgroundResource(R.drawable.et_bbb);

        }
    }

    /**
     * Lists the visa statuses from the profile items, with the last confirmed row preselected. No
     * item listener is given, so row taps only move the check. OK reads the checked position and
     * stores the node's id for saving and its text for the label; Cancel changes nothing.
     */
    private void showVisaDialog() {
        AlertDialog.Builder builder;
        // Below API 14 the default dialog theme is used, because THEME_DEVICE_DEFAULT_LIGHT exists
        // only from API 14 on.
        if (android.os.Build.VERSION.SDK_INT < 14) {
            builder = new AlertDialog.Builder(getActivity());
        } else {
            builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        }

        final ProfileItemsResponse.Node[] nodes = mActivity.getProfileItems().getData().getVisaStat();
        final String[] array = new String[nodes.length];
        for (int i = 0; i < array.length; i++) {
            array[i] = nodes[i].getText();
        }

        builder.setTitle(getString(R.string.edit_visa_status)).setSingleChoiceItems(array, checkedVisa, null)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        checkedVisa = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
                        ProfileItemsResponse.Node mSelectedVisa = nodes[checkedVisa];
                        visaStat = mSelectedVisa.getId();
                        mVisaStatusTxt.setText(mSelectedVisa.getText());

                    }
                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * In-fragment list of residence countries, reached from showCityDialog when no country is
     * chosen yet. Its flag is passed on to getCitiesForCountry, so the city list opens once the
     * cities arrive.
     */
    private void showCountryDialog(final boolean showCityDialog) {
        AlertDialog.Builder builder;
        if (android.os.Build.VERSION.SDK_INT < 14) {
            builder = new AlertDialog.Builder(getActivity());
        } else {
            builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        }
        final Country[] countries = mActivity.getCountries().getCountries();
        final String[] array = new String[countries.length];
        for (int i = 0; i < array.length; i++) {
            array[i] = countries[i].getName();
        }
        builder.setTitle(getString(R.string.edit_residency_country)).setSingleChoiceItems(array, checkedCountry, null)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Changing the residence country clears every city value: the listed city,
                        // the typed city and the preselected row. It then fetches the new
                        // country's cities, and opens their list when showCityDialog is set.
                        checkedCountry = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
                        mSelectedCountry = countries[checkedCountry];
                        resCountry = mSelectedCountry.getIso();
                        mResidencyCountryTxt.setText(mSelectedCountry.getName());
                        mSelectedCity = null;
                        mCityTxt.setText(null);
                        resCityInputText = "";
                        checkedCity = 0;
                        getCitiesForCountry(showCityDialog);

                        dialog.dismiss();
                    }
                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * Opens the country screen for a result. The chosen Country comes back in the selectedCountry
     * extra, and onActivityResult handles it by request code.
     */
    public void showCountryPicker(String iso, int requestCode) {
        CountriesActivity.startForResult(iso, this, requestCode);
    }

    /**
     * Chooses how to pick a city. With no country it asks for one first. With cached cities it
     * shows a free-text entry when the list is empty, or a single-choice list otherwise. With no
     * cache entry it fetches the list with showDialog set, and the callback calls this method
     * again, which then finds the cache.
     */
    private void showCityDialog() {

        if (mSelectedCountry == null) {
            showCountryDialog(true);
        } else {
            if (citiesCache.containsKey(mSelectedCountry.getIso())) {
                final CitiesResponse citiesResponse = citiesCache.get(mSelectedCountry.getIso());
                if (citiesResponse.getCities().length <= 0) {
                    // A typed city clears any listed city and goes into resCityInputText, which
                    // save() sends. The entry starts with the previously typed text.
                    DialogsManager.showEntryDialog(mActivity, getString(R.string.edit_city), resCityInputText, new DialogsManager.EntryListener() {
                        @Override
                        public void onDone(String result) {
                            mSelectedCity = null;
                            mCityTxt.setText(result);
                            resCityInputText = result;
                        }
                    });
                } else {
                    AlertDialog.Builder builder;
                    if (android.os.Build.VERSION.SDK_INT < 14) {
                        builder = new AlertDialog.Builder(getActivity());
                    } else {
                        builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
                    }

                    final CitiesResponse.City[] cities = citiesResponse.getCities();
                    String[] array = new String[cities.length];
                    for (int i = 0; i < array.length; i++) {
                        array[i] = cities[i].getName();
                    }

                    // Opens on checkedCity, which is 0 after a country change, or the profile's
                    // city row after a background fetch for the profile's own country.
                    builder.setTitle(getString(R.string.edit_city)).setSingleChoiceItems(array, checkedCity, null)
                            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    // resCountry is overwritten with the ISO reported by the city,
                                    // so the saved residence code comes from the city entry rather
                                    // than from the country.
                                    checkedCity = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
                                    mSelectedCity = cities[checkedCity];
                                    resCountry = mSelectedCity.getIso();
                                    mCityTxt.setText(mSelectedCity.getName());
                                    dialog.dismiss();
                                }
                            }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                        }
                    }).show();
                }


            } else {
                getCitiesForCountry(true);

            }
        }

    }

    /**
     * Requests the selected country's cities while showing a progress dialog, and caches any
     * non-null result under the country's ISO. With showDialog set it goes on to showCityDialog,
     * or offers a retry on failure. Without it, failures show nothing.
     */
    private void getCitiesForCountry(final boolean showDialog) {
        if (mSelectedCountry != null) {
            Dialog d = DialogsManager.showProgressDialog(mActivity);
            new CitiesRequest(mActivity, d, mSelectedCountry.getIso()) {

                @Override
                public void onCallBack(String url, CitiesResponse result, AjaxStatus status) {
                    if (result != null) {
                        citiesCache.put(mSelectedCountry.getIso(), result);
                        if (showDialog) {
                            showCityDialog();
                        } else if (mSelectedCountry.getIso().equalsIgnoreCase(mPrimaryCV.getResidenceCountryRich().getCountryCode())) {
                            CitiesResponse.City[] city = result.getCities();
                            if (city.length <= 0) {
                                mCityTxt.setText(mPrimaryCV.getResidenceCountryRich().getOtherCity());
                            } else {
                                for (int i = 0; i < city.length; i++) {
                                    if (city[i].getName().equalsIgnoreCase(mPrimaryCV.getResidenceCountryRich().getCity())) {
                                        checkedCity = i;
                                    }

                                }
                            }
                        }
                    } else {
                        if (showDialog) {
                            DialogsManager.showRetryDialog(EditPersonalInfoFragment.this.mActivity, this, AbstractRequest.RequestType.EXECUTE);
                        }
                    }
                }
            }.execute();

        }
    }


    /**
     * Start date for the picker, kept between openings; month is 0-based, as DatePickerDialog
     * expects.
     */
    int year, month, day;

    /**
     * Opens a date picker on the stored birth date, or on today when any part is missing or not a
     * number. On confirmation the listener stores day and month through Utils.getDigitWithZero,
     * with the month shifted back to 1-based, and rebuilds the label the same way fillData does.
     * Picking March gives monthOfYear 2, so the value stored comes from 3.
     */
    private void showBirthDateDialog() {
        DatePickerDialog birthDialog;
        try {
            year = Integer.parseInt(birthYear);
            month = Integer.parseInt(birthMonth) - 1;
            day = Integer.parseInt(birthDay);
        } catch (Exception e) {
            Calendar calendar = Calendar.getInstance();
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH);
            day = calendar.get(Calendar.DAY_OF_MONTH);
        }

        // The two branches differ only in the theme passed to the dialog.
        if (android.os.Build.VERSION.SDK_INT < 14) {
            birthDialog = new DatePickerDialog(mActivity, android.R.style.Widget, new DatePickerDialog.OnDateSetListener() {
                // The year parameter shadows the year field, so birthYear and the age use the
                // picked year.
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    String temp = getString(R.string.edit_birth_date_ref);
                    birthDay = Utils.getDigitWithZero(dayOfMonth);
                    birthMonth = Utils.getDigitWithZero(monthOfYear + 1);
                    birthYear = String.valueOf(year);
                    try {
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(Calendar.YEAR, year);
                        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        calendar.set(Calendar.MONTH, monthOfYear);
                        temp = temp.replace("*", outFormat.format(calendar.getTime()));
                        temp = temp.replace("#", String.valueOf(mYear - year));
                    } catch (Exception ignored) {
                    }
                    mBirthDateTxt.setText(temp);
                }
            }, year, month, day);
        } else {
            birthDialog = new DatePickerDialog(mActivity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT, new DatePickerDialog.OnDateSetListener() {
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    String temp = getString(R.string.edit_birth_date_ref);
                    birthDay = Utils.getDigitWithZero(dayOfMonth);
                    birthMonth = Utils.getDigitWithZero(monthOfYear + 1);
                    birthYear = String.valueOf(year);
                    try {
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(Calendar.YEAR, year);
                        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        calendar.set(Calendar.MONTH, monthOfYear);
                        temp = temp.replace("*", outFormat.format(calendar.getTime()));
                        temp = temp.replace("#", String.valueOf(mYear - year));
                    } catch (Exception ignored) {
                    }
                    mBirthDateTxt.setText(temp);
                }
            }, year, month, day);
        }
        birthDialog.show();
    }

    /**
     * Single-choice gender list from the edit_genders array. Row 0 maps to "m" and any other row
     * to "f". It updates only gender and checkedGender, not the radio buttons, and save()
     * recomputes gender from the radio buttons anyway.
     */
    private void showGenderDialog() {
        final String[] array = getResources().getStringArray(R.array.edit_genders);
        AlertDialog.Builder builder;
        if (android.os.Build.VERSION.SDK_INT < 14) {
            builder = new AlertDialog.Builder(getActivity());
        } else {
            builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        }

        builder.setTitle(getString(R.string.edit_gender)).setSingleChoiceItems(array, checkedGender, null)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        checkedGender = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
                        if (checkedGender == 0) {
                            gender = "m";
                        } else {
                            gender = "f";
                        }
                        dialog.dismiss();
                    }
                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * In-list alternative to the country screen for the main nationality. OK stores the chosen
     * country's ISO in citizen and its name in the label.
     */
    private void showNationalityDialog() {
        AlertDialog.Builder builder;
        if (android.os.Build.VERSION.SDK_INT < 14) {
            builder = new AlertDialog.Builder(getActivity());
        } else {
            builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        }
        final Country[] countries = mActivity.getCountries().getCountries();
        String[] array = new String[countries.length];
        for (int i = 0; i < array.length; i++) {
            array[i] = countries[i].getName();
        }
        builder.setTitle(getString(R.string.edit_nationality)).setSingleChoiceItems(array, checkedNationality, null)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        checkedNationality = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
                        citizen = countries[checkedNationality].getIso();
                        mNationalityTxt.setText(countries[checkedNationality].getName());
                        dialog.dismiss();
                    }
                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * Multi-choice list of all countries for extra nationalities. Rows whose ISO code occurs in
     * multiNat start checked, and the listener keeps the local list of checked countries in step
     * with taps. That local list shadows the int field checkedCountry.
     */
    private void showAddNationalityDialog() {
        AlertDialog.Builder builder;
        if (android.os.Build.VERSION.SDK_INT < 14) {
            builder = new AlertDialog.Builder(getActivity());
        } else {
            builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        }

        final Country[] countries = mActivity.getCountries().getCountries();
        String[] array = new String[countries.length];
        boolean[] checkedItems = new boolean[countries.length];
        final ArrayList<Country> checkedCountry = new ArrayList<>();
        for (int i = 0; i < array.length; i++) {
            array[i] = countries[i].getName();
            // The test is a substring search on the whole string, not a match on separate tokens.
            if (multiNat != null && multiNat.contains(countries[i].getIso())) {
                checkedItems[i] = true;
                checkedCountry.add(countries[i]);
            } else {
                checkedItems[i] = false;
            }
        }


        DialogInterface.OnMultiChoiceClickListener listener = new DialogInterface.OnMultiChoiceClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                if (isChecked) {
                    checkedCountry.add(countries[which]);
                } else {
                    checkedCountry.remove(countries[which]);
                }
            }
        };
        final AlertDialog dialog = builder
                .setTitle(getString(R.string.edit_add_nationality))
                .setMultiChoiceItems(array, checkedItems, listener)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    // Rebuilds names and codes from the checked list in its own order: preselected
                    // countries in list order first, then later taps. Two checks give "Name1,
                    // Name2" for the label and "C1 C2" for multiNat. With none checked, both stay
                    // null, so multiNat becomes null.
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        String map = null;
                        String iso = null;
                        for (Country object : checkedCountry) {
                            if (map == null) {
                                map = "";
                                iso = "";
                            } else {
                                map += ", ";
                                iso += " ";
                            }
                            map += object.getName();
                            iso += object.getIso();
                        }
                        mAddNationalityTxt.setText(map);
                        multiNat = iso;
                        dialog.dismiss();
                    }
                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                }).create();
        dialog.show();
    }

    /**
     * Same pattern as the visa dialog, applied to marital status.
     */
    private void showMaritalStatusDialog() {
        AlertDialog.Builder builder;
        if (android.os.Build.VERSION.SDK_INT < 14) {
            builder = new AlertDialog.Builder(getActivity());
        } else {
            builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        }

        final ProfileItemsResponse.Node[] nodes = mActivity.getProfileItems().getData().getMaritalStatus();
        String[] array = new String[nodes.length];
        for (int i = 0; i < array.length; i++) {
            array[i] = nodes[i].getText();
        }
        builder.setTitle(getString(R.string.edit_marital_status)).setSingleChoiceItems(array, checkedMarital, null)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        checkedMarital = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
                        ProfileItemsResponse.Node node = nodes[checkedMarital];
                        maritalStatus = node.getId();
                        mMaritalStatusTxt.setText(node.getText());
                        dialog.dismiss();
                    }
                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * Number picker from 0 to 20, started on the parsed dependents value when it parses. Save
     * stores the value only in the dependents field, while save() sends the text of the dependents
     * EditText.
     */
    private void showNoDependentsDialog() {
        View npView = View.inflate(mActivity, R.layout.view_edit_no_dependents_alert, null);
        final NumberPicker np = (NumberPicker) npView.findViewById(R.id.numberPicker);
        np.setMaxValue(20);
        np.setMinValue(0);
        np.setFocusable(true);
        np.setFocusableInTouchMode(true);
        // A non-numeric or null value makes parseInt throw, which leaves the picker at its initial
        // value.
        try {
            np.setValue(Integer.parseInt(dependents));
        } catch (Exception ignored) {
        }


        np.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {

            }
        });
        AlertDialog.Builder alert;
        if (android.os.Build.VERSION.SDK_INT < 14) {
            alert = new AlertDialog.Builder(getActivity());
        } else {
            alert = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        }

        alert.setTitle(R.string.edit_no_dependents).setView(npView)
                .setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dependents = String.valueOf(np.getValue());
                    }
                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * Same multi-choice flow as the add-nationality dialog, writing the licence label and
     * drivCount.
     */
    private void showDrivingLicenseDialog() {

        AlertDialog.Builder builder;
        if (android.os.Build.VERSION.SDK_INT < 14) {
            builder = new AlertDialog.Builder(getActivity());
        } else {
            builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        }

        final Country[] countries = mActivity.getCountries().getCountries();
        final ArrayList<Country> checkedCountry = new ArrayList<>();
        String[] array = new String[countries.length];
        boolean[] checkedItems = new boolean[countries.length];

        for (int i = 0; i < array.length; i++) {
            array[i] = countries[i].getName();
            if (drivCount != null && drivCount.contains(countries[i].getIso())) {
                checkedItems[i] = true;
                checkedCountry.add(countries[i]);
            } else {
                checkedItems[i] = false;
            }

        }

        DialogInterface.OnMultiChoiceClickListener listener = new DialogInterface.OnMultiChoiceClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                if (isChecked) {
                    checkedCountry.add(countries[which]);
                } else {
                    checkedCountry.remove(countries[which]);
                }
            }
        };
        final AlertDialog dialog = builder
                .setTitle(getString(R.string.edit_driving_issued))
                .setMultiChoiceItems(array, checkedItems, listener)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        String map = null;
                        String iso = null;
                        for (Country object : checkedCountry) {
                            if (map == null) {
                                map = "";
                                iso = "";
                            } else {
                                map += ", ";
                                iso += " ";
                            }
                            map += object.getName();
                            iso += object.getIso();
                        }
                        mDrivingLicenseIssuedFromTxt.setText(map);
                        drivCount = iso;
                        dialog.dismiss();
                    }
                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                }).create();
        dialog.show();
    }


    /**
     * Edits first and last name together in a shared three-field layout, with the third field
     * hidden. Both must be non-empty to be stored; otherwise both fields become null. save() reads
     * the name EditTexts, not these fields.
     */
    private void showFullNameDialog() {
        View view = View.inflate(mActivity, R.layout.view_edit_info_alert, null);
        final EditText firstEdt = (EditText) view.findViewById(R.id.firstEdt);
        firstEdt.setHint(R.string.edit_first_name);
        firstEdt.setText(firstName);
        final EditText secondEdt = (EditText) view.findViewById(R.id.secondEdt);
        secondEdt.setHint(R.string.edit_last_name);
        secondEdt.setText(lastName);
        EditText thirdEdt = (EditText) view.findViewById(R.id.thirdEdt);
        thirdEdt.setVisibility(View.GONE);
        AlertDialog.Builder alert;
        if (android.os.Build.VERSION.SDK_INT < 14) {
            alert = new AlertDialog.Builder(getActivity());
        } else {
            alert = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        }

        alert.setTitle(R.string.edit_full_name).setView(view)
                .setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        if (!firstEdt.getText().toString().isEmpty() && !secondEdt.getText().toString().isEmpty()) {
                            firstName = firstEdt.getText().toString();
                            lastName = secondEdt.getText().toString();
                        } else {
                            firstName = null;
                            lastName = null;
                        }
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * Same as showFullNameDialog, applied to firstNameAr and lastNameAr.
     */
    private void showFullNameArDialog() {
        View view = View.inflate(mActivity, R.layout.view_edit_info_alert, null);
        final EditText firstEdt = (EditText) view.findViewById(R.id.firstEdt);
        firstEdt.setHint(R.string.edit_first_name);
        firstEdt.setText(firstNameAr);
        final EditText secondEdt = (EditText) view.findViewById(R.id.secondEdt);
        secondEdt.setHint(R.string.edit_last_name);
        secondEdt.setText(lastNameAr);
        EditText thirdEdt = (EditText) view.findViewById(R.id.thirdEdt);
        thirdEdt.setVisibility(View.GONE);
        AlertDialog.Builder alert;
        if (android.os.Build.VERSION.SDK_INT < 14) {
            alert = new AlertDialog.Builder(getActivity());
        } else {
            alert = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        }

        alert.setTitle(R.string.edit_full_name_ar).setView(view)
                .setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        if (!firstEdt.getText().toString().isEmpty() && !secondEdt.getText().toString().isEmpty()) {
                            firstNameAr = firstEdt.getText().toString();
                            lastNameAr = secondEdt.getText().toString();
                        } else {
                            firstNameAr = null;
                            lastNameAr = null;
                        }
                        dialog.dismiss();
                    }
                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * Resets every error marker first, so only failures from this attempt are shown. It then runs
     * every check without stopping at the first, so all problems are flagged at once. Only when
     * all checks pass is the model built and sent.
     */
    private void save() {
        boolean isDone = true;

        tvErrorBirthDate.setVisibility(View.INVISIBLE);
        mBirthDateTxt.setBackgroundResource(R.drawable.et_bbb);
        tvErrorName.setVisibility(View.INVISIBLE);
        tvErrorGender.setVisibility(View.INVISIBLE);
        tvErrorCountry.setVisibility(View.INVISIBLE);
        tvErrorCity.setVisibility(View.INVISIBLE);
        mCityTxt.setBackgroundResource(R.drawable.et_bbb);
        tvErrorVisa.setVisibility(View.INVISIBLE);
        mVisaStatusTxt.setBackgroundResource(R.drawable.et_bbb);
        tvErrorNationality.setVisibility(View.INVISIBLE);
        mNationalityTxt.setBackgroundResource(R.drawable.et_bbb);

        // Names are required after trimming, so a name made only of spaces fails.
        if (TextUtils.isEmpty(etFirstName.getText().toString().trim())
                || TextUtils.isEmpty(etLastName.getText().toString().trim())) {
            tvErrorName.setVisibility(View.VISIBLE);
            isDone = false;
        }
        if (mBirthDateTxt.getText().toString().isEmpty()) { // use text view to get the default text (on create view)
            tvErrorBirthDate.setVisibility(View.VISIBLE);
            mBirthDateTxt.setBackgroundResource(R.drawable.et_red);
            isDone = false;
        }
        if (!(rbMale.isChecked() || rbFemale.isChecked())) {
            isDone = false;
            tvErrorGender.setVisibility(View.VISIBLE);
        } else {
            // gender is recomputed here from the radio buttons, overriding any earlier value.
            gender = rbMale.isChecked() ? "m" : "f";
        }
        if (mNationalityTxt.getText().toString().isEmpty()) { // use text view to get the default text (on create view)
            tvErrorNationality.setVisibility(View.VISIBLE);
            mNationalityTxt.setBackgroundResource(R.drawable.et_red);
            isDone = false;
        }
        // A missing residence country only shows the error text; its background is not changed.
        if (mResidencyCountryTxt.getText().toString().isEmpty()) {
            tvErrorCountry.setVisibility(View.VISIBLE);
            isDone = false;
        }

        // a city is required unless the country is known to have no city list
        if (mSelectedCountry == null || (!citiesCache.containsKey(mSelectedCountry.getIso())
                || citiesCache.get(mSelectedCountry.getIso()).getCities().length > 0) && mCityTxt.getText().toString().isEmpty()) {
            // Because && binds tighter than ||, the test reads: no country, or (no cache entry or
            // a non-empty list) together with empty city text. So with no country the error shows
            // whatever the city text is, and with a cached empty list it never shows.
            tvErrorCity.setVisibility(View.VISIBLE);
            mCityTxt.setBackgroundResource(R.drawable.et_red);
            isDone = false;
        }
        if (mVisaStatusTxt.getText().toString().isEmpty()) {
            tvErrorVisa.setVisibility(View.VISIBLE);
            mVisaStatusTxt.setBackgroundResource(R.drawable.et_red);
            isDone = false;
        }


        if (isDone) {
            EditPersonalInfoModel model = new EditPersonalInfoModel();
            model.setBirthDay(birthDay);
            model.setBirthMonth(birthMonth);
            model.setBirthYear(birthYear);
            model.setCitizen(citizen);
            // Dependents and both name pairs come from the EditTexts, trimmed; the other values
            // come from the fields set by fillData and the dialogs.
            model.setDependents(etNumberOfDependents.getText().toString().trim());
            model.setDrivCount(drivCount);
            model.setFirstNameAr(etFirstNameAr.getText().toString().trim());
            model.setFirstName(etFirstName.getText().toString().trim());
            model.setGender(gender);
            model.setLastNameAr(etLastNameAr.getText().toString().trim());
            model.setLastName(etLastName.getText().toString().trim());
            model.setMandatoryNameLang(mandatoryNameLang);
            model.setMaritalStatus(maritalStatus);
            model.setMultiNat(multiNat);
            model.setResCountry(resCountry);
            model.setSectionCvId(sectionCvId);
            model.setVisaStat(visaStat);
            model.setResCityInputText(resCityInputText);

            // The request receives a newly shown progress dialog along with the model.
            new EditPersonalInfoRequest(mActivity, DialogsManager.showProgressDialog(mActivity), model) {
                @Override
                public void onCallBack(String url, String result, AjaxStatus status) {
                    // Only status 200 counts as success. It records a UI event, sets RESULT_OK for
                    // whoever started the host activity and closes it; any other status offers a
                    // retry of this request.
                    if (status.getCode() == 200) {
                        BaytApp.trackUIEvent(EditPersonalInfoFragment.this.mActivity, "Update CV", "edit_personal_information", null);
                        EditPersonalInfoFragment.this.mActivity.setResult(Activity.RESULT_OK);
                        EditPersonalInfoFragment.this.mActivity.finish();
                    } else {
                        DialogsManager.showRetryDialog(EditPersonalInfoFragment.this.getActivity(), this, AbstractRequest.RequestType.EXECUTE);
                    }
                }
            }.execute();
        }

    }

    /**
     * Acts only on RESULT_OK, so a cancelled pick changes nothing. In that case data is expected
     * to carry the selectedCountry extra.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // A residence change resets every city value, as the residence dialog does, and
            // fetches the cities without opening a dialog. The dialog index checkedCountry is not
            // updated here.
            if (requestCode == 165) {
                mSelectedCountry = (Country) data.getSerializableExtra("selectedCountry");
                resCountry = mSelectedCountry.getIso();
                mResidencyCountryTxt.setText(mSelectedCountry.getName());
                mSelectedCity = null;
                mCityTxt.setText(null);
                resCityInputText = "";
                checkedCity = 0;
                getCitiesForCountry(false);
            } else if (requestCode == 166) {
                // Updates only citizen and the label; checkedNationality keeps its old row.
                Country country = (Country) data.getSerializableExtra("selectedCountry");
                citizen = country.getIso();
                mNationalityTxt.setText(country.getName());
            }
        }
    }

    /**
     * Losing focus hides the keyboard for that view. Gaining focus removes the blue highlight from
     * the last picker label, so only the active input looks selected.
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
