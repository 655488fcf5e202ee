/*
 * A page of the missing-CV-fields wizard that shows a user's phone number, birth date, gender,
 * nationality, residence country, visa status and photo, and lets each be changed. onCreate reads
 * the profile, country list and profile items from the arguments. initViews then binds the views
 * and seeds the values to be sent (birth-date strings, nationality ISO, residence ISO, visa id)
 * from the profile. Pickers, dialogs and onActivityResult change those shared fields, and
 * onSaveInstanceState/onActivityCreated carry them across recreation. When the host asks isValid,
 * the form is checked and, if complete, two edit requests are handed to the activity; the photo is
 * uploaded on its own request as soon as the user taps upload.
 */
package com.dralania.fragments.cvwizard;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.dralania.R;
import com.dralania.activites.CountriesActivity;
import com.dralania.activites.CountryCodeSelectActivity;
import com.dralania.activites.MissingCVFieldsActivity;
import com.dralania.fragments.BaseFragment;
import com.dralania.model.Country;
import com.dralania.model.EditPersonalInfoModel;
import com.dralania.model.response.ContactInfoModel;
import com.dralania.model.response.CountriesResponse;
import com.dralania.model.response.ProfileItemsResponse;
import com.dralania.network.AbstractRequest;
import com.dralania.network.requests.EditContactInfoRequest;
import com.dralania.network.requests.EditPersonalInfoRequest;
import com.dralania.network.requests.EditPhotoRequest;
import com.dralania.utils.DialogsManager;
import com.dralania.utils.Utils;
import com.kbeanie.imagechooser.api.ChooserType;
import com.kbeanie.imagechooser.api.ChosenImage;
import com.kbeanie.imagechooser.api.ImageChooserListener;
import com.kbeanie.imagechooser.api.ImageChooserManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Wizard page backed by a ContactInfoModel; it both displays the stored data and keeps the edited
 * values in plain fields until isValid turns them into requests.
 */
public class ContactInfoFragment extends BaseFragment<MissingCVFieldsActivity> implements View.OnClickListener, MissingCVFieldsActivity.Pageable {

    /**
     * Keys under which setRequests registers its two requests with the host activity.
     */
    private static final String PERSONAL = "PERSONAL";
    /**
     * Folder name given to every ImageChooserManager created here, for gallery, camera and
     * re-created choosers alike.
     */
    private static final String IMAGES_FOLDER = "bayt";
    private static final String CONTACT = "CONTACT";
    private TextView tvBirthDate, tvNationality, tvResidenceCountry, tvSkip, tvUploadPhoto;
    private TextView tvVisaStatus;
    private RadioGroup rgGender;
    private RadioButton rbFemale, rbMale;
    private EditText etMobileNumber;
    /**
     * Indexes into the visa node array and the country array, used as the preselected row of the
     * single-choice dialogs; they stay 0, the first row, when the profile value matches nothing.
     */
    private int checkedVisa, checkedCountry;
    private ImageView ivAvatar;
    private TextView etCountryCode;
    private TextView tvErrorMobile, tvErrorBirthDate, tvErrorGender, tvErrorNationality, tvErrorResidenceCountry;
    private TextView tvErrorVisa;
    private ScrollView svMain;
    private boolean fromAfterRegistration;
    private ContactInfoModel cv;
    private CountriesResponse countries;
    /**
     * These strings are exactly what setRequests sends: citizen and resCountry hold ISO codes,
     * visaStat holds a node id, and mFullImagePath holds the path the image chooser returned or
     * reported.
     */
    private String birthDay, birthMonth, birthYear, citizen, mFullImagePath, resCountry, visaStat;

    private ProfileItemsResponse profileItems;
    /**
     * Selected residence country; its ISO is passed to the country picker as the current choice,
     * or null when none is set.
     */
    private Country mSelectedCountry;


