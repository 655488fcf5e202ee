/*
 * Runs the education step of the CV wizard: degree, completion date, country and city are chosen
 * through pickers, while major and institution are typed into text views read directly by the
 * host. Selections live in fields of a retained instance, and onResume copies them back into
 * rebuilt views. The city depends on the country: cities are fetched per ISO code and cached, and
 * when a country's cached list is empty the user types a city name instead, kept in mCityText.
 * Next finishes the wizard through the activity's done().
 */
package com.dralania.fragments.cvbuilder;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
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

public class CVBuilder4Fragment extends BaseFragment<CVBuilderActivity> implements View.OnClickListener {

    /**
     * Built on first open and kept, so a reopen resumes at the last date; nulled in onDetach.
     */
    private DatePickerDialog dateDialog;
    /**
     * Completion date parts with a 1-based month; a year of 0 means no date is chosen.
     */
    private int mDay;
    private int mMonth;
    private int mYear;
    private TextView mCompletionDateTextView;
    private Dialog degreeDialog;
    private TextView mDegreeTextView;
    private TextView mMajorTextView;
    private TextView mInstitutionTextView;
    private TextView mCountryTextView;
    private TextView mCityTextView;
    private Dialog countriesDialog;
    /**
     * Keyed by country ISO code; a stored list is reused on later city opens without a new
     * request.
     */
    private HashMap<String, CitiesResponse> citiesCache = new HashMap<>();
    private CitiesResponse.City mSelectedCity;
    private Country mSelectedCountry;
    private CVBuilderItemsResponse.Node mSelectedDegeree;
    /**
     * Typed city, used when the country's city list is empty; every pick clears the other form, so
     * at most one of this and mSelectedCity holds a value.
     */
    private String mCityText = "";

    public static CVBuilder4Fragment newInstance() {
        CVBuilder4Fragment fragment = new CVBuilder4Fragment();
        fragment.setRetainInstance(true);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View parent = inflater.inflate(R.layout.fragment_cv_builder_4, container, false);
        initViews(parent, savedInstanceState);
        return parent;
    }

    @Override
    protected void initViews(View parent, Bundle savedInstanceState) {
        parent.findViewById(R.id.nextTextView).setOnClickListener(this);
        parent.findViewById(R.id.previousTextView).setOnClickListener(this);
        parent.findViewById(R.id.degreeLayout).setOnClickListener(this);
        parent.findViewById(R.id.countryLayout).setOnClickListener(this);
        parent.findViewById(R.id.cityLayout).setOnClickListener(this);
        parent.findViewById(R.id.completionDateLayout).setOnClickListener(this);

        mMajorTextView = (TextView) findViewById(parent, R.id.majorEditText);
        mInstitutionTextView = (TextView) findViewById(parent, R.id.institutionNameEditText);
        mCountryTextView = (TextView) findViewById(parent, R.id.countryTextView);
        mCityTextView = (TextView) findViewById(parent, R.id.cityTextView);
        mCompletionDateTextView = (TextView) findViewById(parent, R.id.completionDateTextView);
        mDegreeTextView = (TextView) findViewById(parent, R.id.degreeTextView);
    }

    @Override
    public void onResume() {
        super.onResume();
        setDegree();
        setCompletionDate();
        setCountry();
        setCity();
    }

    private void setCity() {
        // A listed city wins over typed text, and with neither set the label is cleared.
        if (mSelectedCity == null && TextUtils.isEmpty(mCityText)) {
            mCityTextView.setText(null);
        } else if (mSelectedCity != null) {
            mCityTextView.setText(mSelectedCity.getName());
        } else if (!TextUtils.isEmpty(mCityText)) {
            mCityTextView.setText(mCityText);
        }
    }

    private void setCountry() {
        if (mSelectedCountry != null) {
            mCountryTextView.setText(mSelectedCountry.getName());
        } else {
            mCountryTextView.setText(null);
        }
    }

    private void setCompletionDate() {
        if (mYear > 0) {
            // Example: day 9 with monthOfYear 0 is stored as month 1 and shown as 9/1/ followed by
            // the year.
            mCompletionDateTextView.setText(mDay + "/" + mMonth + "/" + mYear);
        } else {
            mCompletionDateTextView.setText(null);
        }
    }

