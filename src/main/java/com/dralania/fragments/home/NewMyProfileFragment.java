/*
 * Shows the signed-in user's primary CV as an expandable list of sections under a profile header,
 * with a floating score button that opens a panel of incomplete sections. Loading runs as a chain:
 * initViews asks for the user status, that callback calls getData for the CV, and a successful CV
 * response fills the header and the adapter groups and then requests the CV score. Each group
 * carries an integer type (1 personal, 2 experience, 3 skills, 4 education, 5 contact, 6
 * languages, 7 target job, 10 specialties, 11 recommendations). The adapter callbacks hand that
 * type back to headerViewBtn, editSubViewBtn and deleteSubViewBtnConfirmed, which use it to pick
 * an edit screen or a delete request. Successful edits, deletes and recommendation changes end by
 * asking the host activity to reload its pager. A new photo goes through an image chooser, is
 * cropped to a centred 240-pixel square and is uploaded.
 */
package com.dralania.fragments.home;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.dralania.BaytApp;
import com.dralania.R;
import com.dralania.activites.HomeActivity;
import com.dralania.adapters.MyProfileAdapter;
import com.dralania.fragments.BaseFragment;
import com.dralania.model.AppUser;
import com.dralania.model.ContactInfo;
import com.dralania.model.EditEducationModel;
import com.dralania.model.EditExperienceModel;
import com.dralania.model.EditLanguageModel;
import com.dralania.model.EditSkillsModel;
import com.dralania.model.ExpandableGroup;
import com.dralania.model.MyProfile;
import com.dralania.model.PrimaryCV;
import com.dralania.model.PrimaryCVEducation;
import com.dralania.model.PrimaryCVExperiences;
import com.dralania.model.PrimaryCVLanguage;
import com.dralania.model.PrimaryCVRecommendations;
import com.dralania.model.PrimaryCVSkill;
import com.dralania.model.PrimaryCVSpecialties;
import com.dralania.model.response.IncompleteCVSectionsResponse;
import com.dralania.model.response.PrimaryCVResponse;
import com.dralania.network.requests.ConfirmEmailRequest;
import com.dralania.network.requests.EditEducationRequest;
import com.dralania.network.requests.EditExperiencesRequest;
import com.dralania.network.requests.EditLanguageRequest;
import com.dralania.network.requests.EditPhotoRequest;
import com.dralania.network.requests.EditSkillsRequest;
import com.dralania.network.requests.IncompleteCVSectionsRequest;
import com.dralania.network.requests.MyProfileRequest;
import com.dralania.network.requests.PrimaryCVRequest;
import com.dralania.network.requests.RecommendationActionRequest;
import com.dralania.network.requests.RefreshMyCVRequest;
import com.dralania.network.requests.UserPremiumStatusRequest;
import com.dralania.network.requests.UserStatusRequest;
import com.dralania.utils.DialogsManager;
import com.dralania.utils.GraphicsUtil;
import com.dralania.utils.ScreenManager;
import com.dralania.utils.UserUtils;
import com.dralania.utils.Utils;
import com.dralania.widgets.LoadingHelperView;
import com.echo.holographlibrary.PieGraph;
import com.echo.holographlibrary.PieSlice;
import com.kbeanie.imagechooser.api.ChosenImage;
import com.kbeanie.imagechooser.api.ImageChooserListener;
import com.kbeanie.imagechooser.api.ImageChooserManager;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.view.ViewPropertyAnimator;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.HttpURLConnection;
import java.util.Collections;
import java.util.HashMap;

public class NewMyProfileFragment extends BaseFragment<HomeActivity> implements ViewPager.OnPageChangeListener, AbsListView.OnScrollListener, MyProfileAdapter.ProfileOperations, View.OnClickListener {

    /**
     * Folder name handed to every ImageChooserManager this fragment builds, whether for the
     * camera, the gallery or a chooser rebuilt after recreation.
     */
    private static final String IMAGES_FOLDER = "bayt";
    /**
     * Gates all of onScroll's header and score-button handling; nothing in this class assigns it,
     * so it stays true.
     */
    boolean myProfile = true;
    public ImageView mUserPictureImageView, mEditImageView;
    private TextView mUserNameTextView;
    /**
     * Maps section names from the incomplete-sections response to the group type numbers used
     * throughout this class. It is filled once by the static block and read by addSection's click
     * handler; a name missing from the map yields null there.
     */
    private static HashMap<String, Integer> typesMapping = new HashMap<>();
    private TextView mCompanyAndTitleTextView;
    protected ExpandableListView mExpandableListView;
    protected MyProfileAdapter mAdapter;
    protected LoadingHelperView mLoadingHelperView;
    /**
     * Passed to every edit screen this class opens. When that screen returns RESULT_OK,
     * onActivityResult reloads the host pager.
     */
    private static final int REQUEST_CODE_REFRESH = 1001;
    /**
     * Request code for the sign-in screen; onActivityResult has no branch for it, so its result
     * falls through to the superclass.
     */
    private static final int SIGN_IN_REQUEST_CODE = 99;
    private AQuery aQuery;
    private ViewGroup flMissingSections;
    /**
     * isOpenFab records whether the missing-sections panel is showing, and toggleFab flips it
     * after each open or close. fabScaledUp records that the grow animation of the score button
     * was last started, so that onScroll does not restart it on every scroll event.
     */
    private boolean isAnimating, isOpenFab, fabScaledUp;
    private ImageView ivMyScore, ivCamera;
    private TextView tvMissingSections;
    private RelativeLayout rlMissingSections;
    /**
     * Static, so the saved list scroll state outlives this fragment instance. headerViewBtn stores
     * it before leaving for an editor, and buildFragment reapplies it after the groups are
     * rebuilt.
     */
    private static Parcelable listState;
    private TextView tvMyCVScore, tvMyCVScore2;
    private TextView btnRefreshMyCv;
    private TextView tvLastUpdate;
    private View tvConfirmEmail;
    private TextView tvShare;
    private TextView tvTakePhoto;
    /**
     * Stays null until getData's request succeeds. Most click handlers, the builders and the
     * delete requests read it without a null check, except the send-CV button, shareProfile and
     * uploadPhoto.
     */
    public PrimaryCVResponse mPrimaryCV;
    private ImageChooserManager mImageChooserManager;
    /**
     * Holds 291 for gallery or 294 for camera, or 0 while no chooser has been started. It is saved
     * across recreation so that reinitializeImageChooser can rebuild the right kind of chooser.
     */
    private int chooserType;
    /**
     * Set to the path returned by choose(), then replaced by the chosen file's original path.
     * uploadPhoto reads it, and it is saved and restored with the instance state.
     */
    private String mFullImagePath;
    private TextView mSendCvBtn;
    protected FrameLayout flScoreFab;

    /**
     * Set from getUserStatus's callback even when that result is null, before getData runs.
     * buildContactInfo passes it to the phone row.
     */
    private UserStatusRequest.UserStatus userStatus;
    private LinearLayout llLoggedOut;
    private TextView tvSignIn;
    private TextView tvSignUp;

    /**
     * Adds the education group, type 4, holding the loaded CV's education entries; like every
     * builder it needs mPrimaryCV set and mAdapter created.
     */
    public void buildEducation() {
        ExpandableGroup<PrimaryCVEducation> experiencesGroup = new ExpandableGroup<PrimaryCVEducation>() {
            @Override
            public int getType() {
                return 4;
            }
        };
        experiencesGroup.setName(getString(R.string.education));
        experiencesGroup.addItems(mPrimaryCV.getEducations());
        mAdapter.addGroup(experiencesGroup);
    }

    /**
     * Builds the contact group, type 5. The email row is always added, even with an empty address.
     * The phone, address and website rows appear only when their text is non-empty.
     */
    public void buildContactInfo() {
        final ExpandableGroup<ContactInfo> contactGroup = new ExpandableGroup<ContactInfo>() {
            @Override
            public int getType() {
                return 5;
            }
        };
        contactGroup.setName(getString(R.string.contact_information));

        ContactInfo email = new ContactInfo(getString(R.string.email), mPrimaryCV.getOther_email());
        contactGroup.addItem(email);
        if (!TextUtils.isEmpty(mPrimaryCV.getCell_phone())) {
            // Only the phone row receives the user status and this fragment as extra constructor
            // arguments.
            ContactInfo mobilePhone = new ContactInfo(getString(R.string.mobile_phone), mPrimaryCV.getCell_phone(), userStatus, this);
            contactGroup.addItem(mobilePhone);
        }
        if (!TextUtils.isEmpty(mPrimaryCV.getAddress_line1())) {
            ContactInfo address1 = new ContactInfo(getString(R.string.address), mPrimaryCV.getAddress_line1());
            contactGroup.addItem(address1);
        }
        if (!TextUtils.isEmpty(mPrimaryCV.getUrl())) {
            ContactInfo website = new ContactInfo(getString(R.string.website), mPrimaryCV.getUrl());
            contactGroup.addItem(website);
        }
        mAdapter.addGroup(contactGroup);
    }

