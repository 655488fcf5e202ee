/*
 * Runs the work-experience step of a CV wizard: a switch reveals the form, text views hold typed
 * text, and taps on the country, city, job role, industry and date rows open pickers whose choices
 * are kept in fields and shown in labels. Because the instance is retained, those fields outlive
 * view rebuilds, so onResume writes them back into the newly inflated views and onDestroyView
 * drops dialogs built for the old activity. Cities are fetched per country through CitiesRequest
 * and cached by ISO code, and asking for a city without a country opens the country picker first.
 * The host activity reads the results through the public getters.
 */
package com.dralania.fragments.cvbuilder;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.androidquery.util.AQUtility;
import com.dralania.R;
import com.dralania.activites.cvbuilder.CVBuilderActivity;
import com.dralania.fragments.BaseFragment;
import com.dralania.model.Country;
import com.dralania.model.response.CVBuilderItemsResponse;
import com.dralania.model.response.CitiesResponse;
import com.dralania.network.AbstractRequest;
import com.dralania.network.requests.CitiesRequest;
import com.dralania.utils.DialogsManager;

import java.util.Calendar;
import java.util.HashMap;

import org.jraf.android.backport.switchwidget.Switch;

/**
 * Choices stay set until the user changes them; the only place a choice is cleared here is a
 * country pick, which clears the city.
 */
public class CVBuilder3Fragment extends BaseFragment<CVBuilderActivity> implements View.OnClickListener {

    private Switch mExperienceSwitch;
    private TextView mCompanyNameTextView;
    private TextView mCompanyIndustryTextView;
    private TextView mCountryTextView;
    private TextView mCityTextView;
    private TextView mJobRoleTextView;
    private TextView mStartDateTextView;
    private TextView mEndDateTextView;
    private TextView mPositionTextView;
    private TextView mJobDescriptionTextView;
    /**
     * Each date dialog is built on first open and kept, so a reopen starts from the picker's last
     * position; both are nulled when the view is destroyed.
     */
    private DatePickerDialog startDialog;
    private DatePickerDialog endDialog;
    /**
     * Start date parts with a 1-based month; a year of 0 means no date is held yet, which
     * setStartDate shows as an empty label.
     */
    private int mStartDay;
    private int mStartMonth;
    private int mStartYear;
    /**
     * End date parts, encoded like the start date, except that the Present button writes 9999 into
     * all three.
     */
    private int mEndDay;
    private int mEndMonth;
    private int mEndYear;
    private Dialog countriesDialog;
    /**
     * Keyed by country ISO code; a stored entry is reused on every later city open and is not
     * fetched again.
     */
    private HashMap<String, CitiesResponse> citiesCache = new HashMap<>();
    private Dialog jobRoleDialog;
    private Dialog industryDialog;
    /**
     * Set by showCountryDialog; true when the country picker was opened because a city was asked
     * for without a country, so a country pick chains into the city picker.
     */
    private boolean mShowCityAfterCountry;
    private CitiesResponse.City mSelectedCity;
    private Country mSelectedCountry;
    private CVBuilderItemsResponse.Node mSelectedJobRole;
    private CVBuilderItemsResponse.Node mSelectedIndustry;

    public static CVBuilder3Fragment newInstance() {
        CVBuilder3Fragment fragment = new CVBuilder3Fragment();
        // Retained so the selection fields survive configuration changes while the views are
        // rebuilt.
        fragment.setRetainInstance(true);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View parent = inflater.inflate(R.layout.fragment_cv_builder_3, container, false);
        initViews(parent, savedInstanceState);
        return parent;
    }

