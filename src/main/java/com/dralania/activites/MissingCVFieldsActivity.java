/*
 * Loads four responses in parallel through the shared request set: the missing CV sections, the
 * primary CV, the countries and the profile items. Once the set finishes, it builds a swipe-locked
 * pager with one page for each CV section that still has missing fields, and Back and Next move
 * between those pages. Next advances only when the current page reports itself valid through
 * Pageable. On the last page, every request stored with addRequest is added to the same set and
 * run in parallel behind a progress dialog. When they finish, tracking events fire and the
 * activity closes with RESULT_OK, either at once or after a congratulation dialog if it was opened
 * after registration.
 */
package com.dralania.activites;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.dralania.BaytApp;
import com.dralania.R;
import com.dralania.fragments.cvwizard.ContactInfoFragment;
import com.dralania.fragments.cvwizard.EducationDetailsFragment;
import com.dralania.fragments.cvwizard.TargetJobFragment;
import com.dralania.fragments.cvwizard.WorkExperienceFragment;
import com.dralania.model.response.CountriesResponse;
import com.dralania.model.response.MissingCVSectionsResponse;
import com.dralania.model.response.PrimaryCVResponse;
import com.dralania.model.response.ProfileItemsResponse;
import com.dralania.network.AbstractRequest;
import com.dralania.network.RequestSet;
import com.dralania.network.requests.CountriesRequest;
import com.dralania.network.requests.MissingCVSectionsRequest;
import com.dralania.network.requests.PrimaryCVRequest;
import com.dralania.network.requests.ProfileItemsRequest;
import com.dralania.utils.DialogsManager;
import com.dralania.widgets.LoadingHelperView;
import com.dralania.widgets.LockableViewPager;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.HashMap;