    /**
     * Builds the target-job group, type 7, adding one row for each non-empty field, so a CV with
     * none of them yields an empty group.
     */
    public void buildTargetJob() {
        final ExpandableGroup<ContactInfo> targetJobGroup = new ExpandableGroup<ContactInfo>() {
            @Override
            public int getType() {
                return 7;
            }
        };
        targetJobGroup.setName(getString(R.string.target_job));

        if (!TextUtils.isEmpty(mPrimaryCV.getCv_title())) {
            ContactInfo trgJobTitle = new ContactInfo(getString(R.string.target_job_title), mPrimaryCV.getCv_title());
            targetJobGroup.addItem(trgJobTitle);
        }
        if (!TextUtils.isEmpty(mPrimaryCV.getCareer_level())) {
            ContactInfo careerLevel = new ContactInfo(getString(R.string.career_level), mPrimaryCV.getCareer_level());
            targetJobGroup.addItem(careerLevel);
        }
        if (!TextUtils.isEmpty(mPrimaryCV.getCv_trgt_locations())) {
            ContactInfo location = new ContactInfo(getString(R.string.target_job_location), mPrimaryCV.getCv_trgt_locations());
            targetJobGroup.addItem(location);
        }
        if (!TextUtils.isEmpty(mPrimaryCV.getObjectives())) {
            ContactInfo careerObj = new ContactInfo(getString(R.string.career_objectives), mPrimaryCV.getObjectives());
            targetJobGroup.addItem(careerObj);
        }
        if (!TextUtils.isEmpty(mPrimaryCV.getCv_trgt_jobs())) {
            ContactInfo industry = new ContactInfo(getString(R.string.target_industry), mPrimaryCV.getCv_trgt_jobs());
            targetJobGroup.addItem(industry);
        }
        if (!TextUtils.isEmpty(mPrimaryCV.getEmployment_type())) {
            ContactInfo empType = new ContactInfo(getString(R.string.employment_type), mPrimaryCV.getEmployment_type());
            targetJobGroup.addItem(empType);
        }
        if (!TextUtils.isEmpty(mPrimaryCV.getJob_status())) {
            ContactInfo empStatus = new ContactInfo(getString(R.string.employment_status), mPrimaryCV.getJob_status());
            targetJobGroup.addItem(empStatus);
        }
        // A salary of "0" or empty is left out; otherwise the value and currency are joined by a
        // space, so value "3000" with currency "USD" shows "3000 USD".
        if (!mPrimaryCV.getTrgt_job_salary_value().equals("0") && !TextUtils.isEmpty(mPrimaryCV.getTrgt_job_salary_value())) {
            ContactInfo trgSalary = new ContactInfo(getString(R.string.target_monthly_salary), mPrimaryCV.getTrgt_job_salary_value() + " " + mPrimaryCV.getTrgt_job_salary_currency());
            targetJobGroup.addItem(trgSalary);
        }
        if (!TextUtils.isEmpty(mPrimaryCV.getNotice_period())) {
            ContactInfo notice = new ContactInfo(getString(R.string.notice_period), mPrimaryCV.getNotice_period());
            targetJobGroup.addItem(notice);
        }
        // Same rule as the target salary: "0" or empty is skipped and the currency follows after a
        // space.
        if (!mPrimaryCV.getLast_salary_value().equals("0") && !TextUtils.isEmpty(mPrimaryCV.getLast_salary_value())) {
            ContactInfo lastSalary = new ContactInfo(getString(R.string.last_monthly_salary), mPrimaryCV.getLast_salary_value() + " " + mPrimaryCV.getLast_salary_currency());
            targetJobGroup.addItem(lastSalary);
        }

        mAdapter.addGroup(targetJobGroup);
    }

    /**
     * Builds the specialties group, type 10; the group is still added with no items when the CV
     * has no specialties list.
     */
    public void buildSpecialties() {
        final ExpandableGroup<PrimaryCVSpecialties> specialtiesGroup = new ExpandableGroup<PrimaryCVSpecialties>() {
            @Override
            public int getType() {
                return 10;
            }
        };
        specialtiesGroup.setName(getString(R.string.specialties));
        // Null check: a CV without specialties leaves the group empty rather than failing.
        if (mPrimaryCV.getSpecialties() != null)
            specialtiesGroup.addItems(mPrimaryCV.getSpecialties());
        mAdapter.addGroup(specialtiesGroup);
    }

    /**
     * Builds the recommendations group, type 11, adding items one at a time; a null list leaves it
     * empty.
     */
    public void buildRecommendations() {
        ExpandableGroup<PrimaryCVRecommendations> recommendationsGroup = new ExpandableGroup<PrimaryCVRecommendations>() {
            @Override
            public int getType() {
                return 11;
            }
        };
        recommendationsGroup.setName(getString(R.string.recommendations));
        if (mPrimaryCV.getRecommendations() != null) {
            for (PrimaryCVRecommendations recommendation : mPrimaryCV.getRecommendations()) {
                recommendationsGroup.addItem(recommendation);
            }
        }
        mAdapter.addGroup(recommendationsGroup);
    }

