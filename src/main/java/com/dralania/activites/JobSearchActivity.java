/*
 * Lets the user search jobs by keyword and optional region, and lists earlier searches from a
 * content provider through a CursorLoader. Tapping a history row, pressing Enter or Search in the
 * keyword field, or calling performSearch all end in doSearch, which passes keyword, region name
 * and region ISO to SearchUtils. The region list starts with only a placeholder and is fetched on
 * the first spinner open. Until the fetch has finished, the spinner is kept closed, and it is then
 * opened in code.
 */
package com.dralania.activites;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.androidquery.callback.AjaxStatus;
import com.dralania.R;
import com.dralania.adapters.JobSearchHistoryAdapter;
import com.dralania.adapters.SimpleSpinnerAdapter;
import com.dralania.db.content.BaytContract;
import com.dralania.db.content.JobSearchHistoryQuery;
import com.dralania.model.Country;
import com.dralania.model.response.RegionsResponse;
import com.dralania.network.AbstractRequest;
import com.dralania.network.requests.RegionsRequest;
import com.dralania.utils.DialogsManager;
import com.dralania.utils.SearchUtils;
import com.dralania.widgets.CustomSpinner;

/**
 * A screen to allow users to search for jobs
 *
 */
public class JobSearchActivity extends BaseActivity {

	private EditText mKeyword;
	private CustomSpinner mRegionsSpinner;
	private SimpleSpinnerAdapter mRegionsAdapter;
	private JobSearchHistoryAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_jobs);

		initActionBar();

		mKeyword = (EditText) findViewById2(R.id.searchTitleEditText);
		mKeyword.setOnKeyListener(keyListener);

		mRegionsSpinner = (CustomSpinner) findViewById2(R.id.regionsSpinner);
		mRegionsAdapter = new SimpleSpinnerAdapter(this, true);
		mRegionsSpinner.setAdapter(mRegionsAdapter);
		mRegionsAdapter.setViewDefaultColor(getResources().getColor(R.color.bayt_font_white));
		mRegionsAdapter.setViewDisabledColor(getResources().getColor(R.color.bayt_font_white));
		mRegionsAdapter.setViewDropDisabledColor(getResources().getColor(R.color.bayt_font_black));
		mRegionsAdapter.setViewDropDisabledColor(getResources().getColor(R.color.bayt_font_gray));
		// The placeholder sits at position 0, so performSearch treats only positions above 0 as a
		// real region, and getRegionsList treats a count of 1 as not yet loaded.
		mRegionsAdapter.addItem(getString(R.string.select_region));

		mRegionsSpinner.setSpinnerEventsListener(spinnerEventsListener);

		ListView mListView = (ListView) findViewById2(R.id.listView);
		mAdapter = new JobSearchHistoryAdapter(this);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Cursor cursor = (Cursor) parent.getItemAtPosition(position);
				// Column indexes follow JobSearchHistoryQuery.PROJECTION: 1 is the keyword, 3 the
				// region name and 4 the region ISO, "#" for a search without a region.
				String key = cursor.getString(1);
				String regionName = cursor.getString(3);
				String regionIso = cursor.getString(4);
				if ("#".equals(regionIso)) {
					regionName = null;
					regionIso = null;
				}

				doSearch(key, regionName, regionIso);
			}
		});

		// Starts the history query; onLoadFinished hands the cursor to the list adapter.
		getSupportLoaderManager().initLoader(101, null, loaderCallbacks);
	}

	private void initActionBar() {
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	private View.OnKeyListener keyListener = new View.OnKeyListener() {

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			boolean consumed = false;
			// Only the key release triggers a search, so one press searches once. The release is
			// consumed so the field does not also handle Enter.
			if (event.getAction() == KeyEvent.ACTION_UP){
				switch (keyCode) {
				case KeyEvent.KEYCODE_ENTER:
				case KeyEvent.KEYCODE_SEARCH:
					consumed = true;
					performSearch(null);
					break;
				}
			}
			return consumed;
		}
	};

	public void performSearch(View v) {
		String key = mKeyword.getText().toString();
		String regionIso = null;
		String regionName = null;

		// With the placeholder selected, both region values stay null and the search runs on the
		// keyword alone.
		if (mRegionsSpinner.getSelectedItemPosition() > 0) {
			Country country = (Country) mRegionsSpinner.getSelectedItem();
			regionName = country.getName();
			regionIso = country.getIso();
		}

		doSearch(key, regionName, regionIso);
	}

	private void doSearch(String key, String regionName, String regionIso) {
		SearchUtils.search(this, key, regionName, regionIso);
	}

	public void clearHistory(View v) {
		// The confirmation prompt is shown only when there is history to clear.
		if (mAdapter != null && !mAdapter.isEmpty()) {

			DialogsManager.showPromitDialog(this, R.string.clear_history, R.string.clear_history_promit, new DialogsManager.PromitListener() {

				@Override
				public void onYesClicked() {

					BaytContract.JobSearchHistory.clearAll(getApplicationContext());
				}

				@Override
				public void onNoClicked() {
				}
			});
		}
	}

	private LoaderManager.LoaderCallbacks<Cursor> loaderCallbacks = new LoaderManager.LoaderCallbacks<Cursor>() {

		@Override
		public Loader<Cursor> onCreateLoader(int id, Bundle args) {
			// Rows are ordered by _id descending, so the newest searches come first.
			return new CursorLoader(JobSearchActivity.this, JobSearchHistoryQuery.CONTENT_URI, JobSearchHistoryQuery.PROJECTION,
					JobSearchHistoryQuery.SELECTION, null, "_id DESC");
		}

		@Override
		public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
			if(data != null)
				mAdapter.swapCursor(data);
		}

		@Override
		public void onLoaderReset(Loader<Cursor> loader) {
			// Drops the cursor so the adapter no longer holds a reference to it once the loader
			// resets.
			mAdapter.swapCursor(null);
		}

	};

	private CustomSpinner.OnSpinnerEventsListener spinnerEventsListener = new CustomSpinner.OnSpinnerEventsListener() {

		@Override
		public boolean onSpinnerOpened(Spinner spinner) {
			// Returning false keeps the spinner closed; only the regions spinner can open, and
			// only once its regions are loaded.
			boolean shouldOpen = false;
			switch (spinner.getId()) {
			case R.id.regionsSpinner:
				shouldOpen = getRegionsList();
				break;
			default:
				shouldOpen = false;
			}
			return shouldOpen;
		}

		@Override
		public void onSpinnerClosed() {
		}
	};

	/**
	 * Returns true when regions are already loaded. Otherwise it starts the request and returns
	 * false. On success the regions are added and performClick opens the spinner again, and this
	 * time the count is above 1. A null result shows a retry dialog that re-executes the request.
	 */
	protected boolean getRegionsList() {
		boolean shouldOpen = true;
		if (mRegionsAdapter.getCount() <= 1) {
			new RegionsRequest(this, DialogsManager.showProgressDialog(this)) {

				@Override
				public void onCallBack(String url, RegionsResponse result, AjaxStatus status) {
					if (result != null) {
						mRegionsAdapter.addItems(result.getRegions());
						mRegionsSpinner.performClick();
					}
					else {
						DialogsManager.showRetryDialog(JobSearchActivity.this, this, AbstractRequest.RequestType.EXECUTE);
					}					
				}
				
			}.execute();
			shouldOpen = false;
		}
		return shouldOpen;
	}
}