    /**
     * Formats the shown birth date with the default locale's month names; for example 5 March 1990
     * is shown as "05 March 1990".
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMMM yyyy");
    private int checkedNationality = 0;

    /**
     * Puts all inputs into the arguments bundle so they survive fragment recreation; each model
     * passed must be Serializable, and the keys must match those read in onCreate.
     */
    public static ContactInfoFragment newInstance(ContactInfoModel result, CountriesResponse countries, ProfileItemsResponse profileItems, boolean fromAfterRegistration) {
        ContactInfoFragment frag = new ContactInfoFragment();
        Bundle b = new Bundle();
        b.putSerializable("EXTRA_PROFILE", result);
        b.putSerializable("EXTRA_COUNTRIES", countries);
        b.putSerializable("EXTRA_PROFILE_ITEMS", profileItems);
        b.putBoolean("fromAfterRegistration", fromAfterRegistration);
        frag.setArguments(b);

        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initViews dereferences cv, countries and profileItems, so the fragment has to be created
        // through newInstance for these to be set.
        if (getArguments() != null) {
            cv = (ContactInfoModel) getArguments().getSerializable("EXTRA_PROFILE");
            countries = (CountriesResponse) getArguments().getSerializable("EXTRA_COUNTRIES");
            profileItems = (ProfileItemsResponse) getArguments().getSerializable("EXTRA_PROFILE_ITEMS");
            fromAfterRegistration = getArguments().getBoolean("fromAfterRegistration");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_contact_info, container, false);
        initViews(view, savedInstanceState);
        return view;
    }

    @Override
    protected void initViews(View parent, Bundle savedInstanceState) {

        // bind has to run first, since every fill method below writes to the bound views.
        bind(parent);
        // The stored phone is split at '@': for "971@501234567" the first part goes to the
        // country-code view and the second to the number field.
        if (!TextUtils.isEmpty(cv.cell_phone) && cv.cell_phone.length() > 1) {
            String[] parts = cv.cell_phone.split("@");
            etCountryCode.setText(parts[0]);
            etMobileNumber.setText(parts[1]);
        }
        // Each fill method sets the shown text and also the matching value field, so an unchanged
        // form can still pass validation.
        fillBirthDate();
        tvBirthDate.setOnClickListener(this);
        fillGender();
        fillNationality();
        fillResidenceCountry();
        fillVisaStatus();
        fillProfileImage();

        tvNationality.setOnClickListener(this);
        tvResidenceCountry.setOnClickListener(this);
        tvVisaStatus.setOnClickListener(this);
        ivAvatar.setOnClickListener(this);
        tvUploadPhoto.setOnClickListener(this);

    }

