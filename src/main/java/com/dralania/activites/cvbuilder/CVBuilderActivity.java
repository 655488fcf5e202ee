/*
 * Runs a four-page wizard that builds a first CV and then updates the user's profile. onCreate
 * loads picker items, countries and the profile through one RequestSet, and the pages read the
 * first two through getItems and getCountries. done() checks each page in order and moves the
 * pager to the first page with a missing value; otherwise it builds a CVBuilderModel and posts it.
 * A successful post starts a chain: getMyPrimaryCV, then updateMyProfile, then a confirmation
 * dialog whose dismissal finishes the activity with RESULT_OK. A separate photo path takes an
 * image from the camera or gallery, previews it on page one and uploads it with the loaded email.
 */
package com.dralania.activites.cvbuilder;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.widget.RatingBar;

import com.androidquery.callback.AjaxStatus;
import com.dralania.BaytApp;
import com.dralania.R;
import com.dralania.activites.BaseActivity;
import com.dralania.fragments.BaseFragment;
import com.dralania.fragments.cvbuilder.CVBuilder1Fragment;
import com.dralania.fragments.cvbuilder.CVBuilder2Fragment;
import com.dralania.fragments.cvbuilder.CVBuilder3Fragment;
import com.dralania.fragments.cvbuilder.CVBuilder4Fragment;
import com.dralania.model.CVBuilderModel;
import com.dralania.model.Country;
import com.dralania.model.EditPersonalInfoModel;
import com.dralania.model.response.CVBuilderItemsResponse;
import com.dralania.model.response.CitiesResponse;
import com.dralania.model.response.CountriesResponse;
import com.dralania.model.response.CreateCVResponse;
import com.dralania.model.response.PrimaryCVResponse;
import com.dralania.model.response.ProfileResponse;
import com.dralania.network.AbstractRequest;
import com.dralania.network.RequestSet;
import com.dralania.network.requests.CVBuilderItemsRequest;
import com.dralania.network.requests.CountriesRequest;
import com.dralania.network.requests.CreateCVRequest;
import com.dralania.network.requests.EditPersonalInfoRequest;
import com.dralania.network.requests.PrimaryCVRequest;
import com.dralania.network.requests.ProfileRequest;
import com.dralania.network.requests.UpdateMyProfile;
import com.dralania.utils.DialogsManager;
import com.dralania.utils.UserUtils;
import com.dralania.utils.Utils;
import com.dralania.widgets.LoadingHelperView;
import com.kbeanie.imagechooser.api.ChooserType;
import com.kbeanie.imagechooser.api.ChosenImage;
import com.kbeanie.imagechooser.api.ImageChooserListener;
import com.kbeanie.imagechooser.api.ImageChooserManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CVBuilderActivity extends BaseActivity {

    /**
     * Shows loading and retry states for the initial load and for the primary CV fetch.
     */
    private LoadingHelperView mLoadingHelperView;

    /**
     * Filled by the getData callbacks. Until those requests succeed, getItems and getCountries
     * return null.
     */
    private CVBuilderItemsResponse items;
    private CountriesResponse countries;

    /**
     * Created once in onCreate and returned as-is by MyAdapter. done(), updateMyProfile and the
     * photo code read input from these same instances.
     */
    private CVBuilder1Fragment fragment1;
    private CVBuilder2Fragment fragment2;
    private CVBuilder3Fragment fragment3;
    private CVBuilder4Fragment fragment4;

    private ViewPager viewPager;
    /**
     * Progress indicator that moveTo keeps at page index + 1.
     */
    private RatingBar mRatingBar;

    /**
     * email comes from the profile response and is sent with the photo upload. referrer comes from
     * the intent extra and is appended to the tracking event name.
     */
    private String email;
    private String referrer;

    /**
     * Set from the create-CV response and used as the key of the primary CV request.
     */
    private String cvId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cv_builder);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // If the extra is absent, referrer is null, and string concatenation makes the event name
        // end in "null".
        referrer = getIntent().getStringExtra("BAYT_EXTRA_REFERRER");

        mLoadingHelperView = (LoadingHelperView)findViewById2(R.id.loadingHelperView);
        mRatingBar = (RatingBar)findViewById2(R.id.ratingBar1);

        // The fragments must exist before the adapter is set, because getItem hands out these
        // instances rather than creating new ones.
        fragment1 = CVBuilder1Fragment.newInstance();
        fragment2 = CVBuilder2Fragment.newInstance();
        fragment3 = CVBuilder3Fragment.newInstance();
        fragment4 = CVBuilder4Fragment.newInstance();

        viewPager = (ViewPager)findViewById2(R.id.viewPager);
        viewPager.setAdapter(new MyAdapter());

        getData();
    }

    private void getData(){

        // All three requests share this set. Each success reports to it through
        // set.onComplete(this), and its listener hides the loading view on finish.
        final RequestSet set = new RequestSet();

        CVBuilderItemsRequest request1 = new CVBuilderItemsRequest(this, null) {
            @Override
            public void onPreExecute() {
                mLoadingHelperView.showLoading();
            }

            @Override
            public void onCallBack(String url, CVBuilderItemsResponse result, AjaxStatus status) {
                // A null result passes this same request to the retry view with EXECUTE. The set
                // is not completed in that case.
                if(result != null){
                    items = result;
                    set.onComplete(this);
                }else{
                    mLoadingHelperView.showRetry(this, AbstractRequest.RequestType.EXECUTE);
                }
            }
        };
        set.addRequest(request1);

        CountriesRequest request2 = new CountriesRequest(this, null) {
            @Override
            public void onPreExecute() {
                mLoadingHelperView.showLoading();
            }

            @Override
            public void onCallBack(String url, CountriesResponse result, AjaxStatus status) {
                if(result != null){
                    countries = result;
                    set.onComplete(this);
                }else{
                    mLoadingHelperView.showRetry(this, AbstractRequest.RequestType.EXECUTE);
                }
            }
        };
        set.addRequest(request2);

        ProfileRequest request3 = new ProfileRequest(this, null) {
            @Override
            public void onCallBack(String url, ProfileResponse result, AjaxStatus status) {
                // Both the response and its profile must be non-null. The picture URL is handed to
                // page one, and the email is kept for uploadPhoto.
                if(result != null && result.getProfile() != null){
                    email = result.getProfile().getEmail();
                    fragment1.setImgUrl(result.getProfile().getMyPicture());
                    set.onComplete(this);
                }else{
                    mLoadingHelperView.showRetry(this, AbstractRequest.RequestType.EXECUTE);
                }
            }
        };
        set.addRequest(request3);

        // The set's start shows the loading view and its finish hides it. The first two requests
        // also show loading in their own onPreExecute.
        set.setListener(new RequestSet.SetListener() {
            @Override
            public void onStart() {
                mLoadingHelperView.showLoading();
            }

            @Override
            public void onFinish() {
                mLoadingHelperView.hide();
            }
        });
        set.executeSerial();
    }

    /**
     * For example, moveTo(2) scrolls with animation to the third page and sets the rating bar
     * progress to 3.
     */
    public void moveTo(int pos){
        viewPager.setCurrentItem(pos, true);
        mRatingBar.setProgress(pos + 1);
    }

    /**
     * Checks run strictly page by page (0 to 3). The first failure moves the pager to its page and
     * returns, so nothing is posted until every required value is present.
     */
    public void done(){

        CVBuilderModel model = new CVBuilderModel();

        // personal info 1
        String mobileNumber1 = validateTextView(fragment1.getMobileNumber1(), R.string.error_cv_mobile);
        // A null from validateTextView ends the submission. Each mobile number is checked on its
        // own before both go into one MobileField.
        if(mobileNumber1 == null){
            moveTo(0);
            return;
        }
        String mobileNumber2 = validateTextView(fragment1.getMobileNumber2(), R.string.error_cv_mobile);
        if(mobileNumber2 == null){
            moveTo(0);
            return;
        }
        CVBuilderModel.MobileField mobileField = new CVBuilderModel.MobileField(mobileNumber1, mobileNumber2);
        CVBuilderModel.Section contactSection = new CVBuilderModel.Section("contact");
        contactSection.addField(new CVBuilderModel.CVField("mobilePhone", mobileField));
        model.addSection(contactSection);

        String visa = validateNode(fragment1.getVisa(), R.string.error_cv_visa);
        if(visa == null){
            moveTo(0);
            return;
        }
        // Gender, birth year, citizenship and residence are not put into the CV model. They are
        // checked here because updateMyProfile later calls getCitizen().getIso() and
        // getResidence().getIso() without null checks.
        if(fragment1.getGender() == null){
            moveTo(0);
            showToast(R.string.error_must_select_gender);
            return;
        }
        // A birth year of 0 counts as not selected.
        if(fragment1.getBirthYear() == 0){
            moveTo(0);
            showToast(R.string.error_must_select_dob);
            return;
        }
        if(fragment1.getCitizen() == null){
            moveTo(0);
            showToast(R.string.error_must_select_nationality);
            return;
        }
        if(fragment1.getResidence() == null){
            moveTo(0);
            showToast(R.string.error_must_select_residency);
            return;
        }

        // Only the visa value goes into the personal section. The other page-one values travel
        // through updateMyProfile instead.
        CVBuilderModel.Section personalSection = new CVBuilderModel.Section("personal");
        personalSection.addField(new CVBuilderModel.CVField("visa", visa));
        model.addSection(personalSection);

        // target job
        CVBuilderModel.Section targetJobSection = new CVBuilderModel.Section("targetJob");

        String targetJobTitle = validateTextView(fragment2.getJobTitle(), R.string.error_cv_target_job_title);
        if(targetJobTitle == null){
            moveTo(1);
            return;
        }
        targetJobSection.addField(new CVBuilderModel.CVField("title", targetJobTitle));

        List<CVBuilderItemsResponse.Node> targetLocation = fragment2.getLocations();
        // A null list and an empty list both fail the check. Otherwise every chosen node
        // contributes its value, so two chosen locations give a two-string list.
        if(targetLocation == null || targetLocation.isEmpty()){
            moveTo(1);
            showToast(R.string.error_cv_target_location);
            return;
        }
        List<String> targetLocationsStr = new ArrayList<String>();
        for(CVBuilderItemsResponse.Node node : targetLocation){
            targetLocationsStr.add(node.getValue());
        }
        targetJobSection.addField(new CVBuilderModel.CVField("location", targetLocationsStr));
        model.addSection(targetJobSection);

        // The career level is checked after targetJobSection was added to the model. The field is
        // then added to that same section object.
        String targetCareerLevel = validateNode(fragment2.getCareerLevel(), R.string.error_cv_target_career_level);
        if(targetCareerLevel == null){
            moveTo(1);
            return;
        }
        targetJobSection.addField(new CVBuilderModel.CVField("careerLevel", targetCareerLevel));

        // experience
        CVBuilderModel.ExpSection experienceSection = new CVBuilderModel.ExpSection("experience");
        // hasNoExp is stored as the inverse of the page-three flag. With no experience, the
        // section carries only that option and none of the fields below.
        boolean doesHaveExperience = fragment3.getHaveExperience();
        experienceSection.addOption(new CVBuilderModel.CVField("hasNoExp", !doesHaveExperience));

        if(doesHaveExperience){
            String experiencePosition = validateTextView(fragment3.getPosition(), R.string.error_cv_exp_position);
            if(experiencePosition == null){
                moveTo(2);
                return;
            }
            experienceSection.addField(new CVBuilderModel.CVField("position", experiencePosition));

            String experienceCompanyName = validateTextView(fragment3.getCompanyName(), R.string.error_cv_exp_company_name);
            if(experienceCompanyName == null){
                moveTo(2);
                return;
            }
            experienceSection.addField(new CVBuilderModel.CVField("companyName", experienceCompanyName));

            String experienceCompanyIndustry = validateNode(fragment3.getCompanyIndustry(), R.string.error_cv_exp_company_industry);
            if(experienceCompanyIndustry == null){
                moveTo(2);
                return;
            }
            experienceSection.addField(new CVBuilderModel.CVField("companyIndustry", experienceCompanyIndustry));

            Country country = fragment3.getCountry();
            if(country == null){
                moveTo(2);
                showToast(R.string.error_cv_exp_country);
                return;
            }
            String experienceCountry = country.getIso();

            // The city is optional. Without one, the location is built with the country ISO and an
            // empty string.
            CitiesResponse.City expCity = fragment3.getCity();
            experienceSection.addField(new CVBuilderModel.CVField("location", new CVBuilderModel.ExpLocation(experienceCountry, expCity != null ? expCity.getIso(): "")));

            String experienceJobRole = validateNode(fragment3.getJobRole(), R.string.error_cv_exp_job_role);
            if(experienceJobRole == null){
                moveTo(2);
                return;
            }
            experienceSection.addField(new CVBuilderModel.CVField("jobRole", experienceJobRole));

            int[] startDate = fragment3.getStartDate();
            // A zero in the first element means the date was not picked. Both elements are passed
            // unchanged to the date field.
            if(startDate[0] == 0){
                moveTo(2);
                showToast(R.string.error_cv_exp_start_date);
                return;
            }
            experienceSection.addField(new CVBuilderModel.CVField("startDate", new CVBuilderModel.StartDateField(startDate[0], startDate[1])));

            int[] endDate = fragment3.getEndDate();
            if(endDate[0] == 0){
                moveTo(2);
                showToast(R.string.error_cv_exp_end_date);
                return;
            }
            experienceSection.addField(new CVBuilderModel.CVField("endDate", new CVBuilderModel.EndDateField(endDate[0], endDate[1])));

            // The work description is not validated and may be empty.
            String experienceWorkDescription = fragment3.getWorkDescription().getText().toString();
            experienceSection.addField(new CVBuilderModel.CVField("workDescription", experienceWorkDescription));
        }
        model.addSection(experienceSection);

        // Education
        CVBuilderModel.Section eduSection = new CVBuilderModel.Section("education");

        String eduMajor = validateTextView(fragment4.getMajor(), R.string.error_cv_edu_major);
        if(eduMajor == null){
            moveTo(3);
            return;
        }
        eduSection.addField(new CVBuilderModel.CVField("major", eduMajor));

        String degree = validateNode(fragment4.getDegree(), R.string.error_cv_edu_degree);
        if(degree == null){
            moveTo(3);
            return;
        }
        eduSection.addField(new CVBuilderModel.CVField("degree", degree));

        String eduInstitution = validateTextView(fragment4.getInstitution(), R.string.error_cv_edu_institution);
        if(eduInstitution == null){
            moveTo(3);
            return;
        }
        eduSection.addField(new CVBuilderModel.CVField("institution", eduInstitution));

        // Checked the same way as the experience dates, with a zero first element meaning unset.
        // It is stored using the StartDateField type.
        int[] eduCompletionDate = fragment4.getCompletionDate();
        if(eduCompletionDate[0] == 0){
            moveTo(3);
            showToast(R.string.error_cv_edu_comp_date);
            return;
        }
        eduSection.addField(new CVBuilderModel.CVField("completionDate", new CVBuilderModel.StartDateField(eduCompletionDate[0], eduCompletionDate[1])));

        Country eduCountryItem = fragment4.getCountry();
        if(eduCountryItem == null){
            moveTo(3);
            showToast(R.string.error_cv_edu_country);
            return;
        }
        String eduCountry = eduCountryItem.getIso();

        // The education location carries both the selected city's ISO and the free-text city. Each
        // falls back to an empty string when absent.
        CitiesResponse.City eduCityItem = fragment4.getCity();
        String eduCityText = fragment4.getCityText();
        String eduCityIso = eduCityItem != null ? eduCityItem.getIso(): "";
        eduSection.addField(new CVBuilderModel.CVField("location", new CVBuilderModel.EduLocation(eduCountry, eduCityIso, eduCityText != null ? eduCityText : "")));

        model.addSection(eduSection);

        // make request
        postCV(model);
    }

    /**
     * Returns the chosen node's value, or null after showing errorResId when nothing is chosen.
     */
    private String validateNode(CVBuilderItemsResponse.Node node, int errorResId){
        // A node with an empty value is treated the same as a null node.
        if(node == null || isEmpty(node.getValue())){
            showToast(errorResId);
            return null;
        }
        return node.getValue();
    }

    /**
     * Posts the model with a progress dialog. Success needs both a non-null result and HTTP 200,
     * and only then does the chain continue to getMyPrimaryCV.
     */
    private void postCV(CVBuilderModel model){
        new CreateCVRequest(this, DialogsManager.showProgressDialog(this), model){
            @Override
            public void onCallBack(String url, CreateCVResponse result, AjaxStatus status) {
                if(result != null && status.getCode() == 200){
                    cvId = result.getCvId();

        			// The event name is the fixed prefix followed by referrer.
        			BaytApp.trackUIEvent(getActivity(), "Create_Complete_CV_From_" + referrer);
                    
                    getMyPrimaryCV();
                }else{
                    // Any other outcome offers a retry of this same request.
                    DialogsManager.showRetryDialog(getActivity(), this, AbstractRequest.RequestType.EXECUTE);
                }
            }
        }.execute();
    }

    /**
     * Must run only after getMyPrimaryCV has set mPrimaryCV, and after done() has confirmed that
     * citizen and residence are non-null. Both conditions hold because the success branch of
     * getMyPrimaryCV is its only caller.
     */
    private void updateMyProfile() {

        EditPersonalInfoModel model = new EditPersonalInfoModel();
        // Birth day and month go through Utils.getDigitWithZero. The year becomes a plain string
        // by concatenation, so 1990 gives "1990".
        model.setBirthDay(Utils.getDigitWithZero(fragment1.getBirthDay()));
        model.setBirthMonth(Utils.getDigitWithZero(fragment1.getBirthMonth()));
        model.setBirthYear("" + fragment1.getBirthYear());
        model.setCitizen(fragment1.getCitizen().getIso());
        model.setGender(fragment1.getGender());
        model.setResCountry(fragment1.getResidence().getIso());
        // Every field not collected by the wizard is copied from the primary CV, so the edit sends
        // the server's current values back alongside the new ones.
        model.setFirstNameAr(mPrimaryCV.getFirst_name_ar());
        model.setLastNameAr(mPrimaryCV.getLast_name_ar());
        model.setFirstName(mPrimaryCV.getFirst_name_la());
        model.setLastName(mPrimaryCV.getLast_name_la());
        model.setMandatoryNameLang("en");
        model.setDependents(mPrimaryCV.getDependents());
        model.setDrivCount(mPrimaryCV.getDriveCountryAsIsoJioined());
        model.setMaritalStatus(mPrimaryCV.getMarital_status_org());
        model.setMultiNat(mPrimaryCV.getMultiNationalityIsoJioined());
        model.setSectionCvId(mPrimaryCV.getPrimary_cv_id());
        model.setVisaStat(mPrimaryCV.getVisa_status_org());
        model.setResCityInputText(mPrimaryCV.getResidenceCountryRich().getOtherCity());

        new EditPersonalInfoRequest(this, DialogsManager.showProgressDialog(this), model){
            @Override
            public void onCallBack(String url, String result, AjaxStatus status) {
                if(result != null && status.getCode() == 200){
                    // The dialog cannot be cancelled, so the activity ends only through its
                    // dismiss listener, which sets RESULT_OK before finishing.
                    Dialog dialog = DialogsManager.showDialog(getActivity(), R.string.cv_builder, R.string.cv_builder_done_msg);
                    dialog.setCancelable(false);
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            getActivity().setResult(Activity.RESULT_OK);
                            getActivity().finish();
                        }
                    });
                }else{
                    DialogsManager.showRetryDialog(getActivity(), this, AbstractRequest.RequestType.EXECUTE);
                }
            }

        }.execute();
    }

    /**
     * Written by getMyPrimaryCV and read by updateMyProfile.
     */
    PrimaryCVResponse mPrimaryCV;

    private void getMyPrimaryCV(){

        // Uses cvId from the create response, so it must run after postCV succeeds.
        new PrimaryCVRequest(this, cvId, null) {

            @Override
            public void onCallBack(String url, PrimaryCVResponse result, AjaxStatus status) {
                if (result != null) {
                    // parse() is called on the response before any of its getters are used.
                    result.parse();

                    mPrimaryCV = result;

                    if (mPrimaryCV != null) {
                        // The residence country is saved locally before the profile update starts.
                        UserUtils.saveUserLocation(getActivity(), mPrimaryCV.getResidence_country());
                        
                        updateMyProfile();
                    }

                } else {

                    // For HTTP status 400 and above, the retry view also shows the status error
                    // text.
                    if (status.getCode() >= 400) {
                        mLoadingHelperView.showRetry(this, AbstractRequest.RequestType.EXECUTE, status.getError());
                    } else {
                        mLoadingHelperView.showRetry(this, AbstractRequest.RequestType.EXECUTE);
                    }
                }
            }
        }.execute();

    }
    
    /**
     * Returns null until the items request has succeeded.
     */
    public CVBuilderItemsResponse getItems(){
        return items;
    }

    /**
     * Returns null until the countries request has succeeded.
     */
    public CountriesResponse getCountries(){
        return countries;
    }

    /**
     * Serves the four pre-built fragments by position. The count of 4 matches positions 0 to 3,
     * which moveTo targets in done().
     */
    private class MyAdapter extends FragmentStatePagerAdapter{

        public MyAdapter() {
            super(CVBuilderActivity.this.getSupportFragmentManager());
        }

        @Override
        public Fragment getItem(int position) {
            BaseFragment fragment;
            switch(position){
            case 0:
                fragment = fragment1;
                break;
            case 1:
                fragment = fragment2;
                break;
            case 2:
                fragment = fragment3;
                break;
            case 3:
                fragment = fragment4;
                break;
            default:
                // Any position outside 0 to 3 throws.
                throw new IllegalArgumentException("Fragment for position " + position + " not found.");
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return 4;
        }
    }
    
    /**
     * Photo handling
     */
    private ImageChooserManager mImageChooserManager;
    /**
     * Records which chooser was last started, so that onActivityResult can rebuild the manager
     * after the activity is recreated. It is saved and restored with the instance state.
     */
    private int chooserType;
    /**
     * Holds the path returned by choose() and then the chosen image's original path. onError
     * resets it to null, and uploadPhoto reads it.
     */
    private String mFullImagePath;
    
    /**
     * Both callbacks move to the UI thread before touching page one's image view.
     */
    private ImageChooserListener imageChooserListener = new ImageChooserListener() {

        @Override
        public void onImageChosen(final ChosenImage image) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    mFullImagePath = image.getFilePathOriginal();

                    // The preview is decoded at 200x200, while uploadPhoto re-reads the same file
                    // at 400x400.
                    Bitmap bitmap = Utils.decodeSampledBitmapFromResource(new File(image.getFilePathOriginal()), 200, 200);
                    fragment1.getUserImageView().setImageBitmap(bitmap);
                    uploadPhoto();
                }
            });
        }

        @Override
        public void onError(String reason) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    mFullImagePath = null;
                    fragment1.getUserImageView().setImageResource(R.drawable.ic_profile_default);
                }
            });
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results with the picture request codes go to the chooser. Everything else
        // goes to the superclass.
        if (resultCode == Activity.RESULT_OK && (requestCode == ChooserType.REQUEST_PICK_PICTURE || requestCode == ChooserType.REQUEST_CAPTURE_PICTURE)) {
            // The manager is null when the activity was recreated after choose() was called, so it
            // is rebuilt from the saved type and path.
            if (mImageChooserManager == null) {
                reinitializeImageChooser();
            }
            mImageChooserManager.submit(requestCode, data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private static final String IMAGES_FOLDER = "bayt";
    
    private void reinitializeImageChooser() {
        // Rebuilt with the restored chooserType, the same folder name and the same listener, then
        // pointed at the saved path.
        mImageChooserManager = new ImageChooserManager(this, chooserType, IMAGES_FOLDER, true);
        mImageChooserManager.setImageChooserListener(imageChooserListener);
        mImageChooserManager.reinitialize(mFullImagePath);
    }
    
    public void showImagePicker() {
        String[] content = getResources().getStringArray(R.array.image_picker);
        DialogsManager.showItemsDialog(this,
                getString(R.string.app_name),
                content, new DialogsManager.ItemsListener() {

                    @Override
                    public void onItemClick(int position, Object value) {
                        // Item 0 opens the camera. Any other item opens the gallery.
                        if (position == 0) {
                            selectImageFromCamera();
                        } else {
                            selectImageFromGallery();
                        }
                    }
                });
    }

    /**
     * Select File to use for Avatar
     * from Camera
     */
    protected void selectImageFromCamera() {
        // The type is recorded before choose() so that a recreated activity can rebuild a matching
        // manager.
        chooserType = ChooserType.REQUEST_CAPTURE_PICTURE;
        mImageChooserManager = new ImageChooserManager(this, ChooserType.REQUEST_CAPTURE_PICTURE, IMAGES_FOLDER, false);
        mImageChooserManager.setImageChooserListener(imageChooserListener);

        try {
            // On any exception, the stack trace is printed and mFullImagePath keeps its previous
            // value.
            mFullImagePath = mImageChooserManager.choose();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Select File to use for Avatar
     * from Gallery
     */
    protected void selectImageFromGallery() {
        // Mirrors selectImageFromCamera for the gallery request type.
        chooserType = ChooserType.REQUEST_PICK_PICTURE;
        mImageChooserManager = new ImageChooserManager(this, ChooserType.REQUEST_PICK_PICTURE, IMAGES_FOLDER, true);
        mImageChooserManager.setImageChooserListener(imageChooserListener);

        try {
            mFullImagePath = mImageChooserManager.choose();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saved under "chooser_type" and "media_path", the same keys that onRestoreInstanceState
        // reads back.
        outState.putInt("chooser_type", chooserType);
        outState.putString("media_path", mFullImagePath);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Each value is restored only if its key is present. Otherwise the field keeps its current
        // value.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("chooser_type")) {
                chooserType = savedInstanceState.getInt("chooser_type");
            }
            if (savedInstanceState.containsKey("media_path")) {
                mFullImagePath = savedInstanceState.getString("media_path");
            }
        }
        super.onRestoreInstanceState(savedInstanceState);
    }
    
    /**
     * Decodes the chosen file at 400x400, compresses it to JPEG at quality 90, and recycles the
     * bitmap once the bytes are written. If the path is null, or decoding throws an exception or
     * OutOfMemoryError, imageData stays null and the request is still sent.
     */
    private void uploadPhoto() {

        byte[] imageData = null;

        try {

            if (mFullImagePath != null) {
                File imgFile = new File(mFullImagePath);

                Bitmap bitmap = Utils.decodeSampledBitmapFromResource(imgFile, 400, 400);

                ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, byteStream);

                bitmap.recycle();
                imageData = byteStream.toByteArray();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }

        // Only the image bytes and the email are supplied. Every other profile argument is null.
        new UpdateMyProfile(this,
                DialogsManager.showProgressDialog(this), imageData, null,
                email, null, null, null, 
                null, null, 
                null, null) {
            @Override
            public void onCallBack(String url, String result, AjaxStatus status) {
                // Success produces no visible change. Only a non-200 status offers a retry.
                if (status.getCode() != 200) {
                    DialogsManager.showRetryDialog(getActivity(), this, AbstractRequest.RequestType.EXECUTE);
                }
            }
        }.execute();
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean result = false;

        switch (item.getItemId()) {

            // The Up button asks for confirmation before leaving. Yes finishes without setting a
            // result, and No leaves the wizard open.
            case android.R.id.home:
			DialogsManager.showPromitDialog(this, R.string.cvBuilderBackConfirmationTitle,
					R.string.cvBuilderBackConfirmationTitle, R.string.cvBuilderBackConfirmationPositive,
					R.string.cvBuilderBackConfirmationNegative, new DialogsManager.PromitListener() {

				@Override
				public void onNoClicked() {

				}

				@Override
				public void onYesClicked() {
					finish();
				}
			});
			
			// The event is consumed here, so the superclass never handles the Up button.
			result = true;
			break;
            default:
                // Every other menu item is left to the superclass.
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }
}
