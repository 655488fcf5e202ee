/*
 * Builds a job-search filter screen that edits a copy of the SearchCriteria passed in its
 * arguments and hands it back to the host activity as the result intent. onCreate makes a working
 * copy, which the views and listeners edit, and a second copy kept for reset. initViews binds the
 * fixed controls and preselects them from the criteria. onActivityCreated then runs a regions
 * request and a profile-items request together, and their callbacks add region checkboxes and
 * role, career-level, salary and industry radio buttons, each with a listener that writes back
 * into the working criteria. The "more" links open ClusterPickerActivity with a request code,
 * onActivityResult copies the picked ids back and re-syncs the buttons, and Search reads the
 * remaining fields and finishes.
 */
package com.dralania.activites;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.dralania.BaytApp;
import com.dralania.R;
import com.dralania.fragments.BaseFragment;
import com.dralania.model.Country;
import com.dralania.model.SearchCriteria;
import com.dralania.model.response.ProfileItemsResponse;
import com.dralania.model.response.RegionsResponse;
import com.dralania.network.RequestSet;
import com.dralania.network.requests.ProfileItemsRequest;
import com.dralania.network.requests.RegionsRequest;
import com.dralania.utils.GraphicsUtil;
import com.dralania.utils.UserUtils;
import com.dralania.widgets.UnselectedRadioButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.TreeMap;

public class FiltersActivityFragment extends BaseFragment<FiltersActivity> implements View.OnClickListener {
    /**
     * Collects the regions and profile-items requests that getData adds, so that executeParaller
     * runs them as one set.
     */
    final RequestSet requestSet = new RequestSet();

    private SearchCriteria searchCriteria;
    private LinearLayout llRegions;
    private RadioGroup rgFreshness, rgGender, rgSortBy;
    private RadioGroup rgRoles, rgCareerLevels, rgIndustries, rgSalaries;
    private EditText etCompanyName, etKeyword;
    private RadioButton rbRelevanceSort, rbPostDateSort;
    private TextView tvSearch;
    /**
     * Last successful profile-items response; it stays null until that request succeeds, and
     * onClick opens the role, level and industry pickers only once it is set.
     */
    private ProfileItemsResponse result;
    /**
     * Never touched by the listeners; the reset menu item rebuilds the fragment from it.
     */
    private SearchCriteria originalSearchCriteria;
    /**
     * Null until the regions request succeeds; after sortRegions it always starts with the
     * synthetic "ALL" entry.
     */
    private Country[] regions;
    /**
     * Index 0 is never offered, because both the inline loop and salariesToNode start at 1; the
     * index, as a string, is what gets stored in salaryLevel. For example "$1,000" sits at index 2
     * and is stored as "2".
     */
    final String[] salaries = {"0", "$500", "$1,000", "$2,000", "$3,000", "$4,000", "$5,000", "$6,000", "$7,000", "$8,000", "$9,000", "$10,000", "$15,000", "$30,000", "$50,000"};

    public static Fragment newInstance(SearchCriteria searchCriteria) {
        Bundle args = new Bundle();
        // The key must match the one onCreate reads back.
        args.putParcelable("SearchCriteria", searchCriteria);
        FiltersActivityFragment fragment = new FiltersActivityFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Two separate objects are constructed from the same argument, so the working copy and
            // the reset copy are distinct instances. Without arguments both stay null, and
            // initViews reads searchCriteria's fields, so the fragment has to be created through
            // newInstance.
            searchCriteria = new SearchCriteria((SearchCriteria) getArguments().getParcelable("SearchCriteria"));
            originalSearchCriteria = new SearchCriteria((SearchCriteria) getArguments().getParcelable("SearchCriteria"));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View parent = inflater.inflate(R.layout.fragment_filters, container, false);
        initViews(parent, savedInstanceState);
        return parent;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
        // Called only after the views exist, because the request callbacks add children to
        // llRegions and to the radio groups.
        getData();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears whatever items are already in the menu before inflating the filter menu, so only
        // the filter actions show.
        menu.clear();
        inflater.inflate(R.menu.menu_filters, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        if (item.getItemId() == R.id.reset) {
            // Reset replaces this fragment with a fresh instance built from the untouched original
            // criteria.
            mActivity.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, FiltersActivityFragment.newInstance(originalSearchCriteria)).commit();
        } else
            result = super.onOptionsItemSelected(item);
        return result;
    }