    private void setDegree() {
        if (mSelectedDegeree != null) {
            mDegreeTextView.setText(mSelectedDegeree.getDisplayName());
        } else {
            mDegreeTextView.setText(null);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nextTextView:
                // Last step: Next ends the wizard instead of moving to another index, and Previous
                // goes back to index 2.
                mActivity.done();
                break;

            case R.id.previousTextView:
                mActivity.moveTo(2);
                break;

            case R.id.countryLayout:
                showCountryDialog(false);
                break;

            case R.id.cityLayout:
                showCityDialog();
                break;

            case R.id.degreeLayout:
                showDegreeDialog();
                break;

            case R.id.completionDateLayout:
                showCompletionDateDialog();
                break;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dialogs are bound to the detached activity; they are built again on the next open.
        dateDialog = null;
        degreeDialog = null;
        countriesDialog = null;
    }

    private void showCompletionDateDialog() {
        // Today's date is stored only when no date is held yet. Later opens reuse the dialog, or
        // a rebuilt one, and start from its last date.
        if (dateDialog == null) {
            if (mYear == 0) {
                final Calendar calendar = Calendar.getInstance();
                mYear = calendar.get(Calendar.YEAR);
                // stored months are 1-based, the picker expects 0-based
                mMonth = calendar.get(Calendar.MONTH) + 1;
                mDay = calendar.get(Calendar.DAY_OF_MONTH);
            }
            dateDialog = new DatePickerDialog(mActivity, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    mYear = year;
                    mMonth = monthOfYear + 1;
                    mDay = dayOfMonth;

                    setCompletionDate();
                }
            }, mYear, mMonth - 1, mDay);
            dateDialog.show();
        } else {
            dateDialog.show();
        }
    }

    private void showDegreeDialog() {
        if (degreeDialog == null) {
            degreeDialog = DialogsManager.showItemsDialog(mActivity, getString(R.string.cv_degree), mActivity.getItems().getData().getDegreesList(), new DialogsManager.ItemsListener() {
                @Override
                public void onItemClick(int position, Object item) {
                    if (item != null) {
                        mSelectedDegeree = (CVBuilderItemsResponse.Node) item;
                        mDegreeTextView.setText(mSelectedDegeree.getDisplayName());
                    }
                }
            });
        } else {
            degreeDialog.show();
        }
    }

    private void showCountryDialog(final boolean showCityDialog) {
        if (countriesDialog == null) {
            countriesDialog = DialogsManager.showItemsDialog(mActivity, getString(R.string.cv_country), mActivity.getCountries().getCountries(), new DialogsManager.ItemsListener() {
                @Override
                public void onItemClick(int position, Object item) {
                    if (item != null) {
                        mSelectedCountry = (Country) item;
                        mCountryTextView.setText(mSelectedCountry.getName());
                        mSelectedCity = null;
                        // Both the listed and the typed city belong to the old country, so both
                        // are cleared.
                        mCityText = "";
                        mCityTextView.setText(null);
                        if (showCityDialog) {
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
        if (mSelectedCountry == null) {
            // No country means no ISO code, so the country picker opens with the chain flag and a
            // pick leads back into the city picker.
            showCountryDialog(true);
        } else {
            if (citiesCache.containsKey(mSelectedCountry.getIso())) {
                CitiesResponse citiesResponse = citiesCache.get(mSelectedCountry.getIso());
                // An empty list switches to a free-text entry dialog; the typed value goes to
                // mCityText and clears any listed city.
                if (citiesResponse.getCities().length <= 0) {
                    DialogsManager.showEntryDialog(mActivity, getString(R.string.cv_city), new DialogsManager.EntryListener() {
                        @Override
                        public void onDone(String s) {
                            mSelectedCity = null;
                            mCityTextView.setText(s);
                            mCityText = s;
                        }
                    });
                } else {
                    DialogsManager.showItemsDialog(mActivity, getString(R.string.cv_city), citiesResponse.getCities(), new DialogsManager.ItemsListener() {
                        @Override
                        public void onItemClick(int position, Object item) {
                            if (item != null) {
                                // Choosing a listed city drops any typed name, so getCityText
                                // returns an empty string.
                                mCityText = "";
                                mSelectedCity = (CitiesResponse.City) item;
                                mCityTextView.setText(mSelectedCity.getName());
                            }
                        }
                    });
                }
            } else {
                // Cache miss: fetch, store under the ISO code, then re-enter this method to show
                // the list.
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
                        citiesCache.put(mSelectedCountry.getIso(), result);
                        showCityDialog();
                    } else {
                        // A null result hands this same request to the retry dialog, which can
                        // execute it again.
                        DialogsManager.showRetryDialog(CVBuilder4Fragment.this.mActivity, this, AbstractRequest.RequestType.EXECUTE);
                    }
                }
            }.execute();
        }
    }

    public TextView getMajor() {
        return mMajorTextView;
    }

    public CVBuilderItemsResponse.Node getDegree() {
        return mSelectedDegeree;
    }

    public TextView getInstitution() {
        return mInstitutionTextView;
    }

    /**
     * Returns {year, month} with a 1-based month; {0, 0} until the picker has been opened.
     */
    public int[] getCompletionDate() {
        return new int[]{ mYear, mMonth };
    }

    public Country getCountry() {
        return mSelectedCountry;
    }

    /**
     * Null when the city was typed or not chosen; the typed name is in getCityText.
     */
    public CitiesResponse.City getCity() {
        return mSelectedCity;
    }

    public String getCityText() {
        return mCityText;
    }
}
