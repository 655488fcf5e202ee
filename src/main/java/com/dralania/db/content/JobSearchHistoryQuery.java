/*
 * Projection and sort order for job search history reads; each underscore constant is the cursor
 * index of the same column in PROJECTION, so both must change together.
 */
package com.dralania.db.content;

import android.net.Uri;
import android.provider.BaseColumns;

public interface JobSearchHistoryQuery {
	int QUERY_ID = 101;
	Uri CONTENT_URI = BaytContract.JobSearchHistory.CONTENT_URI;
	String SORT_ORDER = BaytContract.JobSearchHistory.DEFAULT_SORT_ORDER;
	String SELECTION = null;

	String[] PROJECTION = new String[] {
		BaseColumns._ID,
		BaytContract.JobSearchHistory.KEYWORD,
		BaytContract.JobSearchHistory.RESULT_COUNT,
		BaytContract.JobSearchHistory.REGION_NAME,
		BaytContract.JobSearchHistory.REGION_ISO
	};

	int _ID = 0;
	int _KEYWORD = 1;
	int _RESULT_COUNT = 2;
	int _REGION_NAME = 3;
	int _REGION_ISO = 4;
}