    @Override
    protected void initViews(View parent, Bundle savedInstanceState) {
        parent.findViewById(R.id.nextTextView).setOnClickListener(this);
        parent.findViewById(R.id.previousTextView).setOnClickListener(this);

        parent.findViewById(R.id.countryLayout).setOnClickListener(this);
        parent.findViewById(R.id.cityLayout).setOnClickListener(this);
        parent.findViewById(R.id.jobRoleLayout).setOnClickListener(this);
        parent.findViewById(R.id.startDateLayout).setOnClickListener(this);
        parent.findViewById(R.id.endDateLayout).setOnClickListener(this);
        parent.findViewById(R.id.companyIndustryLayout).setOnClickListener(this);

        mPositionTextView = (TextView) findViewById(parent, R.id.positionEditText);
        mCompanyNameTextView = (TextView) findViewById(parent, R.id.companyNameEditText);
        mCompanyIndustryTextView = (TextView) findViewById(parent, R.id.companyIndustryTextView);
        mCountryTextView = (TextView) findViewById(parent, R.id.countryTextView);
        mCityTextView = (TextView) findViewById(parent, R.id.cityTextView);
        mJobRoleTextView = (TextView) findViewById(parent, R.id.jobRoleTextView);
        mStartDateTextView = (TextView) findViewById(parent, R.id.startDateTextView);
        mEndDateTextView = (TextView) findViewById(parent, R.id.endDateTextView);

        mJobDescriptionTextView = (TextView) findViewById(parent, R.id.workDescriptionEditText);


        // Final so the switch listener can toggle its visibility; the layout's starting visibility
        // is left as inflated.
        final View contentLayout = findViewById(parent, R.id.contentLayout);
        mExperienceSwitch = (Switch) findViewById(parent, R.id.experienceSwitch);
        mExperienceSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    contentLayout.setVisibility(View.VISIBLE);
                } else {
                    contentLayout.setVisibility(View.GONE);
                }
            }
        });
        mExperienceSwitch.setTextOn(getString(R.string.yes));
        mExperienceSwitch.setTextOff(getString(R.string.no));
    }

    @Override
    public void onResume() {
        // After a rebuild the views are new but the retained fields still hold the choices, so
        // each label is refilled from them here.
        super.onResume();
        setCompanyIndustry();
        setCountry();
        setCity();
        setJobRole();
        setStartDate();
        setEndDate();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The dialogs belong to the current activity, so they are built again for the next one.
        startDialog = null;
        endDialog = null;
        industryDialog = null;
        jobRoleDialog = null;
        countriesDialog = null;
    }

    private void setStartDate() {
        // Example: picking day 5 with monthOfYear 2 stores 5 and 3, and the label reads 5/3/
        // followed by the year.
        if (mStartYear > 0) {
            mStartDateTextView.setText(mStartDay + "/" + mStartMonth + "/" + mStartYear);
        } else {
            mStartDateTextView.setText(null);
        }
    }

    private void setEndDate() {
        if (mEndYear > 0) {
            // 9999 is the marker written by the Present button, so it is shown as the Present text
            // instead of a date.
            if (mEndYear == 9999) {
                mEndDateTextView.setText(R.string.cv_present);
            } else {
                mEndDateTextView.setText(mEndDay + "/" + mEndMonth + "/" + mEndYear);
            }
        } else {
            mEndDateTextView.setText(null);
        }
    }

    private void setJobRole() {
        if (mSelectedJobRole != null) {
            mJobRoleTextView.setText(mSelectedJobRole.getDisplayName());
        } else {
            mJobRoleTextView.setText(null);
        }
    }

    private void setCity() {
        if (mSelectedCity != null) {
            mCityTextView.setText(mSelectedCity.getName());
        } else {
            mCityTextView.setText(null);
        }
    }

    private void setCountry() {
        if (mSelectedCountry != null) {
            mCountryTextView.setText(mSelectedCountry.getName());
        } else {
            mCountryTextView.setText(null);
        }
    }

    private void setCompanyIndustry() {
        if (mSelectedIndustry != null) {
            mCompanyIndustryTextView.setText(mSelectedIndustry.getDisplayName());
        } else {
            mCompanyIndustryTextView.setText(null);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nextTextView:
                // Step indices go to the activity: Next moves to 3 and Previous to 1; the
                // education step's Previous returns to 2.
                mActivity.moveTo(3);
                break;

            case R.id.previousTextView:
                mActivity.moveTo(1);
                break;

            case R.id.countryLayout:
                // false: a country picked from its own row does not open the city picker
                // afterwards.
                showCountryDialog(false);
                break;

            case R.id.cityLayout:
                showCityDialog();
                break;

            case R.id.jobRoleLayout:
                showJobRoleDialog();
                break;

            case R.id.companyIndustryLayout:
                showIndustryDialog();
                break;

            case R.id.startDateLayout:
                showStartDateDialog();
                break;

            case R.id.endDateLayout:
                showEndDateDialog();
                break;
        }
    }

    private void showIndustryDialog() {
        if (industryDialog == null) {
            // The first open builds the list from the activity's loaded items; later opens show
            // the same dialog again.
            industryDialog = DialogsManager.showItemsDialog(mActivity, getString(R.string.cv_company_industry), mActivity.getItems().getData().getIndustryList(), new DialogsManager.ItemsListener() {
                @Override
                public void onItemClick(int position, Object item) {
                    // A null item leaves the current choice as it was.
                    if (item != null) {
                        mSelectedIndustry = (CVBuilderItemsResponse.Node) item;
                        setCompanyIndustry();
                    }
                }
            });
        } else {
            industryDialog.show();
        }
    }

    private void showStartDateDialog() {
        // The defaults for today are set only when no date is held yet. Later opens reuse the
        // dialog, or a rebuilt one, and start from the date it last held.
        if (startDialog == null) {
            if (mStartYear == 0) {
                final Calendar calendar = Calendar.getInstance();
                mStartYear = calendar.get(Calendar.YEAR);
                // stored months are 1-based, the picker expects 0-based
                mStartMonth = calendar.get(Calendar.MONTH) + 1;
                mStartDay = calendar.get(Calendar.DAY_OF_MONTH);
            }
            startDialog = new DatePickerDialog(mActivity, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    mStartYear = year;
                    mStartMonth = monthOfYear + 1;
                    mStartDay = dayOfMonth;

                    setStartDate();
                }
            }, mStartYear, mStartMonth - 1, mStartDay);
            startDialog.show();
        } else {
            startDialog.show();
        }
    }

    private void showEndDateDialog() {
        if (endDialog == null) {
            if (mEndYear == 0) {
                final Calendar calendar = Calendar.getInstance();
                mEndYear = calendar.get(Calendar.YEAR);
                // stored months are 1-based, the picker expects 0-based
                mEndMonth = calendar.get(Calendar.MONTH) + 1;
                mEndDay = calendar.get(Calendar.DAY_OF_MONTH);
            }
            endDialog = new DatePickerDialog(mActivity, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    mEndYear = year;
                    mEndMonth = monthOfYear + 1;
                    mEndDay = dayOfMonth;

                    setEndDate();
                }
            }, mEndYear, mEndMonth - 1, mEndDay);
            // The negative button is relabelled Present; clicking it closes the picker without
            // calling onDateSet, so only this listener changes the end date.
            endDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cv_present), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The write is posted 500 ms later through AQUtility.postDelayed; all three
                    // fields become 9999, so getEndDate returns {9999, 9999} and setEndDate shows
                    // the Present text.
                    AQUtility.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mEndYear = 9999;
                            mEndMonth = 9999;
                            mEndDay = 9999;
                            setEndDate();
                            mEndDateTextView.setText(R.string.cv_present);
                        }
                    }, 500);
                }
            });
            endDialog.show();
        } else {
            endDialog.show();
        }
    }

    private void showJobRoleDialog() {
        if (jobRoleDialog == null) {
            jobRoleDialog = DialogsManager.showItemsDialog(mActivity, getString(R.string.cv_job_role), mActivity.getItems().getData().getJobRoleList(), new DialogsManager.ItemsListener() {
                @Override
                public void onItemClick(int position, Object item) {
                    if (item != null) {
                        mSelectedJobRole = (CVBuilderItemsResponse.Node) item;
                        setJobRole();
                    }
                }
            });
        } else {
            jobRoleDialog.show();
        }
    }

    /**
     * The flag is stored on every call. The dialog is reused, and a country pick follows the
     * flag of the latest call.
     */
    private void showCountryDialog(final boolean showCityDialog) {
        mShowCityAfterCountry = showCityDialog;
        if (countriesDialog == null) {
            countriesDialog = DialogsManager.showItemsDialog(mActivity, getString(R.string.cv_country), mActivity.getCountries().getCountries(), new DialogsManager.ItemsListener() {
                @Override
                public void onItemClick(int position, Object item) {
                    if (item != null) {
                        mSelectedCountry = (Country) item;
                        setCountry();
                        // A new country invalidates a city chosen under the old one, so the city
                        // is cleared in both the field and the label.
                        mSelectedCity = null;
                        mCityTextView.setText(null);
                        if (mShowCityAfterCountry) {
                            showCityDialog();
                        }
                    }
                }
            });
        } else {
            countriesDialog.show();
        }
    }

    private void showCityDialog() {
        // Without a country there is no ISO code to look up, so the country picker opens with the
        // chain flag set and a pick comes back here.
        if (mSelectedCountry == null) {
            showCountryDialog(true);
        } else {
            if (citiesCache.containsKey(mSelectedCountry.getIso())) {
                CitiesResponse citiesResponse = citiesCache.get(mSelectedCountry.getIso());
                // Unlike the other pickers this dialog is built anew on every open, since its list
                // depends on the current country.
                DialogsManager.showItemsDialog(mActivity, getString(R.string.cv_city), citiesResponse.getCities(), new DialogsManager.ItemsListener() {
                    @Override
                    public void onItemClick(int position, Object item) {
                        if (item != null) {
                            mSelectedCity = (CitiesResponse.City) item;
                            setCity();
                        }
                    }
                });
            } else {
                // Cache miss: the request fetches the list and calls back into this method, which
                // then finds the cache entry.
                getCitiesForCountry();
            }
        }
    }

    private void getCitiesForCountry() {
        if (mSelectedCountry != null) {
            final Dialog d = DialogsManager.showProgressDialog(mActivity);
            new CitiesRequest(mActivity, d, mSelectedCountry.getIso()) {
                @Override
                public void onCallBack(String url, CitiesResponse result, AjaxStatus status) {
                    if (result != null) {
                        // Stored under the country selected at the moment the response arrives.
                        citiesCache.put(mSelectedCountry.getIso(), result);
                        showCityDialog();
                    } else {
                        // On a null result the request itself goes to the retry dialog with
                        // RequestType.EXECUTE, so a retry runs the same request again.
                        DialogsManager.showRetryDialog(CVBuilder3Fragment.this.mActivity, this, AbstractRequest.RequestType.EXECUTE);
                    }
                }
            }.execute();
        }
    }

    /**
     * Reads the live switch, so the view must exist; true means the form is visible and its fields
     * apply.
     */
    public boolean getHaveExperience() {
        return mExperienceSwitch.isChecked();
    }

    /**
     * The text views themselves are returned, and callers read the typed text from them.
     */
    public TextView getPosition() {
        return mPositionTextView;
    }

    public TextView getCompanyName() {
        return mCompanyNameTextView;
    }

    public Country getCountry() {
        return mSelectedCountry;
    }

    public CitiesResponse.City getCity() {
        return mSelectedCity;
    }

    public CVBuilderItemsResponse.Node getJobRole() {
        return mSelectedJobRole;
    }

    /**
     * Returns {year, month} with a 1-based month and no day; {0, 0} if the start picker was never
     * opened.
     */
    public int[] getStartDate() {
        return new int[] { mStartYear, mStartMonth };
    }

    /**
     * Same layout as getStartDate; {9999, 9999} after Present was chosen.
     */
    public int[] getEndDate() {
        return new int[]{mEndYear, mEndMonth};
    }

    public TextView getWorkDescription() {
        return mJobDescriptionTextView;
    }

    /**
     * Null until an industry is picked from the list.
     */
    public CVBuilderItemsResponse.Node getCompanyIndustry() {
        return mSelectedIndustry;
    }
}
