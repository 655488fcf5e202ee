/*
 * First step of the CV builder form. It gathers photo, date of birth, nationality, residence,
 * gender, visa and two mobile numbers. Selections live in fields that the host activity reads
 * through getters, and the instance is retained so they survive activity recreation while the
 * views are rebuilt. onResume writes the stored values back into the fresh views. Next moves the
 * host to step 1, and the image picker runs in the host, which hands the resulting URL back
 * through setImgUrl.
 */
package com.dralania.fragments.cvbuilder;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.ImageOptions;
import com.dralania.R;
import com.dralania.activites.cvbuilder.CVBuilderActivity;
import com.dralania.fragments.BaseFragment;
import com.dralania.model.Country;
import com.dralania.model.response.CVBuilderItemsResponse;
import com.dralania.utils.DialogsManager;
import com.dralania.utils.Utils;

import java.util.Calendar;

public class CVBuilder1Fragment extends BaseFragment<CVBuilderActivity> implements View.OnClickListener
{

    private TextView tvDob, tvNationality, tvResidency;
    private TextView mMobileNumberTextView1;
    private TextView mMobileNumberTextView2;
    private TextView mVisaTextView;
    private ImageView userImageView;
    private TextView tvGender;

    private DatePickerDialog mDatePickerDialog;
    private Country citizen, residence;
    /**
     * birthMonth is kept 1-based; birthYear 0 means no date has been chosen yet.
     */
    private int birthDay, birthMonth, birthYear;
    /**
     * gender holds the code "m" or "f"; gendertTxt holds the label last shown, so it can be shown
     * again on resume.
     */
    private String gender, gendertTxt;
    private CVBuilderItemsResponse.Node mSelectedVisa;
    /**
     * Built on first use and reused until onDestroyView drops it.
     */
    private Dialog visaDialog;
    private String imgUrl;
    /**
     * List positions preselected when each picker reopens; they start at 0, so the first entry is
     * checked initially.
     */
    private int checkedNationality = 0, checkedResidence = 0, checkedGender = 0;
    public static CVBuilder1Fragment newInstance()
    {
        CVBuilder1Fragment fragment = new CVBuilder1Fragment();
        // A retained instance keeps its fields across activity recreation, but onCreateView still
        // runs again, which is why onResume refills the views.
        fragment.setRetainInstance(true);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View parent = inflater.inflate(R.layout.fragment_cv_builder_1, container, false);
        // Wires the listeners and shows any image URL already stored.
        initViews(parent, savedInstanceState);
        return parent;
    }

    @Override
    protected void initViews(View parent, Bundle savedInstanceState)
    {
        parent.findViewById(R.id.nextTextView).setOnClickListener(this);
        parent.findViewById(R.id.visaLayout).setOnClickListener(this);
        parent.findViewById(R.id.llDateOfBirth).setOnClickListener(this);
        parent.findViewById(R.id.llNationality).setOnClickListener(this);
        parent.findViewById(R.id.llResidency).setOnClickListener(this);
        parent.findViewById(R.id.llGender).setOnClickListener(this);
        mVisaTextView = findViewById(parent, R.id.visaTextView);
        tvDob = findViewById(parent, R.id.tvDob);
        tvNationality = findViewById(parent, R.id.tvNationality);
        tvResidency = findViewById(parent, R.id.tvResidency);
        tvGender = findViewById(parent, R.id.tvGender);
        mMobileNumberTextView1 = findViewById(parent, R.id.mobileNumeberEditText1);
        mMobileNumberTextView2 = findViewById(parent, R.id.mobileNumeberEditText2);
        userImageView = findViewById(parent, R.id.userImageView);
        userImageView.setOnClickListener(this);
        findViewById(parent, R.id.uploadTextView).setOnClickListener(this);
        loadImage();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Each setter does nothing when its value is unset, so fresh views keep their layout
        // defaults until a choice exists.
        setVisa();
        setCitizen();
        setGender();
        setDob();
        setResidence();
        loadImage();
    }

