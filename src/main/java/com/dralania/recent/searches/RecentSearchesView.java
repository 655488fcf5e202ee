package com.dralania.recent.searches;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralania.R;
import com.dralania.model.RecentSearch;
import com.dralania.utils.SearchUtils;

/**
 * Home list header with the recent searches, one row each: the keyword, its region and how many
 * new jobs it has. Tapping a row runs that search again.
 */
public class RecentSearchesView extends LinearLayout {

    private LinearLayout mContentLayout;

    public RecentSearchesView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_recent_searches, this, true);
        mContentLayout = (LinearLayout) findViewById(R.id.contentLayout);
        // This view is the one redrawn when RecentSearches.getLatest brings new counts.
        RecentSearches.setView(this);
    }

    public void setRecentSearches(RecentSearch[] recentSearches) {
        mContentLayout.removeAllViews();
        for (final RecentSearch search : recentSearches) {
            View row = LayoutInflater.from(getContext()).inflate(R.layout.view_recent_search, mContentLayout, false);
            ((TextView) row.findViewById(R.id.keywordTextView)).setText(search.key);

            TextView regionTextView = (TextView) row.findViewById(R.id.regionTextView);
            if (TextUtils.isEmpty(search.regionName)) {
                regionTextView.setVisibility(GONE);
            } else {
                regionTextView.setText(search.regionName);
            }

            TextView newJobsTextView = (TextView) row.findViewById(R.id.newJobsTextView);
            if (search.numberOfNewJobs > 0) {
                newJobsTextView.setText(getResources().getString(R.string.new_jobs_count, search.numberOfNewJobs));
            } else {
                newJobsTextView.setVisibility(GONE);
            }

            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The search screen takes a single region, the first one searched.
                    String regionIso = search.regionIso != null && search.regionIso.size() > 0 ? search.regionIso.get(0) : null;
                    SearchUtils.searchFromRecent(getContext(), search.key, search.regionName, regionIso);
                }
            });
            mContentLayout.addView(row);
        }
    }

    /**
     * Redraws the rows from the stored searches, e.g. after a new search was added.
     */
    public void refresh() {
        setRecentSearches(RecentSearches.get());
    }
}