    @Override
    protected void initViews(View parent, Bundle savedInstanceState) {
        llRegions = (LinearLayout) findViewById(parent, R.id.llRegions);

        rgRoles = (RadioGroup) findViewById(parent, R.id.rgRoles);
        rgCareerLevels = (RadioGroup) findViewById(parent, R.id.rgCareerLevels);
        rgSalaries = (RadioGroup) findViewById(parent, R.id.rgSalaries);
        rgIndustries = (RadioGroup) findViewById(parent, R.id.rgIndustries);
        rgFreshness = (RadioGroup) findViewById(parent, R.id.rgFreshness);
        rgGender = (RadioGroup) findViewById(parent, R.id.rgGender);
        rgSortBy = (RadioGroup) findViewById(parent, R.id.rgSortBy);
        tvSearch = (TextView) findViewById(parent, R.id.tvSearch);
        tvSearch.setOnClickListener(this);

        etKeyword = (EditText) findViewById(parent, R.id.etKeyword);
        etCompanyName = (EditText) findViewById(parent, R.id.etCompanyName);
        // The text fields are only read back into the criteria when Search is clicked.
        etCompanyName.setText(searchCriteria.companyName);
        etKeyword.setText(searchCriteria.keyword);

        // The three preselect helpers use performClick, so the buttons are checked the same way a
        // tap would check them.
        setSelectedGender(parent);

        setSelectedFreshness(parent);

        setSelectedSort(parent);

        findViewById(parent, R.id.tvRegionAddMore).setOnClickListener(this);
        findViewById(parent, R.id.tvRoleMore).setOnClickListener(this);
        findViewById(parent, R.id.tvLevelMore).setOnClickListener(this);
        findViewById(parent, R.id.tvIndustryMore).setOnClickListener(this);
        findViewById(parent, R.id.tvSalaryMore).setOnClickListener(this);

    }

    private void setSelectedSort(View parent) {
        // A sortBy of 1 selects post-date; every other value falls back to relevance. onClick
        // parses the checked button's tag as an int, so both sort buttons need numeric tags.
        if (searchCriteria.sortBy == 1)
            findViewById(parent, R.id.rbPostDateSort).performClick();
        else
            findViewById(parent, R.id.rbRelevanceSort).performClick();
    }

    private void setSelectedFreshness(View parent) {
        // Only 1, 7, 15 and 30 match a button; any other value leaves the group unchecked, and
        // onClick then keeps the existing freshness because it only parses when a button is
        // checked.
        if (searchCriteria.freshness == 1)
            findViewById(parent, R.id.rb1).performClick();
        else if (searchCriteria.freshness == 7)
            findViewById(parent, R.id.rb7).performClick();
        else if (searchCriteria.freshness == 15)
            findViewById(parent, R.id.rb15).performClick();
        else if (searchCriteria.freshness == 30)
            findViewById(parent, R.id.rb30).performClick();
    }

    private void setSelectedGender(View parent) {
        // Compared case-insensitively; anything other than m or f, including an empty string,
        // selects rbAll. gender must be non-null here.
        if (searchCriteria.gender.equalsIgnoreCase("m"))
            findViewById(parent, R.id.rbMale).performClick();
        else if (searchCriteria.gender.equalsIgnoreCase("f"))
            findViewById(parent, R.id.rbFemale).performClick();
        else
            findViewById(parent, R.id.rbAll).performClick();
    }