public class MissingCVFieldsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * onClick casts the current page to this interface, so every fragment the adapter creates must
     * implement it. A false result from isValid keeps the user on that page.
     */
    public interface Pageable {

        boolean isValid();
    }

    /**
     * The set is used twice: first for the four loading requests, then for the save requests. Its
     * listener is replaced before the second run, so onFinish then closes the dialog instead of
     * rebuilding the pager.
     */
    public RequestSet set = new RequestSet();

    private LoadingHelperView loadingHelperView;
    private LockableViewPager viewPager;
    private PagesAdapter adapter;
    private CirclePageIndicator indicator;
    private TextView tvBack, tvNext;
    private CountriesResponse countries;
    private Dialog dialog;
    private PrimaryCVResponse primaryCVResponse;
    private ProfileItemsResponse profileItems;
    private Fragment currentFragment;
    private String event;
    private String abCompleteEvent;
    private MissingCVSectionsResponse missingCVSections;
    /**
     * Starts at 0 and is raised only in the PagesAdapter constructor, once per page added.
     * getCount returns it, and PAGES_COUNT - 1 is the index where Next turns into Done and
     * triggers the save.
     */
    private int PAGES_COUNT;
    private HashMap<String, AbstractRequest> hashMap = new HashMap<>();
    private boolean fromAfterRegistration = false;

    /**
     * Requests are keyed by tag, so storing a second request under the same tag replaces the
     * first. Each tag therefore contributes one request when the last page is submitted.
     */
    public void addRequest(String tag, AbstractRequest request) {
        hashMap.put(tag, request);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cv_wizard);

        // Extras are read before the pager exists because fromAfterRegistration is passed to
        // ContactInfoFragment. initViews must run before getData, since the set's onStart calls
        // loadingHelperView.
        readExtras();
        initViews();

        getData();
    }

    private void readExtras() {

        // This is null when the extra is absent, and it is still passed to trackUIEvent when the
        // save finishes.
        event = getIntent().getStringExtra("BAYT_EXTRA_REFERRER");

        if (getIntent().hasExtra("EXTRA_AB_EVENT")) {
            abCompleteEvent = getIntent().getStringExtra("EXTRA_AB_EVENT");
        }

        if (getIntent().getBooleanExtra("EXTRA_FROM_LOCAL_NOTIFICATION_CV_SCORE", false)) {
            BaytApp.trackUIEvent(this, "Local push notification", "CV_completeness_score_push_notification", "Seen local push notification");
        }

        if (getIntent().getBooleanExtra("EXTRA_FROM_AFTER_REGISTRATION", false)) {
            fromAfterRegistration = true;
        }
    }

    /**
     * Each of the four callbacks stores its result in a field and reports completion to the set.
     * setupPager runs from the set's onFinish, so PagesAdapter can read missingCVSections,
     * primaryCVResponse, countries and profileItems directly.
     */
    private void getData() {

        MissingCVSectionsRequest missingCVSectionsRequest = new MissingCVSectionsRequest(this, null) {
            @Override
            public void onPreExecute() {
            }

            @Override
            public void onCallBack(String url, MissingCVSectionsResponse result, AjaxStatus status) {
                // A null result counts as a failure: nothing is stored, completion is not
                // reported, and this request is handed to the loading view's retry. The same
                // pattern repeats in the other three callbacks.
                if (result != null) {
                    missingCVSections = result;
                    set.onComplete(this);
                } else {
                    loadingHelperView.showRetry(this, RequestType.EXECUTE);
                }
            }
        };

        PrimaryCVRequest primaryCVRequest = new PrimaryCVRequest(this, null, null) {
            @Override
            public void onPreExecute() {
            }

            @Override
            public void onCallBack(String url, PrimaryCVResponse result, AjaxStatus status) {
                if (result != null) {
                    primaryCVResponse = result;
                    set.onComplete(this);
                } else {
                    loadingHelperView.showRetry(this, RequestType.EXECUTE);
                }
            }
        };

        CountriesRequest countriesRequest = new CountriesRequest(this, null) {
            @Override
            public void onCallBack(String url, CountriesResponse result, AjaxStatus status) {
                if (result != null) {
                    countries = result;
                    set.onComplete(this);
                } else {
                    loadingHelperView.showRetry(this, RequestType.EXECUTE);
                }
            }
        };

        ProfileItemsRequest profileItemsRequest = new ProfileItemsRequest(this, null) {
            @Override
            public void onCallBack(String url, ProfileItemsResponse result, AjaxStatus status) {
                if (result != null) {
                    profileItems = result;
                    set.onComplete(this);
                } else {
                    loadingHelperView.showRetry(this, RequestType.EXECUTE);
                }
            }
        };

        set.addRequest(primaryCVRequest);
        set.addRequest(countriesRequest);
        set.addRequest(profileItemsRequest);
        set.addRequest(missingCVSectionsRequest);

        set.setListener(new RequestSet.SetListener() {
            @Override
            public void onStart() {
                loadingHelperView.showLoading();
            }

            @Override
            public void onFinish() {
                setupPager();
                loadingHelperView.hide();
            }
        });

        // All four requests start at once, so they can complete in any order. The order in which
        // they were added does not matter.
        set.executeParaller();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // dialog is assigned only when the save starts, so it is null on any pause before that.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * The page limit of 4 covers the largest possible page count, four, so every page fragment
     * stays alive and keeps its input while the user moves back and forth. The swipe lock means
     * pages change only through the buttons, so Next's validation cannot be bypassed.
     */
    private void setupPager() {
        adapter = new PagesAdapter();
        viewPager.setAdapter(adapter);
        viewPager.setOffscreenPageLimit(4);
        viewPager.setSwipeLocked(true);

        indicator.setViewPager(viewPager);

        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                tvBack.setVisibility(View.VISIBLE);
                tvNext.setText(getString(R.string.next));
                if (position == 0) {
                    tvBack.setVisibility(View.INVISIBLE);
                }
                if (position == PAGES_COUNT - 1) {
                    tvNext.setText(getString(R.string.done));
                }
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void initViews() {

        tvBack = (TextView) findViewById2(R.id.tvBack);
        tvNext = (TextView) findViewById2(R.id.tvNext);

        tvBack.setOnClickListener(this);
        tvNext.setOnClickListener(this);

        viewPager = (LockableViewPager) findViewById2(R.id.viewPager);
        indicator = (CirclePageIndicator) findViewById2(R.id.indicator);

        loadingHelperView = (LoadingHelperView) findViewById(R.id.loadingHelperView);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvBack:
                // At index 0 Back is invisible, so it only takes clicks from index 1 onward.
                viewPager.setCurrentItem(viewPager.getCurrentItem() - 1, true);
                break;
            case R.id.tvNext:
                // currentFragment is set by setPrimaryItem and stays null while data is loading,
                // so taps on Next do nothing until the pager is built.
                if (currentFragment != null && ((Pageable) currentFragment).isValid()) {
                    if (viewPager.getCurrentItem() == PAGES_COUNT - 1) {

                        // The stored save requests join the set here and all run together in the
                        // next executeParaller call.
                        for (AbstractRequest request : hashMap.values()) {
                            set.addRequest(request);
                        }

                        set.setListener(new RequestSet.SetListener() {
                            @Override
                            public void onStart() {
                                dialog = DialogsManager.showProgressDialog(MissingCVFieldsActivity.this);
                            }

                            @Override
                            public void onFinish() {
                                // This is the dialog that onStart assigned to the field.
                                dialog.dismiss();
                                if (!TextUtils.isEmpty(abCompleteEvent)) {
                                    BaytApp.trackUIEvent(MissingCVFieldsActivity.this, abCompleteEvent);
                                }

                                // After registration, the activity finishes only when the user
                                // taps the profile button in the congratulation dialog. Otherwise
                                // it returns RESULT_OK right away.
                                if (fromAfterRegistration) {
                                    BaytApp.trackAdjust("t041hp");
                                    BaytApp.trackBranch("Complete_CV_after_registration");
                                    BaytApp.logFirebaseEvent("Complete_CV_after_registration");

                                    Dialog dialog = new Dialog(MissingCVFieldsActivity.this);
                                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                    dialog.setContentView(R.layout.dialog_congrat);
                                    dialog.findViewById(R.id.tvViewMyProfile).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                            setResult(Activity.RESULT_OK);
                                            finish();
                                        }
                                    });
                                    dialog.show();
                                } else {
                                    setResult(Activity.RESULT_OK);
                                    finish();
                                }

                                // finish() does not end this method, so the referrer event is
                                // tracked in both branches.
                                BaytApp.trackUIEvent(MissingCVFieldsActivity.this, event);

                            }
                        });

                        set.executeParaller();

                    } else {
                        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                    }
                }
                break;
        }
    }

    /**
     * Builds an ordered list of page names. The order is fixed: contact (if either contact or
     * personal fields are missing), then work, then education, then target job. For example, if
     * only the experience and target fields are non-empty, the list is [WorkExperienceFragment,
     * TargetJobFragment] and PAGES_COUNT becomes 2.
     */
    private class PagesAdapter extends FragmentStatePagerAdapter {

        ArrayList<String> fragments = new ArrayList<>();

        public PagesAdapter() {
            super(getSupportFragmentManager());
            if (missingCVSections != null) {

                if (!TextUtils.isEmpty(missingCVSections.getConMissingFields()) || !TextUtils.isEmpty(missingCVSections.getPerMissingFields())) {
                    PAGES_COUNT++;
                    fragments.add(ContactInfoFragment.class.getSimpleName());
                }
                if (!TextUtils.isEmpty(missingCVSections.getExpMissingFields())) {
                    PAGES_COUNT++;
                    fragments.add(WorkExperienceFragment.class.getSimpleName());
                }
                if (!TextUtils.isEmpty(missingCVSections.getEduMissingFields())) {
                    PAGES_COUNT++;
                    fragments.add(EducationDetailsFragment.class.getSimpleName());
                }

                if (!TextUtils.isEmpty(missingCVSections.getTarMissingFields())) {
                    PAGES_COUNT++;
                    fragments.add(TargetJobFragment.class.getSimpleName());
                }

                // A single dot would carry no information, so the indicator is hidden when there
                // is only one page.
                if (PAGES_COUNT == 1) {
                    indicator.setVisibility(View.INVISIBLE);
                }
            }
        }

        @Override
        public Fragment getItem(int position) {

            // Each name maps to a new fragment built from the loaded responses. Every page uses
            // the cvId from the primary CV's contact model, together with the shared countries and
            // profile items.
            if (fragments.get(position).equals(ContactInfoFragment.class.getSimpleName())) {
                return ContactInfoFragment.newInstance(primaryCVResponse.getContactModel(), countries, profileItems, fromAfterRegistration);
            } else if (fragments.get(position).equals(WorkExperienceFragment.class.getSimpleName())) {
                return WorkExperienceFragment.newInstance(primaryCVResponse.getContactModel().cvId, countries, profileItems);
            } else if (fragments.get(position).equals(EducationDetailsFragment.class.getSimpleName())) {
                return EducationDetailsFragment.newInstance(primaryCVResponse.getContactModel().cvId, countries, profileItems);
            } else if (fragments.get(position).equals(TargetJobFragment.class.getSimpleName())) {
                return TargetJobFragment.newInstance(primaryCVResponse.getContactModel().cvId, profileItems);
            } else {
                return null;
            }
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // Records which fragment is on screen so that Next can validate that page.
            if (currentFragment != object) {
                currentFragment = ((Fragment) object);
            }
            super.setPrimaryItem(container, position, object);
        }

        @Override
        public int getCount() {
            return PAGES_COUNT;
        }
    }
}
