/*
 * Shows a horizontal strip of recommended job cards and a dialog for editing the preferences
 * behind them. setItem fills the strip with up to five jobs plus a view-all card, and installs a
 * touch listener that snaps the scroll to whole cards on release; with no jobs it shows the
 * no-recommendations text instead. Tapping customize or that text opens a dialog that edits a
 * JobsForYouModel's keyword, role, career level and regions; Save stores the model and notifies
 * the OnSaveListener. Profile items and countries are fetched through one RequestSet and then kept
 * in fields, so later dialogs reuse them, as do the checked indexes and country codes.
 */
package com.dralania.widgets.list;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.dralania.BaytApp;
import com.dralania.R;
import com.dralania.jobsForYou.JobsForYou;
import com.dralania.model.Country;
import com.dralania.model.Job;
import com.dralania.model.response.JobSearchResult;
import com.dralania.model.response.ProfileItemsResponse;
import com.dralania.model.response.RegionsResponse;
import com.dralania.network.RequestSet;
import com.dralania.network.requests.ProfileItemsRequest;
import com.dralania.network.requests.RegionsRequest;
import com.dralania.utils.GraphicsUtil;
import com.dralania.utils.ScreenManager;
import com.dralania.utils.SearchUtils;
import com.dralania.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class JobsForYouLayout extends FrameLayout {
    private final HorizontalScrollView hsv;
    private final LinearLayout jobsList;
    /**
     * Preferences edited in the open dialog; replaced each time showJobsForYouDialog runs and read
     * by the pickers and the Save handler.
     */
    JobsForYou.JobsForYouModel model;
    private ProfileItemsResponse profileItems;
    /**
     * Index of the chosen career level in the profile-items list, or -1 when none; passed to the
     * picker as its initial check.
     */
    private int checkedCareerLevel = -1;
    private String careerLevel;
    private ArrayList<Country> countries;
    private TextView mCareerLevelTxt;
    /**
     * Width in pixels that each card is taken to occupy when snap targets are computed; also the
     * base for the snap threshold.
     */
    private int cardWidth = GraphicsUtil.dpToPx(240);
    /**
     * Start margin of the first card, left or, for Arabic, right; added to every snap target.
     */
    private int firstCardMargin = GraphicsUtil.dpToPx(30);
    AQuery aQuery;
    /**
     * Index of the card the strip is snapped to, kept between 0 and jobSize - 1.
     */
    private int currentCard;
    /**
     * Scroll offset at the last touch event before release, compared with the offset at release to
     * tell the swipe direction.
     */
    private int oldScroll;
    private TextView jobRoleTxt;
    private int checkedRole = -1;
    private TextView residencyCountryTxt;
    /**
     * ISO codes ticked in the country picker; merged with the model's regions and edited live
     * while that picker is open.
     */
    private List<String> checkedCountries = new ArrayList<String>();
    /**
     * Groups the dialog's data requests so they run in parallel, and toggles the dialog's progress
     * bar at start and finish.
     */
    private RequestSet set;
    private boolean[] selectedCountries;
    private View pbLoading;
    private View dialogPbLoading;
    /**
     * Number of cards in the strip, counting the view-all card when present.
     */
    private int jobSize;
    private OnSaveListener onSaveListener;
    private TextView noRecTextView;

    /**
     * Inflates the layout into this view and wires both customize entry points to a fresh dialog.
     * The request-set listener uses dialogPbLoading, which stays null until a dialog has been
     * built, so requests must run only after showJobsForYouDialog assigns it.
     */
    public JobsForYouLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        aQuery = new AQuery(context);
        LayoutInflater.from(context).inflate(R.layout.view_recommended_jobs_layout, this, true);
        hsv = (HorizontalScrollView) findViewById(R.id.hsv);
        jobsList = (LinearLayout) findViewById(R.id.jobsList);
        pbLoading = findViewById(R.id.pbLoading);
        noRecTextView = (TextView) findViewById(R.id.noRecTextView);
        // The string holds HTML formatting, so it is parsed into spans rather than shown as raw
        // markup.
        noRecTextView.setText(Html.fromHtml(getResources().getString(R.string.no_jobs_for_you)), TextView.BufferType.SPANNABLE);

        findViewById(R.id.tvCustomize).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog();
            }
        });
        noRecTextView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
                showDialog();				
			}
		});
        set = new RequestSet();
        set.setListener(new RequestSet.SetListener() {

            @Override
            public void onStart() {
                dialogPbLoading.setVisibility(VISIBLE);
            }

            @Override
            public void onFinish() {
                dialogPbLoading.setVisibility(GONE);
            }
        });
    }

    public void setSaveListener(OnSaveListener onSaveListener) {
        this.onSaveListener = onSaveListener;
    }

    public void showLoader() {
        pbLoading.setVisibility(VISIBLE);
    }

    public void hideLoader() {
        pbLoading.setVisibility(GONE);
    }

    public JobsForYouLayout(Context context) {
        this(context, null, 0);
    }

    public JobsForYouLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Opens the customize dialog for a new JobsForYou; when its model is null the dialog starts
     * from an empty model.
     */
    private void showDialog() {
        final JobsForYou jobsForYou = new JobsForYou();
        showJobsForYouDialog(jobsForYou);
    }

    /**
     * Rebuilds the strip from the search result and returns this view. A null result or an empty
     * job array hides the strip and shows the no-recommendations text.
     */
    @SuppressWarnings("deprecation")
    @SuppressLint("ClickableViewAccessibility")
    public View setItem(JobSearchResult result) {
        if (result != null && result.getJobs().length != 0) {
            hsv.setVisibility(VISIBLE);
            findViewById(R.id.jobsList).setVisibility(VISIBLE);
            noRecTextView.setVisibility(GONE);
            // Old cards are removed first, so a repeated call replaces the strip instead of
            // appending to it.
            jobsList.removeAllViews();
            final List<Job> jobs = Arrays.asList(result.getJobs());
            // At most five job cards are built; eight jobs still give five cards here.
            jobSize = (jobs.size() > 5 ? 5 : jobs.size());
            for (int i = 0; i < jobSize; i++) {
                Job job = jobs.get(i);
                View view = LayoutInflater.from(getContext()).inflate(R.layout.view_recommended_job_tab, this, false);
                FrameLayout frameLayout = (FrameLayout) view.findViewById(R.id.fl);
                TextView tvJobTitle = (TextView) view.findViewById(R.id.tvJobTitle);
                TextView tvJobCompany = (TextView) view.findViewById(R.id.tvJobCompany);
                TextView tvJobLocation = (TextView) view.findViewById(R.id.tvJobLocation);
                ImageView ivCompanyLogo = (ImageView) view.findViewById(R.id.ivCompanyLogo);
                // Only the first card gets the start margin; for Arabic it goes on the right
                // instead of the left.
                if (i == 0) {
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) frameLayout.getLayoutParams();
                    if (Utils.getAppLanguage(getContext()).equals("ar")) {
                        params.setMargins(0, 0, firstCardMargin, 0);
                    } else {
                        params.setMargins(firstCardMargin, 0, 0, 0);
                    }
                    frameLayout.setLayoutParams(params);
                    frameLayout.requestLayout();
                }
                // Loads the logo with memory and file caching and no target width, falling back to
                // ic_company.
                aQuery.id(ivCompanyLogo).image(job.getCompanyLogo(), true, true, 0, R.drawable.ic_company);
                tvJobTitle.setText(job.getJobTitle());
                tvJobCompany.setText(job.getCompanyName());
                tvJobLocation.setText(job.getRegion());
                jobsList.addView(view);
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ScreenManager.goToJobDetailsScreen(getContext(), job.getJobID());
                    }
                });

            }
            // More than five jobs adds a view-all card that opens the full list; jobSize counts
            // it, so eight jobs give jobSize 6 and card indexes 0 to 5.
            if (jobs.size() > 5) {
                View view = LayoutInflater.from(getContext()).inflate(R.layout.view_all, this, false);
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SearchUtils.jobsForYou(getContext());
                    }
                });
                jobsList.addView(view);
                jobSize++;
            }
            // For Arabic the snap index starts at the last card.
            if(Utils.getAppLanguage(getContext()).equals("ar")){
                currentCard=jobSize-1;
            }
            // On release or cancel the listener picks a card and smooth-scrolls to it; returning
            // true there consumes the event, so the scroll view's own handling of it does not run.
            hsv.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                        // mod is how far the offset lies past a card boundary; the index moves
                        // only when mod exceeds one fortieth of a card, so with a 240-pixel card,
                        // mod 10 passes the threshold of 6 and mod 4 does not.
                        int mod = hsv.getScrollX() % cardWidth;
                        if (hsv.getScrollX() > oldScroll) {
                            // From the second-to-last card a forward swipe always advances,
                            // whatever mod is; the result is then clamped to the last card.
                            if (currentCard == jobSize - 2)
                                currentCard++;
                            else if (mod > (cardWidth / 40))
                                currentCard++;
                            if (currentCard > jobSize - 1)
                                currentCard = jobSize - 1;
                            // The target centres the chosen card: with a 30-pixel margin,
                            // 240-pixel cards, a 360-pixel-wide view and card 2, it is 30 + 480 -
                            // 60 = 450.
                            hsv.smoothScrollTo(firstCardMargin + (currentCard * cardWidth) - (hsv.getWidth() - cardWidth) / 2, 0);
                        } else {
                            // Backward swipes mirror this, also keyed to the second-to-last card,
                            // and clamp at 0.
                            if (currentCard == jobSize - 2)
                                currentCard--;
                            else if (mod > (cardWidth / 40))
                                currentCard--;
                            if (currentCard < 0)
                                currentCard = 0;

                            hsv.smoothScrollTo(firstCardMargin + (currentCard * cardWidth) - (hsv.getWidth() - cardWidth) / 2, 0);
                        }
                        return true;
                    } else {
                        // Down and move events record the offset, so the release can be compared
                        // against it.
                        oldScroll = hsv.getScrollX();
                    }
                    // Other events get this layout's own onTouchEvent result; when that is false
                    // the scroll view handles the event itself.
                    return JobsForYouLayout.super.onTouchEvent(event);
                }

            });

        } else {
            findViewById(R.id.jobsList).setVisibility(GONE);
            noRecTextView.setVisibility(VISIBLE);
            hsv.setVisibility(GONE);
        }
        return this;
    }

    /**
     * Shows the no-recommendations text and rebinds its click to edit the given JobsForYou,
     * replacing the constructor's listener that starts from a new one.
     */
    public void showNoResult(final JobsForYou jobsForYou) {
        findViewById(R.id.jobsList).setVisibility(GONE);
        findViewById(R.id.noRecTextView).setVisibility(VISIBLE);
        findViewById(R.id.noRecTextView).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showJobsForYouDialog(jobsForYou);
            }
        });

    }

    /**
     * Builds the customize dialog and points the label fields and dialogPbLoading at its views, so
     * the pickers and request callbacks update the latest dialog. The two load calls queue their
     * requests, and executeParaller starts them together once the model is set.
     */
    private void showJobsForYouDialog(JobsForYou jobsForYou) {
        final Dialog dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_jobs_for_you);
        final EditText etKeyword = (EditText) dialog.findViewById(R.id.etKeyword);
        jobRoleTxt = (TextView) dialog.findViewById(R.id.jobRoleTxt);
        jobRoleTxt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showRoleDialog(model);
            }
        });
        residencyCountryTxt = (TextView) dialog.findViewById(R.id.residencyCountryTxt);
        residencyCountryTxt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showCountryDialog(model);
            }
        });
        mCareerLevelTxt = (TextView) dialog.findViewById(R.id.careerLevelTxt);
        mCareerLevelTxt.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                showCareerLevelDialog();

            }
        });
        dialog.findViewById(R.id.tvCancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });
        dialog.findViewById(R.id.tvSave).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Save requires a keyword, then a role; career level and regions may stay empty.
                // Only when both checks pass is the model saved and the listener called.
                if (TextUtils.isEmpty(etKeyword.getText().toString().trim())) {
                    etKeyword.setError("Required");
                } else if (TextUtils.isEmpty(model.roleId)) {
                    jobRoleTxt.setError("Required");
                } else {
                    model.keyword = etKeyword.getText().toString().trim();
                    dialog.dismiss();
                    model.save();
                    BaytApp.trackUIEvent(getContext(), "customize_ jobs_for_you");
                    if (onSaveListener != null) {
                        onSaveListener.onSave();
                    }

                }
            }
        });

        // Must be assigned before executeParaller, whose start listener shows this bar.
        dialogPbLoading = dialog.findViewById(R.id.pbLoading);

        // Assigned first: the labels read this model, right away with cached data or later in the
        // request callbacks.
        if (jobsForYou.getModel() != null) {
            model = jobsForYou.getModel();
            etKeyword.setText(model.keyword);
        } else {
            model = new JobsForYou.JobsForYouModel();
        }

        // Each load either fills the labels from cached data at once or queues a request on the
        // set.
        loadCountries();

        loadRoles();
        set.executeParaller();
        dialog.show();
    }

    /**
     * Roles and career levels come from the same profile-items response, so one request serves
     * both labels. A null response leaves profileItems null, so the next dialog requests again,
     * and until then the role and career pickers return without opening.
     */
    private void loadRoles() {
        if (profileItems != null) {
            setSelectedRole();
            setSelectedCareerLevel();
        } else {
            ProfileItemsRequest request = new ProfileItemsRequest(getContext(), null) {
                @Override
                public void onCallBack(String url, ProfileItemsResponse result, AjaxStatus status) {
                    if (result != null) {
                        profileItems = result;
                        setSelectedRole();
                        setSelectedCareerLevel();
                        set.onComplete(this);
                    }
                }
            };
            set.addRequest(request);
        }
    }

    /**
     * Looks up the model's roleId by case-insensitive match, the last match winning, and shows
     * that role's text; with no match checkedRole is -1 and the label keeps its current text.
     */
    private void setSelectedRole() {
        if (model == null) {
            checkedRole = -1;
        }
        checkedRole = -1;
        ProfileItemsResponse.Node[] roles = profileItems.getData().getJobRole();
        for (int i = 0; i < roles.length; i++) {
            if (roles[i].getId().equalsIgnoreCase(model.roleId)) {
                checkedRole = i;
            }
        }
        if (checkedRole != -1)
            jobRoleTxt.setText(roles[checkedRole].getText());
    }

    /**
     * Same lookup as setSelectedRole, applied to careerLevelId and the career-level label.
     */
    private void setSelectedCareerLevel() {
        if (model == null) {
            checkedCareerLevel = -1;
        }
        checkedCareerLevel = -1;
        ProfileItemsResponse.Node[] levels = profileItems.getData().getCareerLevel();
        for (int i = 0; i < levels.length; i++) {
            if (levels[i].getId().equalsIgnoreCase(model.careerLevelId)) {
                checkedCareerLevel = i;
            }
        }
        if (checkedCareerLevel != -1)
            mCareerLevelTxt.setText(levels[checkedCareerLevel].getText());
    }

    /**
     * Caches the region list without cities and sizes selectedCountries to it; as with roles, a
     * null response leaves the cache empty.
     */
    private void loadCountries() {
        if (countries != null) {
            setSelectedCountry();
        } else {
            RegionsRequest request = new RegionsRequest(getContext(), null) {

                @Override
                public void onCallBack(String url, RegionsResponse result, AjaxStatus status) {
                    if (result != null) {
                        countries = result.getRegionsAsArrayListWithoutCities();
                        selectedCountries = new boolean[countries.size()];
                        setSelectedCountry();
                        set.onComplete(this);
                    }
                }
            };
            set.addRequest(request);
        }
    }

    /**
     * Adds the model's regions to checkedCountries, skipping duplicates, then joins the names of
     * ticked countries in the order of the countries list, not the order they were picked.
     */
    private void setSelectedCountry() {
        String selectedCountries = "";
        for (String iso : model.region) {
            if (!checkedCountries.contains(iso))
                checkedCountries.add(iso);
        }
        for (int i = 0; i < countries.size(); i++) {
            if (checkedCountries.contains(countries.get(i).getIso())) {
                selectedCountries += countries.get(i).getName() + ",";
            }
        }
        // The trailing comma is cut, so "A,B," becomes "A,B". When no code matches, the label
        // is cleared.
        if (selectedCountries.trim().length() != 0) {
            residencyCountryTxt.setText(selectedCountries.substring(0, selectedCountries.length() - 1));
        } else {
            residencyCountryTxt.setText("");
        }
    }


    /**
     * Single-choice role picker pre-checked at checkedRole. The light device-default theme exists
     * only from API level 14, so older versions use the plain builder. Before profile items load
     * it returns without showing anything.
     */
    private void showRoleDialog(final JobsForYou.JobsForYouModel model) {
        AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT < 14) {
            builder = new AlertDialog.Builder(getContext());
        } else {
            builder = new AlertDialog.Builder(getContext(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        }
        if (profileItems == null)
            return;
        final ProfileItemsResponse.Node[] nodes = profileItems.getData().getJobRole();
        String[] array = new String[nodes.length];
        for (int i = 0; i < array.length; i++) {
            array[i] = nodes[i].getText();
        }
        final AlertDialog dialog = builder
                .setTitle(getResources().getString(R.string.add_job_role))
                .setSingleChoiceItems(array, checkedRole, null)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Handled by the button's own click listener set after show()
                    }
                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                }).create();

        dialog.show();
        // Replacing the positive button's listener after show() keeps the dialog open when no row
        // is checked and shows a toast; getButton has no button to return before show().
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // -1 is the list's invalid position, meaning no row is checked.
                checkedRole = dialog.getListView().getCheckedItemPosition();
                if (checkedRole != -1) {
                    jobRoleTxt.setText(nodes[checkedRole].getText());
                    model.roleId = nodes[checkedRole].getId();
                    dialog.dismiss();
                } else {
                    Toast.makeText(getContext(), getResources().getString(R.string.error_role), Toast.LENGTH_LONG).show();
                }

            }
        });
    }

    /**
     * Multi-choice country picker whose ticks come from checkedCountries. Ticking edits
     * checkedCountries at once; OK copies it into model.region and refreshes the label, while
     * Cancel restores the copy taken on opening.
     */
    private void showCountryDialog(final JobsForYou.JobsForYouModel model) {
        AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT < 14) {
            builder = new AlertDialog.Builder(getContext());
        } else {
            builder = new AlertDialog.Builder(getContext(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        }

        if (countries == null)
            return;
        boolean[] checkedItems = new boolean[countries.size()];
        String[] countriesNames = new String[countries.size()];
        for (int i = 0; i < countries.size(); i++) {
            countriesNames[i] = countries.get(i).getName();
            if (checkedCountries != null && checkedCountries.contains(countries.get(i).getIso())) {
                checkedItems[i] = true;
            } else {
                checkedItems[i] = false;
            }
        }
        final List<String> previousCountries = new ArrayList<String>(checkedCountries);
        DialogInterface.OnMultiChoiceClickListener listener = new DialogInterface.OnMultiChoiceClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                if (isChecked) {
                    checkedCountries.add(countries.get(which).getIso());
                    selectedCountries[which] = true;
                } else {
                    checkedCountries.remove(countries.get(which).getIso());
                    selectedCountries[which] = false;
                }
            }
        };
        
        AlertDialog dialog = builder.setTitle(getResources().getString(R.string.job_country)).setMultiChoiceItems(countriesNames, checkedItems, listener).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
                // The region list is cleared before copying, so unticked countries leave the
                // model.
                model.region.clear();
                for (String ISO : checkedCountries) {
                    model.region.add(ISO);
                }
                setSelectedCountry();
                dialog.dismiss();
            }
        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                checkedCountries.clear();
                checkedCountries.addAll(previousCountries);
                dialog.dismiss();
            }
        }).create();

        dialog.show();

    }

    /**
     * Unlike the role picker, OK with no row checked just closes the dialog, setting
     * checkedCareerLevel to -1 and leaving the model's career level as it was.
     */
    private void showCareerLevelDialog() {
        AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT < 14) {
            builder = new AlertDialog.Builder(getContext());
        } else {
            builder = new AlertDialog.Builder(getContext(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        }
        if (profileItems == null)
            return;
        final ProfileItemsResponse.Node[] nodes = profileItems.getData().getCareerLevel();
        String[] array = new String[nodes.length];
        for (int i = 0; i < array.length; i++) {
            array[i] = nodes[i].getText();
        }
        builder.setTitle(getResources().getString(R.string.edit_career_level)).setSingleChoiceItems(array, checkedCareerLevel, null).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                checkedCareerLevel = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
                if (checkedCareerLevel != -1) {
                    careerLevel = nodes[checkedCareerLevel].getId();
                    mCareerLevelTxt.setText(nodes[checkedCareerLevel].getText());
                    model.careerLevelId = careerLevel;
                }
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
     * Called after Save has closed the dialog and stored the model.
     */
    public interface OnSaveListener {
        public void onSave();
    }
}