    /**
     * Both requests are queued before the listener is set and the set is started; the listener's
     * callbacks do nothing.
     */
    private void getData() {
        getRegions();
        getRolesAndCareerLevels();
        requestSet.setListener(new RequestSet.SetListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
            }
        });
        requestSet.executeParaller();
    }

    private void getRolesAndCareerLevels() {
        requestSet.addRequest(new ProfileItemsRequest(mActivity, null) {
            @Override
            public void onCallBack(String url, ProfileItemsResponse result, AjaxStatus status) {
                // Only a 200 with a body fills the groups; otherwise they stay empty and result
                // stays null, so the matching pickers cannot open.
                if (status.getCode() == 200 && result != null)
                    fillRolesAndLevels(result);
            }
        });
    }

    private void fillRolesAndLevels(ProfileItemsResponse result) {
        this.result = result;
        final ProfileItemsResponse.Node[] roles = result.getData().getJobRole();
        final ProfileItemsResponse.Node[] careerLevels = result.getData().getCareerLevel();
        final ProfileItemsResponse.Node[] industries = result.getData().getJobCategory();

        // At most three roles are shown inline, since the loop stops at index 3; the rest are
        // reachable through the picker. The listener is attached after the initial setChecked, so
        // preselecting a button does not run it. roleId must be non-null for equals.
        for (int i = 0; i < roles.length && i != 3; i++) {
            final RadioButton rb = getRadioButton(roles[i].getText(), roles[i].getId());
            rgRoles.addView(rb);
            if (searchCriteria.roleId.equals(roles[i].getId()))
                rb.setChecked(true);
            final int finalI = i;
            rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The id is taken from the captured array by index, so the button's label and
                    // its id always come from the same node.
                    if (isChecked)
                        searchCriteria.roleId = roles[finalI].getId();
                    else
                        searchCriteria.roleId = "";

                }
            });
        }

        // Same layout as the roles: three inline buttons at most, tagged with the node id so
        // onActivityResult can find them.
        for (int i = 0; i < careerLevels.length && i != 3; i++) {
            final RadioButton rb = getRadioButton(careerLevels[i].getText(), careerLevels[i].getId());
            rgCareerLevels.addView(rb);
            if (searchCriteria.careerLevel.equals(careerLevels[i].getId()))
                rb.setChecked(true);
            final int finalI = i;
            rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked)
                        searchCriteria.careerLevel = careerLevels[finalI].getId();
                    else
                        searchCriteria.careerLevel = "";
                }
            });
        }

        // The loop starts at 1 and stops before 4, so salary indexes 1 to 3 appear inline. Each
        // tag is the index string, the same id salariesToNode produces, which lets
        // onActivityResult match a picked salary to its button; for example "$500" gets tag "1".
        for (int i = 1; i < salaries.length && i != 4; i++) {
            final RadioButton rb = getRadioButton(salaries[i]);
            final String x = i + "";
            rb.setTag(x);
            rgSalaries.addView(rb);
            if (x.equals(searchCriteria.salaryLevel))
                rb.setChecked(true);

            rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked)
                        searchCriteria.salaryLevel = x;
                    else
                        searchCriteria.salaryLevel = "";
                }
            });
        }


        // Industries come from the job-category nodes and are capped at three inline buttons like
        // the roles.
        for (int i = 0; i < industries.length && i != 3; i++) {
            final RadioButton rb = getRadioButton(industries[i].getText(), industries[i].getId());
            rgIndustries.addView(rb);
            if (searchCriteria.industry.equals(industries[i].getId()))
                rb.setChecked(true);
            final int finalI = i;
            rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked)
                        searchCriteria.industry = industries[finalI].getId();
                    else
                        searchCriteria.industry = "";
                }
            });

        }

    }

    /**
     * Builds an untagged radio button, so the caller must set the tag. Its styling matches the
     * tagged overload: the default button drawable is removed, a selector drawable sits after the
     * text, the button fills the width and wraps its height (-1 and -2), and it has 22dp
     * horizontal and 16dp vertical padding.
     */
    @NonNull
    private RadioButton getRadioButton(String text) {
        RadioButton rb = new UnselectedRadioButton(mActivity);
        rb.setBackgroundResource(R.drawable.rb_gray_white);
        rb.setText(text);
        // From API 17 the relative variants put the drawable at the end side and mirror the
        // padding for right-to-left layouts; older versions use fixed right and left.
        if (Build.VERSION.SDK_INT >= 17)
            rb.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.selector_rb_filters, 0);
        else
            rb.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.selector_rb_filters, 0);

        rb.setButtonDrawable(null);
        rb.setLayoutParams(new RadioGroup.LayoutParams(-1, -2));
        if (Build.VERSION.SDK_INT >= 17)
            rb.setPaddingRelative(GraphicsUtil.dpToPx(22), GraphicsUtil.dpToPx(16), GraphicsUtil.dpToPx(22), GraphicsUtil.dpToPx(16));
        else
            rb.setPadding(GraphicsUtil.dpToPx(22), GraphicsUtil.dpToPx(16), GraphicsUtil.dpToPx(22), GraphicsUtil.dpToPx(16));
        rb.setTextColor(getResources().getColor(R.color.bayt_font_black));
        return rb;
    }

    @NonNull
    private RadioButton getRadioButton(String text, String tag) {
        RadioButton rb = new UnselectedRadioButton(mActivity);
        rb.setBackgroundResource(R.drawable.rb_gray_white);
        rb.setText(text);
        rb.setTag(tag);
        if (Build.VERSION.SDK_INT >= 17)
            rb.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.selector_rb_filters, 0);
        else
            rb.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.selector_rb_filters, 0);

        rb.setButtonDrawable(null);
        rb.setLayoutParams(new RadioGroup.LayoutParams(-1, -2));
        if (Build.VERSION.SDK_INT >= 17)
            rb.setPaddingRelative(GraphicsUtil.dpToPx(22), GraphicsUtil.dpToPx(16), GraphicsUtil.dpToPx(22), GraphicsUtil.dpToPx(16));
        else
            rb.setPadding(GraphicsUtil.dpToPx(22), GraphicsUtil.dpToPx(16), GraphicsUtil.dpToPx(22), GraphicsUtil.dpToPx(16));
        rb.setTextColor(getResources().getColor(R.color.bayt_font_black));
        return rb;
    }

    private void getRegions() {
        requestSet.addRequest(new RegionsRequest(mActivity, null) {
            @Override
            public void onCallBack(String url, RegionsResponse result, AjaxStatus status) {
                // Sorting must run before filling, because fillRegions shows only the first
                // entries of the sorted array.
                if (status.getCode() == 200 && result != null) {
                    regions = result.getRegions();
                    sortRegions();
                    fillRegions();
                }
            }
        });
    }

    /**
     * Orders the regions as the "ALL" entry, then the user's country, then the listed entries in
     * list order, then everything else alphabetically by name. The TreeMap key sets the head
     * order: the user's country takes key 0 and each listed entry takes its list index, which
     * starts at 1 because the empty first element holds index 0. A region matching the user's ISO
     * is handled by the first branch, so it is not also placed by its list index. For example, a
     * region equal to the list's third element gets key 3 and lands after keys 0, 1 and 2. If two
     * regions share a key, the later put replaces the earlier one.
     */
    private void sortRegions() {
        String myIso = UserUtils.getUserCountryIso(mActivity);

        final List<String> firstGroupCountries = Arrays.asList("", "ae,0,0", "sa,0,0", "kw,0,0", "qa,0,0", "bh,0,0");
        TreeMap<Integer, Country> headMap = new TreeMap<>();
        List<Country> headList = new ArrayList<>();
        List<Country> tailHolders = new ArrayList<>();
        for (Country country : regions) {
            if (country.getIso().equals(myIso))
                headMap.put(0, country);
            else if (firstGroupCountries.contains(country.getIso()))
                headMap.put(firstGroupCountries.indexOf(country.getIso()), country);

            else
                tailHolders.add(country);
        }
        Collections.sort(tailHolders, new Comparator<Country>() {
            @Override
            public int compare(Country lhs, Country rhs) {
                return lhs.getName().compareTo(rhs.getName());
            }
        });
        headList.addAll(headMap.values());
        headList.addAll(tailHolders);
        // Inserted at index 0 last, so the "ALL" box always becomes child 0 of llRegions, which
        // the check and uncheck loops and the region listener rely on.
        headList.add(0, new Country("ALL", getString(R.string.all_regions)));

        regions = headList.toArray(new Country[headList.size()]);
    }

    /**
     * An empty regionIso means every visible box starts checked. Only the first five sorted
     * entries are shown (the loop breaks at i == 5), which is "ALL" plus four regions.
     */
    private void fillRegions() {
        LayoutInflater inflater = mActivity.getLayoutInflater();
        boolean allRegions;
        if (searchCriteria.regionIso.size() == 0)
            allRegions = true;
        else
            allRegions = false;
        for (int i = 0; i < regions.length; i++) {
            final Country country = regions[i];
            if (i == 5)
                break;
            // Later code casts llRegions' children directly to CheckBox and reads their tags, so
            // this layout's root view has to be the cbValue CheckBox itself.
            View view = inflater.inflate(R.layout.view_filter_checked_text, null, false);
            CheckBox cb = (CheckBox) view.findViewById(R.id.cbValue);
            cb.setText(country.getName());
            cb.setTag(country.getIso());
            cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        // Checking "ALL" records it and checks every other visible box, and each
                        // of those boxes' listeners adds its own ISO if it is missing.
                        if (buttonView.getTag().toString().equals("ALL")) {
                            searchCriteria.regionIso.add("ALL");
                            checkAllRegions();

                        } else if (!searchCriteria.regionIso.contains(country.getIso()))
                            searchCriteria.regionIso.add(country.getIso());
                    } else {
                        // Unchecking "ALL" unchecks the other boxes, and each of them removes its
                        // ISO through the branch below.
                        if (buttonView.getTag().toString().equals("ALL"))
                            unCheckAllRegions();
                        else {
                            // Unchecking a single region also drops "ALL" and unchecks box 0 with
                            // its listener detached, so that unCheckAllRegions does not cascade;
                            // here this is the anonymous listener, so the same listener is
                            // reattached.
                            searchCriteria.regionIso.remove(country.getIso());
                            searchCriteria.regionIso.remove("ALL");
                            ((CheckBox) llRegions.getChildAt(0)).setOnCheckedChangeListener(null);
                            ((CheckBox) llRegions.getChildAt(0)).setChecked(false);
                            ((CheckBox) llRegions.getChildAt(0)).setOnCheckedChangeListener(this);
                        }

                    }

                }
            });
            // The listener is already attached, so this setChecked runs it. With an empty
            // regionIso the "ALL" box adds "ALL", and checkAllRegions does nothing because nothing
            // has been added yet; each following box then adds its own ISO. The list therefore
            // ends up as "ALL" plus the visible ISOs.
            if (searchCriteria.regionIso.contains(country.getIso()) || allRegions)
                cb.setChecked(true);
            llRegions.addView(view);

        }
    }

    private void unCheckAllRegions() {
        // Starts at 1 to skip the "ALL" box at child 0.
        for (int i = 1; i < llRegions.getChildCount(); i++) {
            ((CheckBox) llRegions.getChildAt(i)).setChecked(false);
        }
    }

    private void checkAllRegions() {
        // Starts at 1 to skip the "ALL" box at child 0.
        for (int i = 1; i < llRegions.getChildCount(); i++) {
            ((CheckBox) llRegions.getChildAt(i)).setChecked(true);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvSearch:
                BaytApp.trackUIEvent(mActivity, "Advance_search");
                searchCriteria.keyword = etKeyword.getText().toString().trim();
                searchCriteria.companyName = etCompanyName.getText().toString().trim();

                // Freshness and sort are read only when a button is checked; the checked button's
                // tag is parsed as an int.
                if (rgFreshness.getCheckedRadioButtonId() != -1)
                    searchCriteria.freshness = Integer.parseInt(mActivity.findViewById(rgFreshness.getCheckedRadioButtonId()).getTag().toString());

                if (rgSortBy.getCheckedRadioButtonId() != -1)
                    searchCriteria.sortBy = Integer.parseInt(mActivity.findViewById(rgSortBy.getCheckedRadioButtonId()).getTag().toString());

                // Unlike freshness and sort, gender is read without a check; setSelectedGender
                // always checks one of the three gender buttons in initViews.
                searchCriteria.gender = mActivity.findViewById(rgGender.getCheckedRadioButtonId()).getTag().toString();
                Intent intent = new Intent();
                intent.putExtra("SearchCriteria", searchCriteria);
                // The edited criteria go back under the same "SearchCriteria" key that newInstance
                // used.
                mActivity.setResult(Activity.RESULT_OK, intent);
                mActivity.finish();
                break;
            case R.id.tvRegionAddMore:
                // Each picker's request code has to match its branch in onActivityResult, and the
                // current selection is passed in so the picker can show it. The region picker
                // opens only after regions have loaded, while the salary picker always opens
                // because its list is local.
                if (regions != null)
                    ClusterPickerActivity.start(this, getString(R.string.job_location), regionsToNodes(), 2, searchCriteria.regionIso, 163);
                break;
            case R.id.tvRoleMore:
                if (result != null)
                    ClusterPickerActivity.start(this, getString(R.string.job_role), result.getData().getJobRole(), 1, Arrays.asList(searchCriteria.roleId), 160);
                break;
            case R.id.tvLevelMore:
                if (result != null)
                    ClusterPickerActivity.start(this, getString(R.string.career_level), result.getData().getCareerLevel(), 1, Arrays.asList(searchCriteria.careerLevel), 161);
                break;
            case R.id.tvSalaryMore:
                ClusterPickerActivity.start(this, getString(R.string.minimum_monthly_salary), salariesToNode(), 1, Arrays.asList(searchCriteria.salaryLevel), 164);
                break;
            case R.id.tvIndustryMore:
                if (result != null)
                    ClusterPickerActivity.start(this, getString(R.string.company_industry), result.getData().getJobCategory(), 1, Arrays.asList(searchCriteria.industry), 162);
                break;
        }
    }

    /**
     * Only RESULT_OK is handled; each branch reads the picked nodes from "selectedItems".
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (163 == requestCode) {
                ArrayList<ProfileItemsResponse.Node> items = data.getParcelableArrayListExtra("selectedItems");
                // An empty region selection leaves the criteria unchanged. Otherwise regionIso is
                // replaced and the visible boxes are re-synced by tag, and because setChecked runs
                // each box's listener, those listeners can still add or remove entries after the
                // copy.
                if (items.size() > 0) {
                    List<String> regions = nodesToRegions(items);
                    searchCriteria.regionIso.clear();
                    searchCriteria.regionIso.addAll(regions);
                    for (int i = 0; i < llRegions.getChildCount(); i++) {
                        CheckBox rb = (CheckBox) llRegions.getChildAt(i);
                        if (regions.contains(rb.getTag().toString()))
                            rb.setChecked(true);
                        else
                            rb.setChecked(false);
                    }
                }
            }
            if (160 == requestCode) {
                ArrayList<ProfileItemsResponse.Node> items = data.getParcelableArrayListExtra("selectedItems");
                // Role selection is single: only the first picked id is kept. clearCheck runs
                // first because it fires the old button's listener, which resets roleId to "", so
                // the id must be assigned after it. If the picked role is not one of the inline
                // buttons, none is checked but roleId is still set.
                if (items.size() > 0) {
                    rgRoles.clearCheck();
                    searchCriteria.roleId = items.get(0).getId();
                    for (int i = 0; i < rgRoles.getChildCount(); i++) {
                        RadioButton rb = (RadioButton) rgRoles.getChildAt(i);
                        if (rb.getTag().toString().equals(searchCriteria.roleId)) {
                            rb.setChecked(true);
                        }
                    }
                } else {
                    searchCriteria.roleId = "";
                    rgRoles.clearCheck();
                }
            }
            if (161 == requestCode) {
                ArrayList<ProfileItemsResponse.Node> items = data.getParcelableArrayListExtra("selectedItems");
                // Same order as roles: the group is cleared first so its listener's reset happens
                // before careerLevel is assigned.
                if (items.size() > 0) {
                    rgCareerLevels.clearCheck();
                    searchCriteria.careerLevel = items.get(0).getId();
                    for (int i = 0; i < rgCareerLevels.getChildCount(); i++) {
                        RadioButton rb = (RadioButton) rgCareerLevels.getChildAt(i);
                        if (rb.getTag().toString().equals(searchCriteria.careerLevel)) {
                            rb.setChecked(true);
                        }
                    }
                } else {
                    searchCriteria.careerLevel = "";
                    rgCareerLevels.clearCheck();
                }
            }
            if (162 == requestCode) {
                ArrayList<ProfileItemsResponse.Node> items = data.getParcelableArrayListExtra("selectedItems");
                // Same order as roles: the group is cleared first so its listener's reset happens
                // before industry is assigned.
                if (items.size() > 0) {
                    rgIndustries.clearCheck();
                    searchCriteria.industry = items.get(0).getId();
                    for (int i = 0; i < rgIndustries.getChildCount(); i++) {
                        RadioButton rb = (RadioButton) rgIndustries.getChildAt(i);
                        if (rb.getTag().toString().equals(searchCriteria.industry)) {
                            rb.setChecked(true);
                        }
                    }
                } else {
                    searchCriteria.industry = "";
                    rgIndustries.clearCheck();
                }
            }
            if (164 == requestCode) {
                ArrayList<ProfileItemsResponse.Node> items = data.getParcelableArrayListExtra("selectedItems");
                // The ids produced by salariesToNode are index strings, so they match the tags set
                // in fillRolesAndLevels, and a pick beyond index 3 checks no inline button.
                if (items.size() > 0) {
                    rgSalaries.clearCheck();
                    searchCriteria.salaryLevel = items.get(0).getId();
                    for (int i = 0; i < rgSalaries.getChildCount(); i++) {
                        RadioButton rb = (RadioButton) rgSalaries.getChildAt(i);
                        if (rb.getTag().toString().equals(searchCriteria.salaryLevel)) {
                            rb.setChecked(true);
                        }
                    }
                } else {
                    searchCriteria.salaryLevel = "";
                    rgSalaries.clearCheck();
                }
            }
        }
    }

    /**
     * Node ids are ISO codes because regionsToNodes builds each node from a region's ISO, and
     * "ALL" is among them.
     */
    private List<String> nodesToRegions(ArrayList<ProfileItemsResponse.Node> items) {
        List<String> regions = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            regions.add(items.get(i).getId());
        }
        return regions;
    }

    /**
     * Produces one node fewer than the array holds, skipping index 0, and uses the index string as
     * each node's id. With 15 entries this gives 14 nodes with ids "1" to "14".
     */
    private ProfileItemsResponse.Node[] salariesToNode() {
        ProfileItemsResponse.Node[] nodes = new ProfileItemsResponse.Node[salaries.length - 1];
        for (int i = 1; i < salaries.length; i++) {
            nodes[i - 1] = new ProfileItemsResponse.Node("" + i, salaries[i]);
        }
        return nodes;
    }

    /**
     * Includes the synthetic "ALL" entry first, with its ISO "ALL" as the node id.
     */
    private ProfileItemsResponse.Node[] regionsToNodes() {
        ProfileItemsResponse.Node[] nodes = new ProfileItemsResponse.Node[regions.length];
        for (int i = 0; i < regions.length; i++) {
            nodes[i] = new ProfileItemsResponse.Node(regions[i].getIso(), regions[i].getName());
        }
        return nodes;
    }
}