    /**
     * Loads the photo only when the profile has a photo URL; the preset default image shows while
     * loading, the fallback drawable is used when loading fails, and the overridden callback puts
     * whatever bitmap arrives into the view.
     */
    private void fillProfileImage() {
        if (!TextUtils.isEmpty(cv.photo_info)) {
            BitmapAjaxCallback cb = new BitmapAjaxCallback() {
                @Override
                protected void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
                    iv.setImageBitmap(bm);
                }
            };
            cb.url(cv.photo_info);
            cb.animation(-2);
            cb.fallback(R.drawable.ic_profile_default);
            cb.preset(BitmapFactory.decodeResource(getResources(), R.drawable.ic_profile_default));
            AQuery aQuery = new AQuery(mActivity);
            aQuery.id(ivAvatar).image(cb);
        }
    }


    /**
     * Row 0 of R.array.image_picker starts the camera and any other row opens the gallery, so the
     * order of that array decides which action each row triggers.
     */
    protected void showImagePicker() {
        String[] content = getResources().getStringArray(R.array.image_picker);
        DialogsManager.showItemsDialog(mActivity, null, content, new DialogsManager.ItemsListener() {

            @Override
            public void onItemClick(int position, Object item) {
                if (position == 0) {
                    selectImageFromCamera();
                } else {
                    selectImageFromGallery();
                }
            }
        });
    }

    /**
     * chooserType is recorded so that reinitializeImageChooser can rebuild a manager of the same
     * kind if the fragment is recreated while the gallery is open; any exception from choose is
     * only logged.
     */
    private void selectImageFromGallery() {

        chooserType = ChooserType.REQUEST_PICK_PICTURE;
        mImageChooserManager = new ImageChooserManager(this,
                ChooserType.REQUEST_PICK_PICTURE, IMAGES_FOLDER, true);
        mImageChooserManager.setImageChooserListener(imageChooserListener);
        try {
            mFullImagePath = mImageChooserManager.choose();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sent immediately on tap, independent of isValid and of the two requests queued by
     * setRequests.
     */
    private void uploadPhoto() {
        byte[] image = null;
        try {
            // With no chosen image, image stays null and the request is still sent with it. If
            // decoding or compressing fails, nothing is sent. The image is scaled to about 400x400
            // and stored as JPEG at quality 90.
            if (mFullImagePath != null) {
                Bitmap bitmap = Utils.decodeSampledBitmapFromResource(new File(mFullImagePath), 400, 400);
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
                bitmap.recycle();
                image = stream.toByteArray();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return;
        }

        // Only a non-200 status is handled here: the retry dialog is given this same request to
        // execute again. A 200 needs no further step on this page.
        new EditPhotoRequest(mActivity, DialogsManager.showProgressDialog(mActivity), image, cv.cvId) {
            @Override
            public void onCallBack(String url, String result, AjaxStatus status) {
                if (status.getCode() != 200) {
                    DialogsManager.showRetryDialog(ContactInfoFragment.this.getActivity(), this, AbstractRequest.RequestType.EXECUTE);
                }
            }
        }.execute();
    }

    /**
     * Both callbacks hop to the UI thread before touching the avatar view and mFullImagePath.
     */
    private ImageChooserListener imageChooserListener = new ImageChooserListener() {

        @Override
        public void onImageChosen(final ChosenImage image) {
            mActivity.runOnUiThread(new Runnable() {

                @Override
                public void run() {

                    // The original file path is kept for uploadPhoto, which decodes it again at
                    // 400x400; the avatar gets only a smaller 200x200 preview.
                    mFullImagePath = image.getFilePathOriginal();
                    Bitmap bitmap = Utils.decodeSampledBitmapFromResource(new File(image.getFilePathOriginal()),
                            200, 200);
                    ivAvatar.setImageBitmap(bitmap);
                }
            });
        }

        @Override
        public void onError(String reason) {
            mActivity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // Clearing the path means a later upload has no file to decode.
                    mFullImagePath = null;
                    ivAvatar.setImageResource(R.drawable.ic_profile_default);
                }
            });
        }
    };
    /**
     * Created afresh by each pick action, or by reinitializeImageChooser when a result arrives
     * after recreation and the field is still null.
     */
    private ImageChooserManager mImageChooserManager;
    private int chooserType;

    /**
     * Same flow as the gallery pick but with the capture request type; the path returned by choose
     * is kept so a rebuilt chooser can be reinitialized with it.
     */
    private void selectImageFromCamera() {
        chooserType = ChooserType.REQUEST_CAPTURE_PICTURE;
        mImageChooserManager = new ImageChooserManager(this,
                ChooserType.REQUEST_CAPTURE_PICTURE, IMAGES_FOLDER, false);
        mImageChooserManager.setImageChooserListener(imageChooserListener);
        try {
            mFullImagePath = mImageChooserManager.choose();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Results other than RESULT_OK are ignored, so cancelling any picker keeps the earlier
     * selection. Request codes 165, 166 and 169 match the ones onClick passes for residence
     * country, nationality and country code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == mActivity.RESULT_OK) {
            if (requestCode == ChooserType.REQUEST_PICK_PICTURE
                    || requestCode == ChooserType.REQUEST_CAPTURE_PICTURE) {
                // After recreation the manager field is empty, so it is rebuilt from the saved
                // chooserType and path before the result is submitted to it.
                if (mImageChooserManager == null) {
                    reinitializeImageChooser();
                }
                mImageChooserManager.submit(requestCode, data);
            } else if (requestCode == 165) {
                // The country picker returns a Country under "selectedCountry"; residence keeps
                // the whole object while nationality keeps only the ISO.
                mSelectedCountry = (Country) data
                        .getSerializableExtra("selectedCountry");
                resCountry = mSelectedCountry.getIso();
                tvResidenceCountry.setText(mSelectedCountry.getName());
            } else if (requestCode == 166) {
                Country selected = (Country) data
                        .getSerializableExtra("selectedCountry");
                citizen = selected.getIso();
                tvNationality.setText(selected.getName());
            } else if (requestCode == 169) {
                etCountryCode.setText(data.getStringExtra("countryCode"));
            }
        }

    }

    /**
     * Relies on chooserType and mFullImagePath, which onSaveInstanceState stores and
     * onActivityCreated reads back.
     */
    private void reinitializeImageChooser() {

        mImageChooserManager = new ImageChooserManager(this, chooserType,
                IMAGES_FOLDER, true);
        mImageChooserManager.setImageChooserListener(imageChooserListener);
        mImageChooserManager.reinitialize(mFullImagePath);
    }

    private void fillResidenceCountry() {
        // residence_country holds the country's name, not its ISO.
        tvResidenceCountry.setText(cv.residence_country);
        Country[] co = countries.getCountries();
        for (int i = 0; i < co.length; i++) {
            // The match is a case-insensitive comparison against country names. mSelectedCountry,
            // resCountry and checkedCountry keep their defaults when nothing matches.
            if (co[i].getName().equalsIgnoreCase(cv.residence_country)) {
                mSelectedCountry = co[i];
                resCountry = co[i].getIso();
                checkedCountry = i;
                break;
            }
        }
    }

    /**
     * The visa text from the profile is shown as is; visaStat is set only when it equals, ignoring
     * case, the text of a visa node, otherwise it stays null and isValid flags the visa field
     * until the user picks one.
     */
    private void fillVisaStatus() {
        tvVisaStatus.setText(cv.visa_status);
        ProfileItemsResponse.Node[] temps = profileItems.getData().getVisaStat();
        for (int i = 0; i < temps.length; i++) {
            if (temps[i].getText().equalsIgnoreCase(cv.visa_status)) {
                visaStat = temps[i].getId();
                checkedVisa = i;
                break;
            }
        }
    }

    /**
     * Looks up every view used later and hooks the country-code click; the skip link is only shown
     * and wired when the page follows registration, and it finishes the host activity without
     * queuing any request.
     */
    private void bind(View parent) {
        svMain = (ScrollView) parent.findViewById(R.id.svMain);
        rgGender = (RadioGroup) parent.findViewById(R.id.rgGender);
        ivAvatar = (ImageView) parent.findViewById(R.id.ivAvatar);
        etCountryCode = (TextView) parent.findViewById(R.id.etCountryCode);
        etCountryCode.setOnClickListener(this);
        etMobileNumber = (EditText) parent.findViewById(R.id.etMobileNumber);
        tvBirthDate = (TextView) parent.findViewById(R.id.tvBirthDate);
        rbFemale = (RadioButton) parent.findViewById(R.id.rbFemale);
        rbMale = (RadioButton) parent.findViewById(R.id.rbMale);
        tvNationality = (TextView) parent.findViewById(R.id.tvNationality);
        tvResidenceCountry = (TextView) parent.findViewById(R.id.tvResidenceCountry);
        tvVisaStatus = (TextView) parent.findViewById(R.id.tvVisaStatus);
        tvUploadPhoto = (TextView) parent.findViewById(R.id.tvUploadPhoto);
        if (fromAfterRegistration) {
            tvSkip = (TextView) parent.findViewById(R.id.tvSkip);
            tvSkip.setVisibility(View.VISIBLE);
            tvSkip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().finish();
                }
            });
        }

        tvErrorMobile = (TextView) parent.findViewById(R.id.tvErrorMobile);
        tvErrorBirthDate = (TextView) parent.findViewById(R.id.tvErrorBirthDate);
        tvErrorGender = (TextView) parent.findViewById(R.id.tvErrorGender);
        tvErrorNationality = (TextView) parent.findViewById(R.id.tvErrorNationality);
        tvErrorResidenceCountry = (TextView) parent.findViewById(R.id.tvErrorResidenceCountry);
        tvErrorVisa = (TextView) parent.findViewById(R.id.tvErrorVisa);


    }

    /**
     * Matches the profile's nationality name against country names ignoring case and keeps that
     * country's ISO and row; with no match citizen stays null while the raw name is still shown.
     */
    private void fillNationality() {
        Country[] co = countries.getCountries();
        for (int i = 0; i < co.length; i++) {
            if (co[i].getName().equalsIgnoreCase(cv.nationality)) {
                citizen = co[i].getIso();
                checkedNationality = i;
                break;
            }
        }
        tvNationality.setText(cv.nationality);
    }

    /**
     * Only "f" and "m" check a button; any other value leaves both unchecked, so isValid requires
     * the user to pick a gender.
     */
    private void fillGender() {
        if (cv.gender_org.equals("f")) {
            rbFemale.setChecked(true);
        } else if (cv.gender_org.equals("m")) {
            rbMale.setChecked(true);
        }
    }

    /**
     * All three parts must be present; the model's month is 1-based while Calendar's is 0-based.
     * For day "5", month "3", year "1990" the calendar month is set to 2 and the view shows "05
     * March 1990".
     */
    private void fillBirthDate() {
        if (!TextUtils.isEmpty(cv.birthdate_day)
                && !TextUtils.isEmpty(cv.birthdate_month)
                && !TextUtils.isEmpty(cv.birthdate_year)) {
            int year = Integer.parseInt(cv.birthdate_year);
            int month = Integer.parseInt(cv.birthdate_month);
            int day = Integer.parseInt(cv.birthdate_day);
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.DAY_OF_MONTH, day);
            calendar.set(Calendar.MONTH, month - 1);
            tvBirthDate.setText(dateFormat.format(calendar.getTime()));
            birthDay = Utils.getDigitWithZero(day);
            birthMonth = Utils.getDigitWithZero(month);
            birthYear = String.valueOf(year);
        }
    }

    /**
     * Runs after onCreateView, so restored values replace those the fill methods derived from the
     * profile, and the texts are rebuilt from them.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            birthDay = savedInstanceState.getString("birthDay");
            birthMonth = savedInstanceState.getString("birthMonth");
            birthYear = savedInstanceState.getString("birthYear");
            mFullImagePath = savedInstanceState.getString("mFullImagePath");
            visaStat = savedInstanceState.getString("visaStat");
            resCountry = savedInstanceState.getString("resCountry");
            citizen = savedInstanceState.getString("citizen");
            checkedVisa = savedInstanceState.getInt("checkedVisa");
            checkedCountry = savedInstanceState.getInt("checkedCountry");
            checkedNationality = savedInstanceState.getInt("checkedNationality");
            mSelectedCountry = (Country) savedInstanceState.getSerializable("Country");
            chooserType = savedInstanceState.getInt("chooserType");
            if (mSelectedCountry != null) {
                tvResidenceCountry.setText(mSelectedCountry.getName());
            }
            if (citizen != null) {
                // Only the nationality ISO is saved, so the shown name is looked up again from the
                // country list.
                tvNationality.setText(getNameFromIso(citizen));
            }
            if (visaStat != null) {
                // The visa text is taken from the node at the restored checkedVisa index rather
                // than from visaStat itself.
                tvVisaStatus.setText(profileItems.getData().getVisaStat()[checkedVisa].getText());
            }
            if (!TextUtils.isEmpty(birthDay) && !TextUtils.isEmpty(birthMonth)
                    && !TextUtils.isEmpty(birthYear)) {
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.YEAR, Integer.parseInt(birthYear));
                calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(birthDay));
                calendar.set(Calendar.MONTH, Integer.parseInt(birthMonth) - 1);
                tvBirthDate.setText(dateFormat.format(calendar.getTime()));
            }
        }
    }

    /**
     * Each key written here must match the one read in onActivityCreated; the residence Country is
     * stored as a Serializable.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("birthDay", birthDay);
        outState.putString("birthMonth", birthMonth);
        outState.putString("birthYear", birthYear);
        outState.putString("mFullImagePath", mFullImagePath);
        outState.putString("visaStat", visaStat);
        outState.putString("citizen", citizen);
        outState.putString("resCountry", resCountry);
        outState.putInt("checkedVisa", checkedVisa);
        outState.putInt("checkedCountry", checkedCountry);
        outState.putInt("checkedNationality", checkedNationality);
        outState.putSerializable("Country", mSelectedCountry);
        outState.putInt("chooserType", chooserType);
    }

    /**
     * The request codes used here are the ones onActivityResult branches on.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.etCountryCode:
                CountryCodeSelectActivity.startForResult(this, 169);
                break;
            case R.id.ivAvatar:
                showImagePicker();
                break;
            case R.id.tvUploadPhoto:
                uploadPhoto();
                break;
            case R.id.tvBirthDate:
                showBirthDateDialog();
                break;
            case R.id.tvNationality:
                showCountryPicker(citizen, 166);
                break;
            case R.id.tvResidenceCountry:
                showCountryPicker(mSelectedCountry == null ? null : mSelectedCountry.getIso(), 165);
                break;
            case R.id.tvVisaStatus:
                showVisaDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Starts the country list with the current ISO so it can show the current choice; the chosen
     * Country comes back to onActivityResult under the given request code.
     */
    public void showCountryPicker(String iso, int requestCode) {
        CountriesActivity.startForResult(iso, this, requestCode);
    }

    /**
     * Linear, case-insensitive search by ISO; it returns "" when the country list is null or
     * empty, and also when no ISO matches.
     */
    public String getNameFromIso(String iso) {
        if (countries != null && countries.getCountries().length > 0) {
            Country co[] = countries.getCountries();
            for (int i = 0; i < co.length; i++) {
                if (co[i].getIso().equalsIgnoreCase(iso)) {
                    return co[i].getName();
                }
            }
        } else {
            return "";
        }
        return "";
    }

    /**
     * Single-choice list of visa texts with checkedVisa preselected; the checked row is read only
     * when OK is pressed, so Cancel leaves all visa fields as they were.
     */
    private void showVisaDialog() {
        AlertDialog.Builder builder;
        // The themed builder constructor is only used from API 14, where it exists.
        if (Build.VERSION.SDK_INT < 14) {
            builder = new AlertDialog.Builder(getActivity());
        } else {
            builder = new AlertDialog.Builder(getActivity(),
                    AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        }
        final ProfileItemsResponse.Node[] nodes = profileItems.getData().getVisaStat();
        final String[] array = new String[nodes.length];
        for (int i = 0; i < array.length; i++) {
            array[i] = nodes[i].getText();
        }

        builder.setTitle(getString(R.string.edit_visa_status))
                .setSingleChoiceItems(array, checkedVisa, null)
                .setPositiveButton(R.string.ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                dialog.dismiss();
                                // The items listener is null, so tapping a row only moves the
                                // check mark; the position is read here from the dialog's list
                                // view.
                                checkedVisa = ((AlertDialog) dialog)
                                        .getListView().getCheckedItemPosition();
                                ProfileItemsResponse.Node mSelectedVisa = nodes[checkedVisa];
                                visaStat = mSelectedVisa.getId();
                                tvVisaStatus.setText(mSelectedVisa.getText());
                            }
                        })
                .setNegativeButton(R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                dialog.dismiss();
                            }
                        }).show();

    }

    /**
     * Same single-choice pattern for residence country, preselecting checkedCountry; on OK it
     * updates mSelectedCountry, resCountry and the shown name together.
     */
    private void showCountryDialog() {
        AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT < 14) {
            builder = new AlertDialog.Builder(getActivity());
        } else {
            builder = new AlertDialog.Builder(getActivity(),
                    AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        }
        Country[] co = countries.getCountries();
        // This local array shadows the countries field so the OK listener can index it.
        final Country[] countries = co;
        final String[] array = new String[countries.length];
        for (int i = 0; i < array.length; i++) {
            array[i] = countries[i].getName();
        }

        builder.setTitle(getString(R.string.edit_residency_country))
                .setSingleChoiceItems(array, checkedCountry, null)
                .setPositiveButton(R.string.ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                checkedCountry = ((AlertDialog) dialog)
                                        .getListView().getCheckedItemPosition();
                                mSelectedCountry = countries[checkedCountry];
                                resCountry = mSelectedCountry.getIso();
                                tvResidenceCountry.setText(mSelectedCountry
                                        .getName());
                                dialog.dismiss();
                            }
                        })
                .setNegativeButton(R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                dialog.dismiss();
                            }
                        }).show();
    }

    /**
     * Same single-choice pattern for nationality, preselecting checkedNationality; on OK only
     * citizen and the shown name change.
     */
    private void showNationalityDialog() {
        AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT < 14) {
            builder = new AlertDialog.Builder(getActivity());
        } else {
            builder = new AlertDialog.Builder(getActivity(),
                    AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        }
        Country[] co = countries.getCountries();
        final Country[] countries = co;
        final String[] array = new String[countries.length];
        for (int i = 0; i < array.length; i++) {
            array[i] = countries[i].getName();
        }

        builder.setTitle(getString(R.string.edit_nationality))
                .setSingleChoiceItems(array, checkedNationality, null)
                .setPositiveButton(R.string.ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                dialog.dismiss();
                                checkedNationality = ((AlertDialog) dialog)
                                        .getListView().getCheckedItemPosition();
                                citizen = countries[checkedNationality].getIso();
                                tvNationality.setText(countries[checkedNationality]
                                        .getName());
                                dialog.dismiss();
                            }
                        })
                .setNegativeButton(R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                dialog.dismiss();
                            }
                        }).show();
    }

    /**
     * The picker starts from the date stored in the profile, not from birthDay, birthMonth and
     * birthYear as they now stand.
     */
    private void showBirthDateDialog() {

        int year;
        int month;
        int day;
        try {
            year = Integer.parseInt(cv.birthdate_year);
            month = Integer.parseInt(cv.birthdate_month) - 1;// BECAUSE JAN IS
            // 0, FEB IS 1 ..
            // ECT
            day = Integer.parseInt(cv.birthdate_day);
        } catch (Exception e) {
            // A missing or non-numeric part makes parseInt throw, so the picker opens on 1 January
            // 1990 (month index 0).
            Calendar c = Calendar.getInstance();
            year = 1990;
            month = 0;
            day = 1;
        }

        final DatePickerDialog birthDialog = new DatePickerDialog(mActivity,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {

                        // monthOfYear is 0-based, so one is added before storing; picking 5 March
                        // 1990 gives monthOfYear 2, stored from 3.
                        birthDay = Utils.getDigitWithZero(dayOfMonth);
                        birthMonth = Utils.getDigitWithZero(monthOfYear + 1);
                        birthYear = String.valueOf(year);
                        try {
                            Calendar calendar = Calendar.getInstance();
                            calendar.set(Calendar.YEAR, year);
                            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                            calendar.set(Calendar.MONTH, monthOfYear);
                            tvBirthDate.setText(dateFormat.format(calendar
                                    .getTime()));
                        } catch (Exception e) {

                        }

                    }
                }, year, month, day);

        birthDialog.show();
    }

    /**
     * resetForm clears earlier marks, then the checks run in a fixed order and stop at the first
     * failure, so one error is shown per call. Requests are queued only when every check passes,
     * and every such call queues them again.
     */
    @Override
    public boolean isValid() {
        resetForm();
        if (TextUtils.isEmpty(etCountryCode.getText())) {
            markError(etCountryCode, tvErrorMobile);
            return false;
        } else if (TextUtils.isEmpty(etMobileNumber.getText())) {
            markError(etMobileNumber, tvErrorMobile);
            return false;
        } else if (TextUtils.isEmpty(birthMonth)) {
            markError(tvBirthDate, tvErrorBirthDate);
            return false;
        } else if (rgGender.getCheckedRadioButtonId() == -1) {
            // Gender only shows its label; the radio group gets no red background and no scroll.
            tvErrorGender.setVisibility(View.VISIBLE);
            return false;
        } else if (TextUtils.isEmpty(citizen)) {
            markError(tvNationality, tvErrorNationality);
            return false;
        } else if (TextUtils.isEmpty(resCountry)) {
            markError(tvResidenceCountry, tvErrorResidenceCountry);
            return false;
        } else if (TextUtils.isEmpty(visaStat)) {
            markError(tvVisaStatus, tvErrorVisa);
            return false;
        } else {
            setRequests();
            return true;
        }
    }

    /**
     * Builds the personal-info model from the values edited here plus the profile fields this page
     * does not edit, then registers both requests with the activity instead of running them. A
     * callback with a non-null result and status 200 reports completion through mActivity.set;
     * anything else offers a retry of the same request.
     */
    private void setRequests() {

        EditPersonalInfoModel model = new EditPersonalInfoModel();
        model.setBirthDay(birthDay);
        model.setBirthMonth(birthMonth);
        model.setBirthYear(birthYear);
        model.setCitizen(citizen);
        // The gender value sent is the tag of the checked radio button, so each gender button in
        // the layout needs a tag.
        model.setGender(getView().findViewById(rgGender.getCheckedRadioButtonId()).getTag().toString());
        model.setVisaStat(visaStat);
        model.setResCountry(resCountry);
        model.setFirstNameAr(cv.firstNameAr);
        model.setLastNameAr(cv.lastNameAr);
        model.setFirstName(cv.firstName);
        model.setLastName(cv.lastName);
        // The mandatory name language is always sent as "en".
        model.setMandatoryNameLang("en");
        model.setDependents(cv.dependents);
        model.setDrivCount(cv.drivCount);
        model.setMaritalStatus(cv.maritalStatus);
        model.setMultiNat(cv.multiNat);
        model.setSectionCvId(cv.cvId);
        model.setResCityInputText(cv.resCityInputText);

        EditPersonalInfoRequest editPersonalInfoRequest = new EditPersonalInfoRequest(mActivity, null, model) {
            @Override
            public void onCallBack(String url, String result, AjaxStatus status) {
                if ((result != null) && (status.getCode() == 200)) {
                    ContactInfoFragment.this.mActivity.set.onComplete(this);
                } else {
                    DialogsManager.showRetryDialog(ContactInfoFragment.this.getActivity(), this, AbstractRequest.RequestType.EXECUTE);
                }
            }
        };
        mActivity.addRequest(PERSONAL, editPersonalInfoRequest);


        // The contact request sends the code and number as currently shown, plus the profile's
        // email unchanged.
        EditContactInfoRequest editContactInfoRequest = new EditContactInfoRequest(mActivity, null, etCountryCode.getText().toString()
                , etMobileNumber.getText().toString(), cv.email) {
            @Override
            public void onCallBack(String url, String result, AjaxStatus status) {
                if ((result != null) && (status.getCode() == 200)) {
                    ContactInfoFragment.this.mActivity.set.onComplete(this);
                } else {
                    DialogsManager.showRetryDialog(ContactInfoFragment.this.getActivity(), this, AbstractRequest.RequestType.EXECUTE);
                }
            }
        };
        mActivity.addRequest(CONTACT, editContactInfoRequest);

    }

    /**
     * Shows the error label, paints the field red and scrolls to the field's bottom edge; the
     * scroll is posted so it runs after the pending layout change from the new visibility.
     */
    private void markError(View view, View error) {
        error.setVisibility(View.VISIBLE);
        view.setBackgroundResource(R.drawable.et_red);
        svMain.post(new Runnable() {
            public void run() {
                svMain.smoothScrollTo(0, view.getBottom());
            }
        });
    }

    /**
     * INVISIBLE rather than GONE keeps each label's space, so the form does not shift when errors
     * appear or clear.
     */
    private void resetForm() {
        tvErrorMobile.setVisibility(View.INVISIBLE);
        tvErrorResidenceCountry.setVisibility(View.INVISIBLE);
        tvErrorGender.setVisibility(View.INVISIBLE);
        tvErrorBirthDate.setVisibility(View.INVISIBLE);
        tvErrorNationality.setVisibility(View.INVISIBLE);
        tvErrorVisa.setVisibility(View.INVISIBLE);

        // Only fields that markError can paint are reset; the gender group never gets a
        // background.
        etCountryCode.setBackgroundResource(R.drawable.et_gray);
        etMobileNumber.setBackgroundResource(R.drawable.et_gray);
        tvBirthDate.setBackgroundResource(R.drawable.et_gray);
        tvNationality.setBackgroundResource(R.drawable.et_gray);
        tvVisaStatus.setBackgroundResource(R.drawable.et_gray);
        tvResidenceCountry.setBackgroundResource(R.drawable.et_gray);
    }

}