    /**
     * Expands each group by position, from 0 up to the adapter's group count; buildFragment calls
     * it after all groups are added so every section opens with its rows showing.
     */
    public void expandAllGroups() {
        int count = mAdapter.getGroupCount();
        for (int i = 0; i < count; i++) {
            mExpandableListView.expandGroup(i);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {

    }

    /**
     * Handles two jobs while the list scrolls: showing or hiding the action bar from the header's
     * position, and shrinking or growing the score button at the list's end.
     */
    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (myProfile) {
            // While the first visible position is 0, child 0 is the profile header added in
            // onCreateView; its top turns negative as it scrolls up.
            View v = mExpandableListView.getChildAt(0);
            if (v != null && mExpandableListView.getFirstVisiblePosition() == 0) {
                // A top of exactly 0 leaves the action bar as it is, and any other value short of
                // the threshold hides it.
                long headerHeight = v.getTop();

                // show the action bar once the profile header has scrolled out of view
                if (Math.abs(headerHeight) >= GraphicsUtil.dpToPx(156)) {
                    getActivity().setTitle(mPrimaryCV.getFullName());
                    mActivity.getSupportActionBar().show();
                } else if (headerHeight != 0) {
                    mActivity.getSupportActionBar().hide();
                }
            }

            // Hides the button only when the last row is visible and the list is not at its first
            // item. For example, 20 items with 5 visible starting at 15 gives 15 + 5 = 20, so the
            // button shrinks; starting at 10 gives 15, so it grows back.
            if (totalItemCount != 0 && firstVisibleItem != 0 && (firstVisibleItem + visibleItemCount) == totalItemCount) {
                // Cleared first so the next scroll away from the end runs the grow branch once.
                fabScaledUp = false;
                // Scales to zero and fades out, then sets GONE when the animation ends, so the
                // hidden button takes no touches.
                ViewPropertyAnimator.animate(flScoreFab).scaleY(0).scaleX(0).alpha(0).setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        flScoreFab.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {
                    }
                }).setInterpolator(new AnticipateInterpolator()).start();
            } else if (!fabScaledUp) {
                // Set before starting, so further scroll events while not at the end skip this
                // branch until the button is hidden again.
                fabScaledUp = true;
                // VISIBLE is restored in onAnimationStart, so the button is shown before it scales
                // back up to full size.
                ViewPropertyAnimator.animate(flScoreFab).scaleY(1).scaleX(1).alpha(1).setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                        flScoreFab.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {
                    }
                }).setInterpolator(new OvershootInterpolator()).start();
            }
        }
    }

    /**
     * Adapter callback for a group header tap; the group type goes straight to headerViewBtn.
     */
    @Override
    public void onHeaderClicked(int viewType) {
        headerViewBtn(viewType);
    }

    /**
     * Shows a confirmation dialog whose message is formatted with the item and title. Only the
     * Delete button sends a request, through deleteSubViewBtnConfirmed with the same object and
     * type; Cancel only dismisses.
     */
    @Override
    public void onDeleteClicked(final Object obj, final int type, String item, String title) {
        final Dialog dialog = new Dialog(mActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_delete);
        ((TextView) dialog.findViewById(R.id.tvTitle)).setText(getString(R.string.are_you_sure_you_want_to_delete_profile, item, title));

        dialog.findViewById(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
                                                                  @Override
                                                                  public void onClick(View view) {
                                                                      dialog.dismiss();
                                                                  }
                                                              }
        );
        dialog.findViewById(R.id.tvDelete).setOnClickListener(new View.OnClickListener() {
                                                                  @Override
                                                                  public void onClick(View view) {
                                                                      // The delete request is started before the dialog is
                                                                      // dismissed; the request shows its own progress
                                                                      // dialog.
                                                                      deleteSubViewBtnConfirmed(obj, type);
                                                                      dialog.dismiss();
                                                                  }
                                                              }
        );
        dialog.show();
    }

    /**
     * Adapter callback for editing one row; the row's tag object and group type go to
     * editSubViewBtn, which ignores a null tag.
     */
    @Override
    public void onEditClicked(Object tag, int viewType) {
        editSubViewBtn(tag, viewType);
    }

    /**
     * Flips a recommendation's published state: an unpublished one is published, a published one
     * is unpublished.
     */
    @Override
    public void toggleRecommendation(PrimaryCVRecommendations recommendation) {
        if (!recommendation.isPublished()) {
            publishRecommendation(recommendation);
        } else {
            unpublishRecommendation(recommendation);
        }
    }

    /**
     * Both bottom-sheet callbacks only forward their arguments to the host activity's sliding
     * panel.
     */
    @Override
    public void showBottomSheet(Object tag, int viewType, String item, String title) {
        mActivity.showSlidingPanel(tag, viewType, item, title);
    }

    @Override
    public void showBottomSheet(PrimaryCVRecommendations recommendation) {
        mActivity.showSlidingPanel(recommendation);
    }

    /**
     * Handles the logged-out buttons and the confirm-email link. Sign-up uses request code 1000
     * and sign-in SIGN_IN_REQUEST_CODE. The email link starts the prompt step of confirmEmail, not
     * the request.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvSignUp:
                ScreenManager.goToSignUpScreen(mActivity, 1000);
                break;
            case R.id.tvSignIn:
                ScreenManager.goToSignInScreen(mActivity, SIGN_IN_REQUEST_CODE);
                break;
            case R.id.tvConfirmEmail:
                confirmEmail(false, "Confirm_email_from_my_profile");
                break;
        }
    }

    /**
     * Sends a publish action for the recommendation's id and subsection with a progress dialog. A
     * 200 reloads the host pager; any other status offers a retry dialog that re-runs this same
     * request as a POST.
     */
    private void publishRecommendation(final PrimaryCVRecommendations recommendation) {
        Dialog dialog = DialogsManager.showProgressDialog(mActivity);
        new RecommendationActionRequest(mActivity, dialog, RecommendationActionRequest.Action.PUBLISH, recommendation.getRecommendationId(),
                recommendation.getSubsection()) {
            @Override
            public void onCallBack(String url, String result, AjaxStatus status) {
                if (status.getCode() == 200) {
                    BaytApp.trackUIEvent(getContext(), "show_recommendation_from_my_profile");
                    ((HomeActivity) mActivity).reloadViewPager();
                } else {
                    DialogsManager.showRetryDialog(getContext(), this, RequestType.POST);
                }

            }
        }.execute();
    }

    /**
     * Mirror of publishRecommendation with the UNPUBLISH action and its own tracking event name.
     */
    private void unpublishRecommendation(final PrimaryCVRecommendations recommendation) {
        Dialog dialog = DialogsManager.showProgressDialog(mActivity);
        new RecommendationActionRequest(mActivity, dialog, RecommendationActionRequest.Action.UNPUBLISH, recommendation.getRecommendationId(),
                recommendation.getSubsection()) {
            @Override
            public void onCallBack(String url, String result, AjaxStatus status) {
                if (status.getCode() == 200) {
                    BaytApp.trackUIEvent(getContext(), "hide_recommendation_from_my_profile");
                    ((HomeActivity) mActivity).reloadViewPager();
                } else {
                    DialogsManager.showRetryDialog(getContext(), this, RequestType.POST);
                }

            }
        }.execute();

    }

    /**
     * Restores the chooser path and type so a camera or gallery result that arrives after
     * recreation can rebuild the chooser in onActivityResult. It then clears PrimaryCVRequest's
     * cache before this fragment's first CV request.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On a fresh start these stay at null and 0, which onSaveInstanceState also treats as
        // nothing to save.
        if (savedInstanceState != null) {
            mFullImagePath = savedInstanceState.getString("mFullImagePath");
            chooserType = savedInstanceState.getInt("chooserType");
        }
        readExtras();
        PrimaryCVRequest.clearCache();
    }

    /**
     * The share menu is inflated only while an app user is stored; getData's success calls
     * supportInvalidateOptionsMenu so this runs again once the CV is loaded.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (UserUtils.getAppUser(mActivity) != null) {
            inflater.inflate(R.menu.new_my_profile, menu);
        }
    }

    /**
     * Builds the layout and then adds the profile header to the list. The adapter is set later, in
     * onActivityCreated, after the header has been added. initViews runs first and already starts
     * the status request that leads to getData.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View parentView = inflater.inflate(R.layout.fragment_new_my_profile, container, false);
        initViews(parentView, savedInstanceState);
        mExpandableListView = (ExpandableListView) parentView.findViewById(R.id.expandableListView);
        View headerView = inflater.inflate(R.layout.view_profile_header, mExpandableListView, false);
        mExpandableListView.addHeaderView(headerView);
        // Returning true consumes every group tap, so the list's default collapse never runs.
        mExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View view, int groupPosition, long id) {
                // groups always stay expanded
                mExpandableListView.expandGroup(groupPosition);
                return true;
            }
        });
        intiProfileHeader(headerView);
        return parentView;
    }

    public void readExtras() {
    }

    /**
     * The adapter is created and attached here. Every builder calls mAdapter.addGroup, so the
     * builders rely on this having run before the CV response is handled.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mExpandableListView.setOnScrollListener(this);
        mExpandableListView.setAdapter(mAdapter = new MyProfileAdapter(mActivity, this));
    }

    /**
     * Only the share action is handled here; other items go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_share:
                shareProfile();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public static Fragment newInstance() {
        return new NewMyProfileFragment();
    }

    static {
        typesMapping.put("exp", 2);
        typesMapping.put("edu", 4);
        typesMapping.put("skl", 3);
        typesMapping.put("lang", 6);
        typesMapping.put("per", 1);
        typesMapping.put("con", 5);
        typesMapping.put("tar", 7);
        typesMapping.put("rec", 11);
    }

    /**
     * Does nothing when no user is signed in. When both the CV and the stored profile URL are
     * present, it shares from them at once. Otherwise it fetches the profile and shares using its
     * full name and profile name.
     */
    protected void shareProfile() {
        AppUser appUser = UserUtils.getAppUser(mActivity);
        if (appUser != null) {
            if (mPrimaryCV != null && appUser.getProfileURL() != null) {
                String subject = String.format(getResources().getString(R.string.shareProfileSubject), mPrimaryCV.getFullName());
                String text = String.format(getResources().getString(R.string.shareProfileText), mPrimaryCV.getFullName(), "http://people.example/"
                        + appUser.getProfileURL());
                BaytApp.trackUIEvent(mActivity, "share_owner_profile");
                DialogsManager.showTextShareDialog(mActivity, subject, text);
            } else {
                new MyProfileRequest(mActivity, DialogsManager.showProgressDialog(mActivity)) {
                    @Override
                    public void onCallBack(String url, MyProfile result, AjaxStatus status) {
                        if (result != null) {
                            String subject = String.format(getResources().getString(R.string.shareProfileSubject), result.getFullname());
                            String text = String.format(getResources().getString(R.string.shareProfileText), result.getFullname(),
                                    "http://people.example/" + result.getProfile_name());
                            BaytApp.trackUIEvent(mActivity, "share_owner_profile");
                            DialogsManager.showTextShareDialog(mActivity, subject, text);
                        } else {
                            // Failure handling: a status of 400 or more shows a retry with the
                            // server's error in the loading view; anything else, such as a network
                            // failure, uses a retry dialog.
                            if (status.getCode() >= 400) {
                                mLoadingHelperView.showRetry(this, RequestType.EXECUTE, status.getError());
                            } else {
                                DialogsManager.showRetryDialog(mActivity, this, RequestType.EXECUTE);
                            }
                        }
                    }
                }.execute();
            }
        }
    }

    /**
     * Opens or closes the missing-sections panel over the list and flips isOpenFab at the end.
     * Opening hides the action bar and tabs and shows an X on the score button. Closing restores
     * the tabs and the missing-count badge and hides the panel at once.
     */
    private void toggleFab() {
        isAnimating = true;
        if (isOpenFab) {
            mActivity.setTabsVisibility(ViewPager.SCROLL_STATE_IDLE);
            rlMissingSections.setVisibility(View.GONE);
            tvMissingSections.setVisibility(View.VISIBLE);
            // Resource 0 clears the X image.
            ivMyScore.setImageResource(0);
            ViewPropertyAnimator.animate(rlMissingSections).alpha(0).setDuration(200);
        } else {
            mActivity.getSupportActionBar().hide();
            tvMissingSections.setVisibility(View.GONE);
            mActivity.setTabsVisibility(ViewPager.INVISIBLE);
            rlMissingSections.setVisibility(View.VISIBLE);
            ivMyScore.setImageResource(R.drawable.blue_x);
            // The panel fades in over 200 ms. When the fade ends, each section row fades in with a
            // longer duration: row i takes 250 + 100·i ms, so the third row (i = 2) takes 450 ms.
            // This gives the rows a staggered entrance.
            ViewPropertyAnimator.animate(rlMissingSections).alpha(1).setDuration(200).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    int count = flMissingSections.getChildCount();
                    Interpolator interpolator = new OvershootInterpolator();
                    for (int i = 0; i < count; i++) {
                        // Each child is a view_missing_cv_section row inflated by addSection; only
                        // its llSection part is animated.
                        View view = flMissingSections.getChildAt(i).findViewById(R.id.llSection);
                        ViewPropertyAnimator.animate(view).setInterpolator(interpolator).setDuration(250 + 100 * i).alpha(1).start();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            }
            ).start();
        }
        isOpenFab = !isOpenFab;
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    public void onPageScrolled(int i, float v, int i2) {

    }

    @Override
    public void onPageSelected(int i) {

    }

    /**
     * Fetches the incomplete sections and the CV score, with no progress dialog. On success it
     * filters the sections, sets the count badge, rebuilds the panel rows and draws the score in
     * both pie graphs. A null result shows a retry in the loading view.
     */
    public void getMyCVScore() {
        new IncompleteCVSectionsRequest(mActivity, null) {
            @Override
            public void onCallBack(String url, IncompleteCVSectionsResponse result, AjaxStatus status) {
                if (result != null) {
                    // drop sections this screen does not know how to handle
                    for (int i = result.getCvSectionsInfo().size() - 1; i >= 0; i--) {
                        // Walking backwards lets remove(i) run without shifting the indices still
                        // to be checked.
                        if (!IncompleteCVSectionsResponse.validSections.contains(result.getCvSectionsInfo().get(i).getSectionName())) {
                            result.getCvSectionsInfo().remove(i);
                        }
                    }
                    // The badge shows the real count up to 4 and is capped at "5": for 7 sections
                    // the text is first set to "7" and then replaced by "5".
                    tvMissingSections.setText("" + result.getCvSectionsInfo().size());
                    // With nothing missing, the badge is hidden and the score button stops
                    // reacting to taps, so the panel cannot be opened.
                    if (result.getCvSectionsInfo().size() == 0) {
                        tvMissingSections.setVisibility(View.GONE);
                        ivMyScore.setClickable(false);

                    } else if (result.getCvSectionsInfo().size() >= 5) {
                        tvMissingSections.setText("" + 5);
                    }
                    tvMyCVScore.setText(result.getCvScore() + "%");
                    tvMyCVScore2.setText(result.getCvScore() + "%");
                    // The order comes from CvSectionsInfo's own compareTo, so which five sections
                    // the loop below keeps depends on it. For 7 sections the loop starts at 7 - 5
                    // = 2 and adds indices 2 through 6.
                    Collections.sort(result.getCvSectionsInfo());
                    // Old rows are cleared first, so a repeat call, for example after a photo
                    // upload, does not stack duplicate rows.
                    flMissingSections.removeAllViews();
                    // show at most the last five sections
                    for (int i = (result.getCvSectionsInfo().size() <= 5 ? 0 : result.getCvSectionsInfo().size() - 5); i < result
                            .getCvSectionsInfo().size(); i++) {
                        addSection(result.getCvSectionsInfo().get(i));
                    }
                    // The score is drawn as two slices adding up to 100: a score of 65 gives a
                    // blue slice of 65 and a transparent slice of 35, so only the filled arc
                    // shows.
                    PieGraph pg = ((PieGraph) getView().findViewById(R.id.graph));
                    PieSlice slice = new PieSlice();
                    pg.removeSlices();
                    slice.setColor(getResources().getColor(R.color.light_bayt_blue));
                    slice.setValue(result.getCvScore());
                    pg.setThickness(GraphicsUtil.dpToPx(2));
                    pg.addSlice(slice);
                    PieSlice remainderSlice = new PieSlice();
                    remainderSlice.setColor(Color.TRANSPARENT);
                    remainderSlice.setValue(100 - result.getCvScore());
                    pg.addSlice(remainderSlice);
                    // The score button in the fragment layout becomes visible only after a score
                    // has been received.
                    getView().findViewById(R.id.flScoreFab).setVisibility(View.VISIBLE);

                    // The second graph repeats the same two-slice drawing for the other score
                    // display.
                    PieGraph pg2 = ((PieGraph) getView().findViewById(R.id.graph2));
                    PieSlice slice2 = new PieSlice();
                    pg2.removeSlices();
                    slice2.setColor(getResources().getColor(R.color.light_bayt_blue));
                    slice2.setValue(result.getCvScore());
                    pg2.setThickness(GraphicsUtil.dpToPx(2));
                    pg2.addSlice(slice2);
                    PieSlice remainderSlice2 = new PieSlice();
                    remainderSlice2.setColor(Color.TRANSPARENT);
                    remainderSlice2.setValue(100 - result.getCvScore());
                    pg2.addSlice(remainderSlice2);
                } else {
                    if (status.getCode() >= 400) {
                        mLoadingHelperView.showRetry(this, RequestType.EXECUTE, status.getError());
                    } else {

                        mLoadingHelperView.showRetry(this, RequestType.EXECUTE);
                    }
                }
            }
        }.execute();
    }

    /**
     * Inflates one panel row with the section text and its score, formatted by Utils.parse with
     * argument 1 and followed by "+". Tapping the row closes the panel and then routes the section
     * to the right action.
     */
    private void addSection(final IncompleteCVSectionsResponse.CvSectionsInfo section) {
        View view = mActivity.getLayoutInflater().inflate(R.layout.view_missing_cv_section, null);
        ((TextView) view.findViewById(R.id.tvSectionText)).setText(section.getText());
        ((TextView) view.findViewById(R.id.tvSectionScore)).setText(Utils.parse(((section.getSectionScore())), 1) + "+");
        flMissingSections.addView(view);
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                toggleFab();
                // "photo" and "email_confirm" are handled before the type lookup, since neither is
                // in typesMapping.
                if (section.getSectionName().equals("photo")) {
                    showImagePicker();
                } else if (section.getSectionName().equals("email_confirm")) {
                    confirmEmail(false, "Confirm_email_in_incomplete_section");
                } else {
                    Integer type = typesMapping.get(section.getSectionName());
                    // Goes to the header action when the section asks to add, when its name is
                    // unknown, or when its type is 1, 5 or 7. An unknown name opens nothing,
                    // because headerViewBtn is only called for a non-null type.
                    if (section.getAction().contains("add") || type == null || type == 1 || type == 5
                            || type == 7) {

                        if (type != null) {

                            headerViewBtn(type);
                        }
                    } else {
                        // Reached only with a non-null type, so unboxing it for editSubViewBtn
                        // cannot fail here.
                        Object obj = null;
                        if (type != null)

                            switch (type.intValue()) {
                                case 2:
                                    obj = mPrimaryCV.getExperienceById(section.getXID());
                                    break;
                                case 3:
                                    obj = mPrimaryCV.getSkillById(section.getXID());
                                    break;
                                case 4:
                                    obj = mPrimaryCV.getEducationById(section.getXID());
                                    break;
                            }
                        editSubViewBtn(obj, type);
                    }
                }
            }
        });
    }

    /**
     * Runs in two steps. With confirmed false it only shows a prompt, and that prompt's
     * onNoClicked calls this method again with confirmed true while onYesClicked does nothing.
     * With confirmed true it sends the confirmation request, and on a non-null result it tracks
     * the event and shows a dialog naming the CV's email.
     */
    private void confirmEmail(boolean confirmed, final String gaEvent) {
        if (confirmed) {
            new ConfirmEmailRequest(mActivity, DialogsManager.showProgressDialog(mActivity)) {
                @Override
                public void onCallBack(String url, String result, AjaxStatus status) {
                    if (result != null) {
                        BaytApp.trackUIEvent(mActivity, gaEvent);
                        DialogsManager.showDialog(mActivity, null, getString(R.string.please_check_your_email, mPrimaryCV.getOther_email()));
                    }
                }
            }.execute();
        } else {
            DialogsManager.showPromitDialog(mActivity, getString(R.string.confirm_email_dialog_title), getString(R.string.confirm_email_dialog),
                    getString(R.string.cancel), getString(R.string.Resend), new DialogsManager.PromitListener() {
                        @Override
                        public void onYesClicked() {
                        }

                        @Override
                        public void onNoClicked() {
                            confirmEmail(true, gaEvent);
                        }
                    });

        }
    }

    private void initialiseViewsAfterGetData() {
    }

    /**
     * Loads the primary CV. Success stores it, fills the header and the groups, then starts
     * getMyCVScore. A 401 hides the loading view and shows the logged-out panel with sign-in and
     * sign-up. Other failures show a retry.
     */
    public void getData() {
        new PrimaryCVRequest(mActivity, null, null) {
            @Override
            public void onPreExecute() {
                mLoadingHelperView.showLoading();
            }

            @Override
            public void onCallBack(String url, PrimaryCVResponse result, AjaxStatus status) {
                if (result != null) {
                    // parse() runs on the response before any of its getters is read below.
                    result.parse();
                    mPrimaryCV = result;
                    UserUtils.saveUserLocation(getActivity(), mPrimaryCV.getResidence_country());
                    // The refresh button is wired only here, so before the CV loads a tap on it
                    // does nothing.
                    btnRefreshMyCv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            refreshMyCv(mPrimaryCV.getPrimary_cv_id());
                        }
                    });
                    // The adapter gets the total months of experience before the groups are built.
                    mAdapter.setTotalExp(mPrimaryCV.total_experience_in_months);

                    buildHeader();
                    buildFragment(result);
                    mActivity.supportInvalidateOptionsMenu();
                    mLoadingHelperView.hide();
                    // The score request starts only after the CV is loaded, because addSection's
                    // handlers look up items in mPrimaryCV.
                    getMyCVScore();
                } else if (status.getCode() == 401) {
                    mLoadingHelperView.hide();
                    llLoggedOut.setVisibility(View.VISIBLE);
                } else {
                    if (status.getCode() >= 400) {
                        mLoadingHelperView.showRetry(this, RequestType.EXECUTE, status.getError());
                    } else {
                        mLoadingHelperView.showRetry(this, RequestType.EXECUTE);
                    }
                }
            }
        }.execute();
    }

    /**
     * Asks the server to refresh the CV with the given id, with a progress dialog. A 200 shows a
     * toast. Failures show a retry in the loading view, with the server's error when the status is
     * 400 or more.
     */
    private void refreshMyCv(String primary_cv_id) {
        new RefreshMyCVRequest(mActivity, DialogsManager.showProgressDialog(mActivity), primary_cv_id) {
            @Override
            public void onCallBack(String url, String result, AjaxStatus status) {
                if (status.getCode() == 200) {
                    BaytApp.trackUIEvent(mActivity, "refresh_cv");
                    Toast.makeText(mActivity, getResources().getString(R.string.cv_refreshed), Toast.LENGTH_LONG).show();
                } else if (status.getCode() >= 400) {
                    mLoadingHelperView.showRetry(this, RequestType.EXECUTE, status.getError());
                } else {
                    mLoadingHelperView.showRetry(this, RequestType.EXECUTE);
                }
            }
        }.execute();
    }

    /**
     * The order of these calls sets the order of the sections on screen. The saved scroll state is
     * reapplied before expanding, so returning from an editor lands near where the user left.
     */
    public void buildFragment(PrimaryCVResponse result) {
        mPrimaryCV = result;
        buildPersonalInfo();
        buildContactInfo();
        buildTargetJob();
        buildExperiences();
        buildEducation();
        buildSpecialties();
        buildSkills();
        buildLanguages();
        buildRecommendations();
        if (listState != null) {
            mExpandableListView.onRestoreInstanceState(listState);

        }
        expandAllGroups();
    }

    /**
     * Fills the header. The title line reads "job at company", so job "Engineer" and company
     * "Acme" give "Engineer at Acme". If the company is empty it shows the job alone, and if both
     * are empty the line is hidden.
     */
    public void buildHeader() {
        tvLastUpdate.setText(getString(R.string.last_update_, mPrimaryCV.getDate_modified()));
        mUserNameTextView.setText(mPrimaryCV.getFullName());
        if (!TextUtils.isEmpty(mPrimaryCV.getCurrentCompany())) {
            mCompanyAndTitleTextView.setText(mPrimaryCV.getCurrentJob() + " at " + mPrimaryCV.getCurrentCompany());
        } else if (!TextUtils.isEmpty(mPrimaryCV.getCurrentJob())) {
            mCompanyAndTitleTextView.setText(mPrimaryCV.getCurrentJob());
        } else {
            mCompanyAndTitleTextView.setVisibility(View.GONE);
        }
        // Any photo_info that contains "no-photo", in any letter case, counts as no photo.
        if (!mPrimaryCV.getPhoto_info().toLowerCase().contains("no-photo")) {
            // The photo is loaded asynchronously through AQuery. The default profile drawable is
            // shown while it loads and is used again as the fallback.
            final BitmapAjaxCallback callback = new BitmapAjaxCallback() {
                @Override
                protected void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
                    iv.setImageBitmap(bm);
                }

            };
            callback.url(mPrimaryCV.getPhoto_info());
            callback.animation(-2);
            callback.fallback(R.drawable.ic_profile_default);
            callback.preset(BitmapFactory.decodeResource(getResources(), R.drawable.ic_profile_default));
            aQuery.id(mUserPictureImageView).image(callback);
        } else {
            // Without a photo the default avatar and the take-photo prompt are shown, and the
            // camera icon ends up hidden.
            ivCamera.setVisibility(View.VISIBLE);
            mUserPictureImageView.setImageResource(R.drawable.avatar_d);
            tvTakePhoto.setVisibility(View.VISIBLE);
            ivCamera.setVisibility(View.GONE);

        }
    }

    /**
     * Finds the loading view, the score panel and the logged-out views, and wires their clicks.
     * Both the panel and the score button toggle the panel. It ends by starting the status request
     * that leads to the CV load.
     */
    @Override
    protected void initViews(View parentView, Bundle savedInstanceState) {
        mLoadingHelperView = (LoadingHelperView) parentView.findViewById(R.id.loadingHelperView);
        initialiseViewsAfterGetData();
        // AQuery is built on the application context rather than the activity.
        aQuery = new AQuery(mActivity.getApplicationContext());
        flMissingSections = ((ViewGroup) parentView.findViewById(R.id.flMissingSections));
        rlMissingSections = (RelativeLayout) parentView.findViewById(R.id.rlMissingSections);
        flMissingSections.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleFab();
            }
        });
        ivMyScore = (ImageView) parentView.findViewById(R.id.ivMyScore);
        ivMyScore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleFab();
            }
        });
        tvMissingSections = (TextView) parentView.findViewById(R.id.tvMissingSections);
        tvMyCVScore = (TextView) parentView.findViewById(R.id.tvMyCVScore);
        tvMyCVScore2 = (TextView) parentView.findViewById(R.id.tvMyCVScore2);
        flScoreFab = (FrameLayout) parentView.findViewById(R.id.flScoreFab);
        // Made clickable here; getMyCVScore turns this off when no sections are missing.
        ivMyScore.setClickable(true);

        llLoggedOut = (LinearLayout) parentView.findViewById(R.id.llLoggedOut);
        tvSignIn = (TextView) parentView.findViewById(R.id.tvSignIn);
        tvSignUp = (TextView) parentView.findViewById(R.id.tvSignUp);
        tvSignIn.setOnClickListener(this);
        tvSignUp.setOnClickListener(this);

        // The CV is requested once the status has arrived, so buildContactInfo hands the phone
        // row the user's status.
        getUserStatus();
    }

    /**
     * Requests the account status and stores the result, which may be null. The confirm-email link
     * appears only when the request returned 200 with a status of "pending", in any letter case.
     * getData is called whatever the outcome, so a failed status request still loads the CV.
     */
    private void getUserStatus() {
        new UserStatusRequest(mActivity, null) {
            @Override
            public void onCallBack(String url, UserStatus result, AjaxStatus status) {
                userStatus = result;
                if (result != null) {
                    if (status.getCode() == HttpURLConnection.HTTP_OK) {
                        if (result.getUserStatus().equalsIgnoreCase("pending")) {
                            tvConfirmEmail.setVisibility(View.VISIBLE);
                        }
                    }
                }
                getData();
            };
        }.execute();
    }

    /**
     * Wires the header. The photo and the take-photo prompt both open the picker, share calls
     * shareProfile, and send-CV opens its screen only once a CV is loaded. When a user is stored
     * it also fetches the premium status to style the account label.
     */
    private void intiProfileHeader(View v) {
        mUserPictureImageView = (ImageView) v.findViewById(R.id.header_logo);
        tvTakePhoto = (TextView) v.findViewById(R.id.tvTakePhoto);
        tvShare = (TextView) v.findViewById(R.id.tvShare);
        ivCamera = (ImageView) v.findViewById(R.id.ivCamera);
        TextView tvAccountType = (TextView) v.findViewById(R.id.tvAccountType);

        mEditImageView = (ImageView) v.findViewById(R.id.editImageView);
        mUserPictureImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showImagePicker();
            }
        });
        tvTakePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showImagePicker();
            }
        });

        tvShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareProfile();
            }
        });
        mUserNameTextView = (TextView) v.findViewById(R.id.userNameTextView);
        mCompanyAndTitleTextView = (TextView) v.findViewById(R.id.userTitleTextView);

        mSendCvBtn = (TextView) v.findViewById(R.id.tvLeftAction);
        mSendCvBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Before the CV arrives the tap is ignored, since the screen needs the CV id.
                if (mPrimaryCV != null) {
                    ScreenManager.goToSendCvScreen(mActivity, mPrimaryCV.getPrimary_cv_id());
                }
            }
        });
        btnRefreshMyCv = (TextView) v.findViewById(R.id.btnRefreshMyCv);
        tvLastUpdate = (TextView) v.findViewById(R.id.tvLastUpdate);
        tvConfirmEmail = v.findViewById(R.id.tvConfirmEmail);
        tvConfirmEmail.setOnClickListener(this);

        if (UserUtils.getAppUser(getContext()) != null) {
            new UserPremiumStatusRequest(getContext(), UserUtils.getAppUser(getContext()).getId()) {
                @Override
                @SuppressWarnings("deprecation")
                public void onCallBack(String url, Response result, AjaxStatus status) {
                    // A null premium response leaves the account label as the layout set it.
                    if (result == null) {
                        return;
                    }
                    // Status "1" styles the label as premium in yellow and "2" as elite in blue.
                    // Any other value shows an upgrade text that opens the upgrade screen when
                    // tapped.
                    if (result.premiumInfo.status.equals("1")) {
                        tvAccountType
                                .setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_premium_small_yellow), null, null, null);
                        tvAccountType.setTextColor(Color.rgb(240, 198, 81));
                        tvAccountType.setText(R.string.premium);
                    } else if (result.premiumInfo.status.equals("2")) {
                        tvAccountType.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.elite_small), null, null, null);
                        tvAccountType.setTextColor(Color.rgb(6, 140, 221));
                        tvAccountType.setText(R.string.elite);
                    } else {
                        tvAccountType.setText(getString(R.string.yet_another_premium));
                        tvAccountType.setTextColor(Color.parseColor("#007bc5"));
                        tvAccountType.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                        tvAccountType.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ScreenManager.goToUpgradeScreen(getActivity(), 1);
                            }
                        });
                    }
                }
            }.execute();
        }
    }

    /**
     * Opens the screen for a group header tap. -1 is ignored. Before leaving it saves the list
     * scroll state. Types 2, 3, 4 and 6 open the editor with no object, type 11 opens the
     * ask-for-recommendation screen, and any other type (1, 5, 7, 10) passes a PrimaryCV copy.
     * These calls pass false where editSubViewBtn passes true.
     */
    public void headerViewBtn(final int type) {
        if (type != -1) {
            listState = mExpandableListView.onSaveInstanceState();
            if (type == 2 || type == 4 || type == 3
                    || type == 6) {
                ScreenManager.goToEditInfoScreenForResult(this, null, mPrimaryCV.getPrimary_cv_id(), type, false, REQUEST_CODE_REFRESH);
                finish();
            } else if (type == 11) {
                ScreenManager.goToAskForRecommendationScreen(mActivity);
            } else {
                ScreenManager.goToEditInfoScreenForResult(this, toPrimaryCV(mPrimaryCV), mPrimaryCV.getPrimary_cv_id(), type, false, REQUEST_CODE_REFRESH);
                finish();
            }
        }
    }

    /**
     * The editor reads the sections it edits from a PrimaryCV, so the fields are copied one by one
     * from the loaded response.
     */
    public static PrimaryCV toPrimaryCV(PrimaryCVResponse mPrimaryCV) {
        PrimaryCV cv = new PrimaryCV();
        cv.setAdditional_exp_months(mPrimaryCV.getAdditional_exp_months());
        cv.setAddress_line1(mPrimaryCV.getAddress_line1());
        cv.setAddress_line2(mPrimaryCV.getAddress_line2());
        cv.setBirthdate_day(mPrimaryCV.getBirthdate_day());
        cv.setBirthdate_month(mPrimaryCV.getBirthdate_month());
        cv.setBirthdate_year(mPrimaryCV.getBirthdate_year());
        cv.setCar_licence_country(mPrimaryCV.getCar_licence_country());
        cv.setCareer_level(mPrimaryCV.getCareer_level());
        cv.setCell_phone(mPrimaryCV.getOrgCellPhone());
        cv.setCompleteness_score(mPrimaryCV.getCompleteness_score());
        cv.setCv_file_name(mPrimaryCV.getCv_file_name());
        cv.setCv_title(mPrimaryCV.getCv_title());
        cv.setCv_trgt_jobs(mPrimaryCV.getCv_trgt_jobs());
        cv.setCv_trgt_locations(mPrimaryCV.getCv_trgt_locations());
        cv.setDate_modified(mPrimaryCV.getDate_modified());
        cv.setDependents(mPrimaryCV.getDependents());
        cv.setEmployment_type(mPrimaryCV.getEmployment_type());
        cv.setFax_number(mPrimaryCV.getOrgFax());
        cv.setFirst_name_ar(mPrimaryCV.getFirst_name_ar());
        cv.setFirst_name_la(mPrimaryCV.getFirst_name_la());
        cv.setFirst_names(mPrimaryCV.getFirst_names());
        cv.setFreetext_p(mPrimaryCV.getFreetext_p());
        cv.setGender(mPrimaryCV.getGender());
        cv.setHidden_sections(mPrimaryCV.getHidden_sections());
        cv.setHome_phone(mPrimaryCV.getOrgHomePhone());
        cv.setJob_status(mPrimaryCV.getJob_status());
        cv.setLast_name(mPrimaryCV.getLast_name());
        cv.setLast_name_ar(mPrimaryCV.getLast_name_ar());
        cv.setLast_name_la(mPrimaryCV.getLast_name_la());
        cv.setLast_salary_currency(mPrimaryCV.getLast_salary_currency());
        cv.setLast_salary_value(mPrimaryCV.getLast_salary_value());
        cv.setMarital_status(mPrimaryCV.getMarital_status());
        cv.setMulti_nationality(mPrimaryCV.getMulti_nationality());
        cv.setNationality(mPrimaryCV.getNationality());
        cv.setNotice_period(mPrimaryCV.getNotice_period());
        cv.setOther_email(mPrimaryCV.getOther_email());
        cv.setPhoto_info(mPrimaryCV.getPhoto_info());
        cv.setPo_box(mPrimaryCV.getPo_box());
        cv.setPostal_code(mPrimaryCV.getPostal_code());
        cv.setPrimary_cv_id(mPrimaryCV.getPrimary_cv_id());
        cv.setResidence_city(mPrimaryCV.getResidence_city());
        cv.setResidence_country(mPrimaryCV.getResidence_country());
        cv.setResidence_lc_id(mPrimaryCV.getResidence_lc_id());
        cv.setResidence_pr_id(mPrimaryCV.getResidence_pr_id());
        cv.setTrgt_job_salary_currency(mPrimaryCV.getTrgt_job_salary_currency());
        cv.setTrgt_job_salary_value(mPrimaryCV.getTrgt_job_salary_value());
        cv.setTwitter_name(mPrimaryCV.getTwitter_name());
        cv.setUrl(mPrimaryCV.getUrl());
        cv.setVideo_info(mPrimaryCV.getVideo_info());
        cv.setVisa_status(mPrimaryCV.getVisa_status());
        cv.setWork_phone(mPrimaryCV.getOrgWorkPhone());
        cv.setResidenceCountryRich(mPrimaryCV.getResidenceCountryRich());
        cv.setObjectives(mPrimaryCV.getObjectives());
        cv.setCv_trgt_jobs_org(mPrimaryCV.getCv_trgt_jobs_org());
        cv.setCareer_level_org(mPrimaryCV.getCareer_level_org());
        cv.setCv_trgt_locations_org(mPrimaryCV.getCv_trgt_locations_org());
        cv.setJob_status_org(mPrimaryCV.getJob_status_org());
        cv.setEmployment_type_org(mPrimaryCV.getEmployment_type_org());
        cv.setTrgt_job_salary_currency_org(mPrimaryCV.getTrgt_job_salary_currency_org());
        cv.setLast_salary_currency_org(mPrimaryCV.getLast_salary_currency_org());
        return cv;
    }

    private void finish() {

    }

    /**
     * Opens the editor for one existing item with the true flag; a null object, such as an item
     * lookup that found nothing, opens nothing.
     */
    public void editSubViewBtn(Object obj, int type) {
        if (obj != null) {
            ScreenManager.goToEditInfoScreenForResult(this, obj, mPrimaryCV.getPrimary_cv_id(), type, true, REQUEST_CODE_REFRESH);
            finish();
        }
    }

    /**
     * Sends a delete request for one item. The object must match the type: 2 is an experience, 3 a
     * skill, 4 an education and 6 a language, and a mismatch fails the cast. Each request carries
     * the CV id, the item id and a delete flag of "1". Any other type, or a null object, sends
     * nothing.
     */
    private void deleteSubViewBtnConfirmed(Object obj, int type) {
        if (obj != null) {
            switch (type) {
                case 2:
                    PrimaryCVExperiences mExperience = (PrimaryCVExperiences) obj;

                    EditExperienceModel modelEx = new EditExperienceModel();
                    modelEx.setSectionCvId(mPrimaryCV.getPrimary_cv_id());
                    modelEx.setxId(mExperience.getId());
                    modelEx.setDeleteP("1");

                    new EditExperiencesRequest(mActivity, DialogsManager.showProgressDialog(mActivity), modelEx) {
                        @Override
                        public void onCallBack(String url, String result, AjaxStatus status) {
                            // A 200 reloads the pager. For experiences only, a 400 with an error
                            // message shows that message as a toast instead of a retry dialog.
                            if (status.getCode() == 200) {
                                BaytApp.trackUIEvent(mActivity, "delete_work_experience");
                                mActivity.reloadViewPager();
                            } else if (status.getCode() == 400 && !TextUtils.isEmpty(status.getError())) {
                                Toast.makeText(mActivity, status.getError(), Toast.LENGTH_LONG).show();
                            } else {
                                DialogsManager.showRetryDialog(getActivity(), this, RequestType.EXECUTE);
                            }
                        }
                    }.execute();

                    break;
                case 3:
                    PrimaryCVSkill mSkill = (PrimaryCVSkill) obj;
                    EditSkillsModel modelSk = new EditSkillsModel();
                    modelSk.setSectionCvId(mPrimaryCV.getPrimary_cv_id());
                    modelSk.setDeleteP("0");
                    modelSk.setxId(mSkill.getId());
                    modelSk.setSkillName(mSkill.getSkill_name());
                    modelSk.setSkillLevel(String.valueOf(mSkill.getSkill_level_org()));
                    // The final delete flag is "1"; the earlier "0" is overwritten before the
                    // request is built.
                    modelSk.setDeleteP("1");

                    new EditSkillsRequest(mActivity, DialogsManager.showProgressDialog(mActivity), modelSk) {
                        @Override
                        public void onCallBack(String url, String result, AjaxStatus status) {
                            if (status.getCode() == 200) {
                                BaytApp.trackUIEvent(mActivity, "delete_skills");
                                mActivity.reloadViewPager();
                            } else {
                                DialogsManager.showRetryDialog(getActivity(), this, RequestType.EXECUTE);
                            }
                        }
                    }.execute();
                    break;
                case 4:
                    PrimaryCVEducation mEducation = (PrimaryCVEducation) obj;

                    // The education delete sends the whole entry back, including institution,
                    // degree, dates, location and GPA, together with the delete flag.
                    EditEducationModel modelEd = new EditEducationModel();
                    modelEd.setSectionCvId(mPrimaryCV.getPrimary_cv_id());
                    modelEd.setMultipleSection("1");
                    modelEd.setxId(mEducation.getId());
                    modelEd.setInstitution(mEducation.getInstitution());

                    modelEd.setDegree(mEducation.getDegreeOrg());
                    modelEd.setMajor(mEducation.getMajor());

                    modelEd.setCompleteMonth(mEducation.getEnd_month());
                    modelEd.setCompleteYear(mEducation.getEnd_year());
                    // Reads the country and GPA objects without null checks, so an entry missing
                    // either fails here before any request is sent.
                    modelEd.setCountry(mEducation.getCountryRich().getCountryCode());
                    modelEd.setCityInput(mEducation.getCountryRich().getCityCode());
                    modelEd.setGpaOutOf(mEducation.getGpaRich().getOutOfVal());
                    modelEd.setGpa(mEducation.getGpa());

                    modelEd.setDescription(mEducation.getDescription());
                    modelEd.setDeleteP("1");

                    new EditEducationRequest(mActivity, DialogsManager.showProgressDialog(mActivity), modelEd) {
                        @Override
                        public void onCallBack(String url, String result, AjaxStatus status) {
                            if (status.getCode() == 200) {
                                BaytApp.trackUIEvent(mActivity, "delete_education");
                                mActivity.reloadViewPager();
                            } else {
                                DialogsManager.showRetryDialog(getActivity(), this, RequestType.EXECUTE);
                            }
                        }
                    }.execute();

                    break;
                case 6:
                    PrimaryCVLanguage mLanguage = (PrimaryCVLanguage) obj;
                    EditLanguageModel model = new EditLanguageModel();
                    model.setSectionCvId(mPrimaryCV.getPrimary_cv_id());
                    model.setDeleteP("0");
                    model.setxId(mLanguage.getId());
                    model.setSkillLevel(String.valueOf(mLanguage.getSkill_level_org()));
                    model.setSkillName(mLanguage.getSkill_name());
                    // As with skills, the delete flag ends as "1".
                    model.setDeleteP("1");

                    new EditLanguageRequest(mActivity, DialogsManager.showProgressDialog(mActivity), model) {
                        @Override
                        public void onCallBack(String url, String result, AjaxStatus status) {
                            if (status.getCode() == 200) {
                                BaytApp.trackUIEvent(mActivity, "delete_languages");
                                mActivity.reloadViewPager();
                            } else {
                                DialogsManager.showRetryDialog(getActivity(), this, RequestType.EXECUTE);
                            }
                        }
                    }.execute();
                    break;
            }
        }
    }

    /**
     * Only RESULT_OK is handled here. Codes 291 and 294 are the chooser types used by
     * selectImageFromGallery and selectImageFromCamera. Their data goes to the image chooser and
     * returns without calling super. The refresh code reloads the pager and still reaches super.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 291 || requestCode == 294) {
                // After recreation the chooser is gone, so it is rebuilt from the chooserType and
                // mFullImagePath restored in onCreate.
                if (mImageChooserManager == null) {
                    reinitializeImageChooser();
                }
                mImageChooserManager.submit(requestCode, data);
                return;
            } else if (requestCode == REQUEST_CODE_REFRESH) {
                mActivity.reloadViewPager();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Both callbacks switch to the UI thread before touching fields or views.
     */
    private ImageChooserListener imageChooserListener = new ImageChooserListener() {
        @Override
        public void onImageChosen(final ChosenImage image) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The path is stored first because uploadPhoto reads the image from it.
                    mFullImagePath = image.getFilePathOriginal();
                    Bitmap bm = Utils.decodeSampledBitmapFromResource(new File(image.getFilePathOriginal()), 240, 240);
                    try {
                        // Crops a centred 240×240 square: a 320×480 bitmap starts at x = 160 − 120
                        // = 40 and y = 240 − 120 = 120. If a side is under 240 the offsets leave
                        // the bitmap, createBitmap throws, and the uncropped bitmap is kept.
                        bm = Bitmap.createBitmap(bm, bm.getWidth() / 2 - 120, bm.getHeight() / 2 - 120, 240, 240);
                    } catch (Exception exc) {

                    }
                    mUserPictureImageView.setImageBitmap(bm);
                    uploadPhoto();
                }
            });
        }

        @Override
        public void onError(String reason) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Clearing the path keeps a later save from storing a failed pick.
                    mFullImagePath = null;
                    mUserPictureImageView.setImageResource(R.drawable.ic_profile_default);
                }
            });
        }
    };

    /**
     * Rebuilds the chooser from the saved type and hands it the saved path. The listener is
     * attached before reinitialize so the result submitted next reaches imageChooserListener.
     */
    private void reinitializeImageChooser() {
        mImageChooserManager = new ImageChooserManager(this, chooserType, IMAGES_FOLDER, true);
        mImageChooserManager.setImageChooserListener(imageChooserListener);
        mImageChooserManager.reinitialize(mFullImagePath);
    }

    /**
     * Position 0 of the picker list opens the camera; any other position opens the gallery.
     */
    protected void showImagePicker() {
        String[] content = getResources().getStringArray(R.array.image_picker);
        DialogsManager.showItemsDialog(mActivity, null, content, new DialogsManager.ItemsListener() {
            @Override
            public void onItemClick(int position, Object obj) {
                if (position == 0) {
                    selectImageFromCamera();
                } else {
                    selectImageFromGallery();
                }
            }
        });
    }

    /**
     * Saves only a non-empty path and a non-zero type; onCreate reads them back, with null and 0
     * when they are absent.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (!TextUtils.isEmpty(mFullImagePath)) {
            outState.putString("mFullImagePath", mFullImagePath);
        }
        if (chooserType != 0) {
            outState.putInt("chooserType", chooserType);

        }
    }

    /**
     * Sets chooserType before choosing so a recreation during the camera hand-off can rebuild the
     * chooser. Any exception from choose is printed and swallowed, leaving mFullImagePath as it
     * was.
     */
    protected void selectImageFromCamera() {
        chooserType = 294;
        mImageChooserManager = new ImageChooserManager(this, 294, IMAGES_FOLDER, false);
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
     * Same flow as selectImageFromCamera with chooser type 291 and true as the last constructor
     * argument.
     */
    protected void selectImageFromGallery() {
        chooserType = 291;
        mImageChooserManager = new ImageChooserManager(this, 291, IMAGES_FOLDER, true);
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
     * Decodes the chosen file again at about 240 pixels and applies the same centred 240×240 crop.
     * It then compresses the result to JPEG at quality 90 and recycles the bitmap. An exception or
     * OutOfMemoryError while preparing leaves imageData null, and the request is still sent
     * whenever a CV is loaded.
     */
    private void uploadPhoto() {
        byte[] imageData = null;
        try {
            Bitmap mBitmap = null;
            if (mFullImagePath != null) {
                File file = new File(mFullImagePath);
                mBitmap = Utils.decodeSampledBitmapFromResource(file, 240, 240);
                try {
                    mBitmap = Bitmap.createBitmap(mBitmap, mBitmap.getWidth() / 2 - 120, mBitmap.getHeight() / 2 - 120, 240, 240);
                } catch (Exception exc) {

                }
            }
            ByteArrayOutputStream baos = null;
            if (mBitmap != null) {
                baos = new ByteArrayOutputStream();
                mBitmap.compress(Bitmap.CompressFormat.JPEG, 90, baos);
                mBitmap.recycle();
                imageData = baos.toByteArray();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError err) {
            err.printStackTrace();
        }
        if (mPrimaryCV != null) {
            new EditPhotoRequest(mActivity, DialogsManager.showProgressDialog(mActivity), imageData, mPrimaryCV.getPrimary_cv_id()) {
                @Override
                public void onCallBack(String url, String result, AjaxStatus status) {
                    // On success the take-photo prompt is hidden and the camera icon shown, and
                    // the score is fetched again, which rebuilds the missing-sections panel.
                    if (status.getCode() == 200) {
                        tvTakePhoto.setVisibility(View.GONE);
                        ivCamera.setVisibility(View.VISIBLE);
                        getMyCVScore();
                    } else {
                        DialogsManager.showRetryDialog(getActivity(), this, RequestType.EXECUTE);
                    }
                }

            }.execute();
        }
    }

    /**
     * Builds the personal-info group, type 1. It joins the birth date as day, formatted month and
     * year separated by spaces, and appends the age when all three parse as integers. After that
     * come one row each for nationality, residence country, visa, marital status, dependents and
     * driving-licence countries, and each row appears only when its text is non-empty.
     */
    public void buildPersonalInfo() {
        final ExpandableGroup<ContactInfo> personalInfo = new ExpandableGroup<ContactInfo>() {
            @Override
            public int getType() {
                return 1;
            }

        };
        personalInfo.setName(getString(R.string.personal_info));

        // The date text is built before the age, so a non-numeric part still leaves the date row
        // without an age suffix.
        String bod = mPrimaryCV.getBirthdate_day() + " "
                + Utils.formatMonth(mActivity.getApplicationContext(), mPrimaryCV.getBirthdate_month())
                + " "
                + mPrimaryCV.getBirthdate_year();
        try {
            // Age is the current year minus the birth year, less one when the birthday has not
            // yet come this year. An unparsable year, month or day leaves the age off.
            int year = Integer.parseInt(mPrimaryCV.getBirthdate_year());
            int month = Integer.parseInt(mPrimaryCV.getBirthdate_month());
            int day = Integer.parseInt(mPrimaryCV.getBirthdate_day());
            int age = Utils.getAge(year, month, day);
            bod += " (" + getString(R.string.age) + age + ")";
        } catch (Exception exc) {

        }
        // The birth-date row is added only when the text has something besides spaces.
        if (!TextUtils.isEmpty(bod.trim())) {
            ContactInfo birthdate = new ContactInfo(getString(R.string.birth_date), bod);
            personalInfo.addItem(birthdate);
        }

        if (!TextUtils.isEmpty(mPrimaryCV.getNationality())) {
            personalInfo.addItem(new ContactInfo(getString(R.string.nationality), mPrimaryCV.getNationality()));
        }
        if (!TextUtils.isEmpty(mPrimaryCV.getResidenceCountry())) {
            personalInfo.addItem(new ContactInfo(getString(R.string.residence_country), mPrimaryCV.getResidenceCountry()));
        }
        if (!TextUtils.isEmpty(mPrimaryCV.getVisa_status())) {
            personalInfo.addItem(new ContactInfo(getString(R.string.visa_status), mPrimaryCV.getVisa_status()));
        }
        if (!TextUtils.isEmpty(mPrimaryCV.getMarital_status())) {
            personalInfo.addItem(new ContactInfo(getString(R.string.martial_status), mPrimaryCV.getMarital_status()));
        }
        if (!TextUtils.isEmpty(mPrimaryCV.getDependents())) {
            personalInfo.addItem(new ContactInfo(getString(R.string.number_of_dependents), mPrimaryCV.getDependents()));
        }
        if (!TextUtils.isEmpty(mPrimaryCV.getDriveCountryAsTextJioined())) {
            personalInfo.addItem(new ContactInfo(getString(R.string.driving_license_issued_from), mPrimaryCV.getDriveCountryAsTextJioined()));
        }

        mAdapter.addGroup(personalInfo);
    }

    /**
     * Builds the experience group, type 2. It is the only group that is also given the CV id, and
     * a null experience list leaves it empty.
     */
    public void buildExperiences() {
        final ExpandableGroup<PrimaryCVExperiences> experiencesGroup = new ExpandableGroup<PrimaryCVExperiences>() {
            @Override
            public int getType() {
                return 2;
            }
        };
        experiencesGroup.setName(getString(R.string.experiences));
        experiencesGroup.setCvId(mPrimaryCV.getPrimary_cv_id());
        if (mPrimaryCV.getExperiences() != null)
            experiencesGroup.addItems(mPrimaryCV.getExperiences());
        mAdapter.addGroup(experiencesGroup);
    }

    /**
     * Builds the skills group, type 3, from the CV's skill list.
     */
    public void buildSkills() {
        final ExpandableGroup<PrimaryCVSkill> skillsGroup = new ExpandableGroup<PrimaryCVSkill>() {
            @Override
            public int getType() {
                return 3;

            }
        };
        skillsGroup.setName(getString(R.string.skills));
        skillsGroup.addItems(mPrimaryCV.getSkills());

        mAdapter.addGroup(skillsGroup);
    }

    /**
     * Builds the languages group, type 6, reusing the skills group shape with language entries.
     */
    public void buildLanguages() {
        final ExpandableGroup<PrimaryCVLanguage> skillsGroup = new ExpandableGroup<PrimaryCVLanguage>() {
            @Override
            public int getType() {
                return 6;
            }
        };
        skillsGroup.setName(getString(R.string.languages));
        skillsGroup.addItems(mPrimaryCV.getLanguages());
        mAdapter.addGroup(skillsGroup);
    }

}