    @Override
    public void onDestroyView()
    {
        // Dialogs are bound to the current activity, so they are dropped with the views and
        // rebuilt on the next click.
        if (visaDialog != null)
        {
            visaDialog.dismiss();
            visaDialog = null;
        }
        if (mDatePickerDialog != null)
        {
            mDatePickerDialog.dismiss();
            mDatePickerDialog = null;
        }
        super.onDestroyView();
    }

    private void loadImage()
    {
        // A null or empty URL leaves the current image as it is.
        if (!TextUtils.isEmpty(imgUrl))
        {
            AQuery aq = new AQuery(mActivity);
            ImageOptions options = new ImageOptions();
            options.animation = -2;
            // The default profile picture is used both as the placeholder and as the fallback.
            options.fallback = R.drawable.ic_profile_default;
            options.preset = BitmapFactory.decodeResource(getResources(), R.drawable.ic_profile_default);
            // Memory and file caching both stay on, so reloading the same URL after a view rebuild
            // can reuse the bitmap.
            options.fileCache = true;
            options.memCache = true;
            aq.id(userImageView).image(imgUrl, options);
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.nextTextView:
                // Steps are zero-based: this fragment is step 0 and Next goes to step 1.
                mActivity.moveTo(1);
                break;
            case R.id.userImageView:
            case R.id.uploadTextView:
                mActivity.showImagePicker();
                break;
            case R.id.visaLayout:
                showVisaDialog();
                break;
            case R.id.llGender:
                showGenderDialog();
                break;
            case R.id.llDateOfBirth:
                showDobPicker();
                break;
            case R.id.llNationality:
                showNationalityPicker();
                break;
            case R.id.llResidency:
                showResidencyPicker();
                break;
        }
    }
    private void showNationalityPicker()
    {
        AlertDialog.Builder builder;
        // The themed AlertDialog.Builder constructor and THEME_DEVICE_DEFAULT_LIGHT exist only
        // from API 14, so older devices get the plain builder.
        if (Build.VERSION.SDK_INT < 14)
        {
            builder = new AlertDialog.Builder(getActivity());
        } else
        {
            builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        }
        // The label array is built in the same order as countries, so a checked list position
        // indexes straight into countries.
        final Country[] countries = mActivity.getCountries().getCountries();
        String[] array = new String[countries.length];
        for (int i = 0; i < array.length; i++){
            array[i] = countries[i].getName();
        }
        // A null item listener means a tap only moves the radio check; the choice is stored only
        // when OK is pressed.
        builder.setTitle(getString(R.string.edit_nationality)).setSingleChoiceItems(array, checkedNationality, null)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        // The position is read from the dialog's list. Picking the third row gives
                        // 2, which selects countries[2] and is preselected next time.
                        checkedNationality = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
                        citizen=countries[checkedNationality];
                        tvNationality.setText(citizen.getName());
                        dialog.dismiss();
                    }
                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        }).show();
    }
    private void showResidencyPicker()
    {
        AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT < 14)
        {
            builder = new AlertDialog.Builder(getActivity());
        } else
        {
            builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        }
        // Same country list as the nationality picker, but checkedResidence keeps its own
        // position, so each picker remembers its own choice.
        final Country[] countries = mActivity.getCountries().getCountries();
        String[] array = new String[countries.length];
        for (int i = 0; i < array.length; i++){
            array[i] = countries[i].getName();
        }
        builder.setTitle(getString(R.string.edit_nationality)).setSingleChoiceItems(array, checkedResidence, null)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        checkedResidence = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
                        residence=countries[checkedResidence];
                        tvResidency.setText(residence.getName());
                        dialog.dismiss();
                    }
                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        }).show();
    }

    private void showVisaDialog()
    {
        // The dialog is built once and later clicks show the same instance again; the item list is
        // read from the host only when it is built.
        if (visaDialog == null)
        {
            visaDialog = DialogsManager.showItemsDialog(mActivity, getString(R.string.cv_visa),
                    mActivity.getItems().getData().getVisaList(), new DialogsManager.ItemsListener()
                    {
                        @Override
                        public void onItemClick(int position, Object item)
                        {
                            // A null item leaves the previous visa in place.
                            if (item != null)
                            {
                                mSelectedVisa = ((CVBuilderItemsResponse.Node) item);
                                setVisa();
                            }
                        }
                    });
        }
        else
        {
            visaDialog.show();
        }
    }

    /**
     * Exposed so the host can read the typed numbers; null until the view has been created.
     */
    public TextView getMobileNumber1()
    {
        return mMobileNumberTextView1;
    }

    public TextView getMobileNumber2()
    {
        return mMobileNumberTextView2;
    }

    public CVBuilderItemsResponse.Node getVisa()
    {
        return mSelectedVisa;
    }

    public ImageView getUserImageView()
    {
        return userImageView;
    }

    /**
     * The URL is stored so the image is reloaded after a view rebuild, and it is also shown
     * straight away.
     */
    public void setImgUrl(String imgUrl)
    {
        this.imgUrl = imgUrl;
        loadImage();
    }

    private void setVisa()
    {
        if (mSelectedVisa != null)
        {
            mVisaTextView.setText(mSelectedVisa.getDisplayName());
        }
    }

    public Country getCitizen()
    {
        return citizen;
    }

    public void setCitizen()
    {
        if (citizen != null)
        {
            tvNationality.setText(citizen.getName());
        }
    }

    protected void showDobPicker()
    {
        // The picker is built once, so its starting date is set only at creation; later openings
        // show the picker's own last state.
        if (mDatePickerDialog == null)
        {
            // Use the current date as the default date in the picker
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);
            // A stored date overrides today. birthMonth is 1-based, so March (3) becomes picker
            // month 2.
            if (birthYear != 0)
            {
                year = birthYear;
                month = birthMonth - 1;
                day = birthDay;
            }
            mDatePickerDialog = new DatePickerDialog(mActivity, new DatePickerDialog.OnDateSetListener()
            {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
                {
                    birthDay = dayOfMonth;
                    // The picker reports months 0-based, so January (0) is stored as 1.
                    birthMonth = monthOfYear + 1;
                    birthYear = year;
                    String date = Utils.getFormattedDate(year, monthOfYear, dayOfMonth);
                    tvDob.setText(date);
                }
            }, year, month, day);
        }
        mDatePickerDialog.show();
    }

    private void showGenderDialog()
    {
        // Labels come from resources; their order decides which position means which gender.
        final String[] array=getResources().getStringArray(R.array.edit_genders);
        AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT < 14)
        {
            builder = new AlertDialog.Builder(getActivity());
        } else
        {
            builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        }
        builder.setTitle(getString(R.string.edit_gender)).setSingleChoiceItems(array, checkedGender, null)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        checkedGender = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
                        // Position 0 maps to "m", any other position to "f", so edit_genders must
                        // list male first. On resume tvGender is refilled from gendertTxt, which
                        // holds the array entry.
                        if (checkedGender == 0) {
                            gender = "m";
                            gendertTxt = array[checkedGender];
                        }
                        else{
                            gender = "f";
                            gendertTxt = array[checkedGender];
                        }
                        tvGender.setText(array[checkedGender]);
                        dialog.dismiss();
                    }
                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        }).show();
    }

    public Country getResidence()
    {
        return residence;
    }

    public void setResidence()
    {
        if (residence != null)
        {
            tvResidency.setText(residence.getName());
        }
    }

    /**
     * Returns 0 until a date is chosen; birthMonth is 1-based.
     */
    public int getBirthDay()
    {
        return birthDay;
    }

    public int getBirthMonth()
    {
        return birthMonth;
    }

    private void setDob()
    {
        if (birthYear != 0)
        {
            // birthMonth is stored 1-based, the formatter takes the picker's 0-based month
            String date = Utils.getFormattedDate(birthYear, birthMonth - 1, birthDay);
            tvDob.setText(date);
        }
    }

    public int getBirthYear()
    {
        return birthYear;
    }

    /**
     * Null until a gender is confirmed in the dialog.
     */
    public String getGender()
    {
        return gender;
    }

    public void setGender()
    {
        if (gendertTxt != null)
        {
            tvGender.setText(gendertTxt);
        }
    }
}
