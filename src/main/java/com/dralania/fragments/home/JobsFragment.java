/*
 * Builds the home jobs screen: an expandable list topped by a search header, an optional
 * recent-searches header and a jobs-for-you header, with its groups filled from a browse-jobs
 * request for the region passed in the arguments. onCreate reads the region and creates the
 * gesture detector, onCreateView runs initViews to wire listeners and headers, and onViewCreated
 * starts the browse request and the jobs-for-you lookup. When the response arrives,
 * buildListContent stores the full role, city and country lists in fields that the click handlers
 * later pass to SeeMoreJobActivity. Touch events on the list go to the detector, whose onScroll
 * stretches the search header's frame while the list sits at the top, and lifting the finger
 * animates the frame back to its first measured height.
 */
package com.dralania.fragments.home;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.GestureDetectorCompat;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.androidquery.callback.AjaxStatus;
import com.dralania.R;
import com.dralania.activites.HomeActivity;
import com.dralania.activites.SeeMoreJobActivity;
import com.dralania.adapters.HomeJobsAdapter;
import com.dralania.fragments.BaseFragment;
import com.dralania.jobsForYou.JobsForYou;
import com.dralania.model.ExpandableGroup;
import com.dralania.model.RecentSearch;
import com.dralania.model.response.BrowseJobsResponse;
import com.dralania.model.response.Holder;
import com.dralania.model.response.JobSearchResult;
import com.dralania.network.AbstractRequest;
import com.dralania.network.requests.BrowseJobsRequest;
import com.dralania.recent.searches.RecentSearches;
import com.dralania.recent.searches.RecentSearchesView;
import com.dralania.utils.GraphicsUtil;
import com.dralania.utils.RegionUtils;
import com.dralania.utils.SearchUtils;
import com.dralania.utils.UserUtils;
import com.dralania.utils.Utils;
import com.dralania.widgets.LoadingHelperView;
import com.dralania.widgets.list.JobsForYouLayout;
import com.dralania.widgets.list.SearchView;
import com.nineoldandroids.animation.ValueAnimator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.TreeMap;

/**
 * Implements the gesture listener interfaces itself so that mDetector calls back into this
 * fragment; only onScroll does any work.
 */
public class JobsFragment extends BaseFragment<HomeActivity> implements GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener {
    private ExpandableListView mListView;
    private HomeJobsAdapter mAdapter;
    private BrowseJobsResponse browseJobsResponse;
    private LoadingHelperView mLoadingHelperView;
    private String iso;
    private GestureDetectorCompat mDetector;
    private SearchView searchView;
    private RecentSearchesView recentSearchesView;
    private JobsForYouLayout jobsForYouView;

    /**
     * Full lists handed to SeeMoreJobActivity, while the groups show only a preview; each is null
     * until buildListContent builds the matching group, and a click can only reach a group that
     * was built.
     */
    private List<Holder> rolesList, citiesList;
    private List sortedList;

    /**
     * -1 means not measured yet; onScroll records the frame height here the first time it finds
     * the frame.
     */
    int originalImageSize = -1;
    /**
     * Kept current by the list's scroll listener; onScroll only grows the frame while this is
     * true.
     */
    boolean listOnTop = true;
    private FrameLayout fl;

    /**
     * The region code is stored under the key that onCreate reads back.
     */
    public static JobsFragment newInstance(String iso) {
        JobsFragment jobsFragment = new JobsFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("BAYT_EXTRA_REGION_ISO", iso);
        jobsFragment.setArguments(bundle);
        return jobsFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View parent = inflater.inflate(R.layout.fragment_home_jobs, container, false);
        initViews(parent, savedInstanceState);
        return parent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null)
            iso = getArguments().getString("BAYT_EXTRA_REGION_ISO");
        // onCreate runs before onCreateView, so the detector exists by the time initViews installs
        // the touch listener that uses it.
        mDetector = new GestureDetectorCompat(getContext(), this);
        mDetector.setOnDoubleTapListener(this);
    }

    @Override
    protected void initViews(View parent, Bundle savedInstanceState) {
        mLoadingHelperView = (LoadingHelperView) findViewById(parent, R.id.loadingHelperView);
        mListView = (ExpandableListView) findViewById(parent, R.id.listView);
        // Every touch goes to the detector first; returning false leaves the list's own scrolling
        // and clicks untouched.
        mListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mDetector.onTouchEvent(event);
                // fl is only assigned in onScroll, and originalImageSize is recorded there once fl
                // is found, so this release animation always has a real target height.
                if (fl != null && event.getAction() == MotionEvent.ACTION_UP) {
                    ValueAnimator valueAnimator = ValueAnimator.ofInt(fl.getHeight(), originalImageSize);
                    valueAnimator.setDuration(250);
                    valueAnimator.start();

                    valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            // Each animation frame replaces the layout params with the
                            // interpolated height, shrinking the frame back over 250 ms.
                            fl.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) animation.getAnimatedValue()));
                        }
                    });
                }
                return false;
            }
        });
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The list is at the top only when item 0 is visible with its top at 0; for
                // example, a header scrolled 10 px up has top -10, which clears the flag.
                View v = firstVisibleItem == 0 ? mListView.getChildAt(0) : null;
                int offset = (v == null) ? 0 : v.getTop();
                if (firstVisibleItem == 0 && offset == 0) {
                    listOnTop = true;
                } else {
                    listOnTop = false;
                }
            }
        });
        // Always returns true, so a tap on a group header never collapses it; types 7, 8 and 9
        // open the full list, and other types such as 12 do nothing.
        mListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                ExpandableGroup<?> group = mAdapter.getGroup(groupPosition);
                switch (group.getType()) {
                    case 7:
                        // The role title here uses an empty country name, unlike the child click,
                        // which reads it from the first city.
                        SeeMoreJobActivity.start(mActivity, iso, (ArrayList) rolesList, 7, getString(R.string.browse_jobs_in, ""));
                        break;
                    case 8:
                        SeeMoreJobActivity.start(mActivity, iso, (ArrayList) citiesList, 8, getString(R.string.browse_jobs_by_city));
                        break;
                    case 9:
                        SeeMoreJobActivity.start(mActivity, iso, (ArrayList) sortedList, 9, getString(R.string.find_jobs_by_country));
                        break;
                }
                return true;
            }
        });

        // Returns false for other group types, such as the countries group, so their child taps
        // fall through to the list's default handling.
        mListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                ExpandableGroup<?> group = mAdapter.getGroup(groupPosition);
                Holder child = (Holder) mAdapter.getChild(groupPosition, childPosition);
                switch (group.getType()) {
                    case 7:
                        if (child.getId().equals("see_more")) {
                            SeeMoreJobActivity.start(mActivity, iso, (ArrayList) rolesList, 7, getString(R.string.browse_jobs_in, browseJobsResponse.getCities().length > 0 ? Utils.getCountryNameByIso(browseJobsResponse.getCities()[0].getId()) : ""));
                        } else {
                            // This local iso hides the field: a role search uses the user's
                            // country, not the fragment's region, turning it into a country id and
                            // back into an iso code.
                            final String iso = UserUtils.getUserCountryIso(getActivity());
                            final String countryId = RegionUtils.findCountry(iso);
                            String iso2 = RegionUtils.findIso(countryId);
                            SearchUtils.searchByJobRole(mActivity, child.getId(), countryId, iso2);
                        }
                        break;

                    case 8:
                        SeeMoreJobActivity.start(mActivity, iso, (ArrayList) citiesList, 8, getString(R.string.browse_jobs_by_city));
                        break;

                    default:
                        return false;
                }
                return true;
            }
        });
        // Headers are added here, before buildListContent calls setAdapter, in this order: search,
        // recent searches when there are any, jobs for you.
        searchView = new SearchView(this);
        jobsForYouView = new JobsForYouLayout(mActivity);
        mListView.addHeaderView(searchView);

        RecentSearch[] recentSearch = RecentSearches.get();
        recentSearchesView = new RecentSearchesView(mActivity);
        // The view is created even when there are no saved searches, so onActivityResult can
        // always call refresh on it.
        if (recentSearch != null && recentSearch.length != 0) {
            recentSearchesView.setRecentSearches(recentSearch);
            RecentSearches.getLatest(getContext());
            mListView.addHeaderView(recentSearchesView);
        }
        mListView.addHeaderView(jobsForYouView);


        // Saving jobs-for-you preferences runs the lookup again so the header shows fresh results.
        jobsForYouView.setSaveListener(new JobsForYouLayout.OnSaveListener() {
            @Override
            public void onSave() {
                getJobsForYou();
            }
        });
    }


    /**
     * Both loads start only after initViews has built the views that their callbacks update.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getBrowseJobsData();
        getJobsForYou();
    }

    /**
     * With status 2 it searches behind a loader; a model that isn't pre-filled is pre-filled for a
     * signed-in user, and the pre-fill callback calls this method again; any other case shows the
     * no-result state.
     */
    private void getJobsForYou() {
        final JobsForYou jobsForYou = new JobsForYou();
        int status = jobsForYou.getModelStatus();
        if (status == 2) {
            jobsForYou.setListener(new JobsForYou.SearchListener() {
                @Override
                public void onSuccess(JobSearchResult tSearchResult) {
                    jobsForYouView.hideLoader();
                    jobsForYouView.setItem(tSearchResult);
                }

                @Override
                public void onFailed() {
                    jobsForYouView.hideLoader();
                }

                @Override
                public void onNoResult() {
                    jobsForYouView.hideLoader();
                }
            });
            jobsForYouView.showLoader();
            jobsForYou.search(mActivity);
        } else if (status == 1 && !jobsForYou.getModel().preFilled) {
            // not pre-filled yet: pre-fill for a signed-in user, then try again
            if (UserUtils.getAppUser(mActivity) != null) {
                jobsForYou.preFill(mActivity, new JobsForYou.PreFillListener() {
                    @Override
                    public void onPreFill() {
                        getJobsForYou();
                    }
                });
            } else {
                jobsForYouView.showNoResult(jobsForYou);
            }
        } else if (UserUtils.getAppUser(mActivity) != null && !jobsForYou.getModel().preFilled) {
            jobsForYou.preFill(mActivity, new JobsForYou.PreFillListener() {
                @Override
                public void onPreFill() {
                    getJobsForYou();
                }
            });
        } else {
            jobsForYouView.showNoResult(jobsForYou);
        }
    }


    private void getBrowseJobsData() {
        // Anonymous request: loading shows before it runs, and a null response shows a retry
        // control that re-executes this same request.
        final BrowseJobsRequest browseJobsRequest = new BrowseJobsRequest(mActivity, iso) {
            @Override
            public void onPreExecute() {
                mLoadingHelperView.showLoading();
            }

            @Override
            public void onCallBack(String url, BrowseJobsResponse response, AjaxStatus status) {
                if (response != null) {
                    browseJobsResponse = response;
                    buildListContent();
                } else {
                    mLoadingHelperView.showRetry(this, AbstractRequest.RequestType.EXECUTE);
                }
            }
        };
        browseJobsRequest.execute();
    }

    @SuppressLint("RtlHardcoded")
    private void buildListContent() {

        // A fresh adapter on every build, so each rebuild replaces all groups rather than adding
        // to them.
        mAdapter = new HomeJobsAdapter(mActivity);
        if (browseJobsResponse != null) {
            // One shared see-more holder is appended to every preview group; the child click
            // detects it by its id.
            Holder h = new Holder().setId("see_more").setName(getResources().getString(R.string.see_more));

            if (browseJobsResponse.getRoles().length > 0) {
                ExpandableGroup<Holder> jobRolesGroup = new ExpandableGroup<Holder>() {
                    @Override
                    public int getType() {
                        return 7;
                    }
                };
                // The title uses the first city's id, or no country name when there are no
                // cities.
                jobRolesGroup.setName(getString(R.string.browse_jobs_in, browseJobsResponse.getCities().length > 0 ? Utils.getCountryNameByIso(browseJobsResponse.getCities()[0].getId()) : ""));
                // Sorts the response's roles in place by count, highest first, parsing each count
                // as an int; counts "40" and "120" put the 120 role first.
                Arrays.sort(browseJobsResponse.getRoles(), new Comparator<Holder>() {
                    @Override
                    public int compare(Holder lhs, Holder rhs) {
                        return Integer.parseInt(rhs.getCount()) - Integer.parseInt(lhs.getCount());
                    }
                });
                rolesList = new ArrayList<>(Arrays.asList(browseJobsResponse.getRoles()));
                // Removes only the first role whose id is "13".
                for (int index = 0; index < rolesList.size(); index++) {
                    if (rolesList.get(index).getId().equals("13")) {
                        rolesList.remove(index);
                        break;
                    }

                }
                rolesList = new ArrayList<>(rolesList);
                // Keeps the top five roles at most; 8 roles give 5 children plus see more, and 3
                // roles give 3 plus see more.
                List<Holder> subrolesList = new ArrayList<>(rolesList.subList(0, rolesList.size() >= 5 ? 5 : rolesList.size()));
                // trailing "see more" entry
                subrolesList.add(h);
                jobRolesGroup.addItems(subrolesList);
                mAdapter.addGroup(jobRolesGroup);
            }
            if (browseJobsResponse.getCountries().length > 0) {
                ExpandableGroup<Holder> countriesGroup = new ExpandableGroup<Holder>() {
                    @Override
                    public int getType() {
                        return 9;
                    }
                };
                countriesGroup.setName(getString(R.string.find_jobs_by_country));
                // Unlike roles and cities, the countries group shows every sorted country,
                // followed by see more.
                sortedList = sortCountryList(browseJobsResponse.getCountries(), iso);
                sortedList = new ArrayList<>(sortedList);
                // A copy, so the "see more" holder stays out of sortedList, which a type 9 group
                // click passes to SeeMoreJobActivity.
                List<Holder> subSortedList = new ArrayList<>(sortedList);
                subSortedList.add(h);
                countriesGroup.addItems(subSortedList);
                mAdapter.addGroup(countriesGroup);
            }

            // Cities are skipped entirely when the first city's count is "0".
            if (browseJobsResponse.getCities().length > 0 && !browseJobsResponse.getCities()[0].getCount().equals("0")) {
                ExpandableGroup<Holder> citiesGroup = new ExpandableGroup<Holder>() {
                    @Override
                    public int getType() {
                        return 8;
                    }
                };
                citiesGroup.setName(getString(R.string.browse_jobs_by_city));
                citiesList = Arrays.asList(browseJobsResponse.getCities());
                citiesList = new ArrayList<>(citiesList);
                int cityLimit = 5;
                // Same five-item cap as roles: 7 cities give 5, 2 cities give 2, plus see more.
                List<Holder> subcitiesList = new ArrayList<>(citiesList.subList(0, citiesList.size() < 5 ? citiesList.size() : cityLimit));
                subcitiesList.add(h);
                citiesGroup.addItems(subcitiesList);
                mAdapter.addGroup(citiesGroup);
            }

            // The type 12 group, with no name or items, is added only when no user is signed in.
            if (UserUtils.getAppUser(mActivity) == null) {
                ExpandableGroup<Holder> signGroup = new ExpandableGroup<Holder>() {
                    @Override
                    public int getType() {
                        return 12;
                    }
                };
                mAdapter.addGroup(signGroup);
            }
        }
        // Groups are expanded right after the adapter is set, and since group clicks are consumed
        // they stay open.
        mListView.setAdapter(mAdapter);
        expandAllGroups();
        mLoadingHelperView.hide();
    }

    /**
     * Orders countries for the countries group: the region's country first, then the listed Gulf
     * codes in list order, then all others by name.
     */
    private List sortCountryList(Holder[] countries, String iso) {
        //  fall back to the user's country when no iso is given
        iso = TextUtils.isEmpty(iso) ? UserUtils.getUserCountryIso(mActivity) : iso;

        // predefined iso codes
        List<String> firstGroupCountries = Arrays.asList("", "ae", "sa", "kw", "qa", "bh");

        // sorted holder
        TreeMap<Integer, Holder> headMap = new TreeMap<>();

        // list to hold sorted holder
        List<Holder> headList = new ArrayList<>();
        List<Holder> tailHolders = new ArrayList<>();

        // Keys come from positions in the code list, so the TreeMap yields them in that order; the
        // user's country takes key 0. Example: iso "kw" with kw, sa, eg, ae, jo gives head {0: kw,
        // 1: ae, 2: sa} and a tail of eg and jo sorted by name.
        for (Holder holder : countries) {
            // if user country, add to head position 0
            if (holder.getId().equals(iso)) {
                // Matched before the code-list check, so a listed code that is also the user's
                // country sits at key 0, not at its list position.
                headMap.put(0, holder);
            } else if (firstGroupCountries.contains(holder.getId()))
            {
                headMap.put(firstGroupCountries.indexOf(holder.getId()), holder);
            }
            else
                tailHolders.add(holder);
        }

        //sort the tail holders
        Collections.sort(tailHolders, new Comparator<Holder>() {
            @Override
            public int compare(Holder lhs, Holder rhs) {

                // Plain, case-sensitive String order of display names.
                return lhs.getName().compareTo(rhs.getName());
            }
        });

        // add the head
        headList.addAll(headMap.values());
        // add the tail
        headList.addAll(tailHolders);


        return headList;
    }

    @Override
    protected void onTrack() {

    }

    /**
     * Needs mAdapter, so it is only called once buildListContent has created the adapter.
     */
    public void expandAllGroups() {
        int count = mAdapter.getGroupCount();
        for (int i = 0; i < count; i++) {
            mListView.expandGroup(i);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 170 is the only one that refreshes the recent-searches header.
        if (requestCode == 170) {
            recentSearchesView.refresh();
        }
    }

    /**
     * These callbacks return false and so never consume an event.
     */
    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // The frame is looked up only when both events are present; once found, fl stays set for
        // later calls.
        if (e1 != null && e2 != null)
            fl = (FrameLayout) searchView.findViewById(R.id.fl);
        if (fl == null)
            return false;
        // Recorded once, from the first height measured, so later stretching never changes the
        // target the release animation returns to.
        if (originalImageSize == -1) {
            originalImageSize = fl.getHeight();
        }
        // A negative distanceY means a downward pull; while the list is at the top, each callback
        // adds 3 dp to the frame's height.
        if (distanceY < 0 && listOnTop) {
            fl.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, fl.getHeight() + GraphicsUtil.dpToPx(3)));
        }
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

        return false;
    }
}
