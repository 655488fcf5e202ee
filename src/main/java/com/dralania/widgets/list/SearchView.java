/*
 * Builds a search header for a fragment: a keyword box with autocomplete from a local database, a
 * region spinner filled lazily from the network, and sign-in, sign-up and language links. Typing
 * two or more characters starts a background SearchTask that queries the shared DBUtils and
 * replaces the adapter's suggestions on the main thread. Opening the spinner the first time fires
 * a RegionsRequest and reopens the spinner once regions arrive. The search button and the keyboard
 * search action both go through findJobs to SearchUtils, and the database opened in the
 * constructor is closed when the view leaves the window.
 */
package com.dralania.widgets.list;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.dralania.BaytApp;
import com.dralania.R;
import com.dralania.adapters.SimpleSpinnerAdapter;
import com.dralania.db.DBUtils;
import com.dralania.model.Country;
import com.dralania.model.response.RegionsResponse;
import com.dralania.network.AbstractRequest;
import com.dralania.network.requests.RegionsRequest;
import com.dralania.utils.Constants;
import com.dralania.utils.DialogsManager;
import com.dralania.utils.PrefManager;
import com.dralania.utils.ScreenManager;
import com.dralania.utils.SearchUtils;
import com.dralania.utils.UserUtils;
import com.dralania.utils.Utils;
import com.dralania.widgets.CustomSpinner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SearchView extends LinearLayout implements CustomSpinner.OnSpinnerEventsListener, TextWatcher, View.OnClickListener, Constants {

	private static final int SIGN_IN_REQUEST_CODE = 99;
	AutoCompleteTextView etKeyword;
	CustomSpinner spLocation;
	private final SimpleSpinnerAdapter regionsAdapter;
	private final View tvSignIn;
	
	DBUtils dbUtils;
	SearchTask task;
	private final ArrayAdapter<String> adapter;

	private final TextView tvChangeLanguage;
	private final View tvCreateAccount;
	private LinearLayout llSignIn;
	private final Fragment fragment;

    /**
     * The fragment's context supplies the inflater and the database, and the sign-in and sign-up
     * links cast it to Activity, so the fragment must be attached to an Activity when this runs.
     */
    public SearchView(Fragment fragment) {
        super(fragment.getContext());
        Context context = fragment.getContext();
        this.fragment = fragment;
        LayoutInflater.from(context).inflate(R.layout.view_search, this);

        etKeyword = (AutoCompleteTextView) findViewById(R.id.etKeyword);
        tvChangeLanguage = (TextView) findViewById(R.id.tvChangeLanguage);
        // This sets the tag that changeLanguage later reads, so it must run before the click
        // listener can fire.
        setLanguageText();
        tvChangeLanguage.setOnClickListener(this);
        etKeyword.addTextChangedListener(this);
        // Only IME_ACTION_SEARCH triggers a search and is reported as handled; any other action
        // returns false so the keyboard treats it normally.
        etKeyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean shouldActionBeTakenByTheKeyboard = false;
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					findJobs();
					shouldActionBeTakenByTheKeyboard = true;
				}
				return shouldActionBeTakenByTheKeyboard;
			}
		});

        this.adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_dropdown_item_1line);
        etKeyword.setAdapter(adapter);
        // The database is opened once here and stays open for every suggestion query; an
        // IOException is only printed and construction carries on.
        dbUtils = new DBUtils(context, context.getString(R.string.db_device), context.getString(R.string.db_assets));

        try {
            dbUtils.openDataBase();
        } catch (IOException e) {
            e.printStackTrace();
        }

        spLocation = (CustomSpinner) findViewById(R.id.spLocation);
        llSignIn = (LinearLayout) findViewById(R.id.llSignIn);

        regionsAdapter = new SimpleSpinnerAdapter(getContext(), true);

        spLocation.setAdapter(regionsAdapter);
        regionsAdapter.setViewDefaultColor(getResources().getColor(R.color.bayt_font_white));
        regionsAdapter.setViewDisabledColor(getResources().getColor(R.color.bayt_font_white));
        regionsAdapter.setViewDropDisabledColor(getResources().getColor(R.color.bayt_font_black));
        regionsAdapter.setViewDropDisabledColor(getResources().getColor(R.color.bayt_font_gray));

        // Position 0 is the all-regions placeholder: findJobs treats any selection above 0 as a
        // real Country, and getRegionsList treats a count above 1 as regions already loaded.
        regionsAdapter.addItem(getContext().getString(R.string.all_regions));
        spLocation.setSpinnerEventsListener(this);
        findViewById(R.id.tvFindJobs).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
                findJobs();
            }
		});

        tvSignIn = findViewById(R.id.tvSignIn);
        tvSignIn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ScreenManager.goToSignInScreen((Activity) getContext(), SIGN_IN_REQUEST_CODE);
            }
        });
        tvCreateAccount = findViewById(R.id.tvCreateAccount);
        tvCreateAccount.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ScreenManager.goToSignUpScreen((Activity) getContext(), 1000);
            }
        });
        // With a user already signed in, both the create-account link and the sign-in block are
        // hidden.
        if (UserUtils.getAppUser(getContext()) != null) {
            tvCreateAccount.setVisibility(GONE);
            llSignIn.setVisibility(GONE);
        }
    }

	/**
	 * The tag holds the code of the language to switch to, the opposite of the current one: an
	 * "ar" app shows the English label with tag "en", and any other language shows the Arabic
	 * label with tag "ar".
	 */
	private void setLanguageText() {
		if (Utils.getAppLanguage(getContext()).equals("ar")) {
			tvChangeLanguage.setText(getResources().getString(R.string.language_english));
			tvChangeLanguage.setTag("en");
		} else {
			tvChangeLanguage.setText(getResources().getString(R.string.language_arabic));
			tvChangeLanguage.setTag("ar");
		}

	}

	/**
	 * Closes the database that the constructor opened and that SearchTask reads.
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (dbUtils != null)
			dbUtils.close();
	}

	/**
	 * The keyword is trimmed, and an empty result shows a prompt dialog instead of searching. With
	 * the spinner at 0 both region values stay null, which searches all regions; selecting
	 * position 3 passes that Country's name and ISO code.
	 */
	private void findJobs() {

		String key = etKeyword.getText().toString().trim();
		if (TextUtils.isEmpty(key))
			DialogsManager.showDialog(getContext(), null, getContext().getString(R.string.please_insert_search_term));
		else {
			Country country;
			String regionName = null;
            String regionIso = null;
			if (spLocation.getSelectedItemPosition() > 0){
				country = (Country) spLocation.getSelectedItem();
                regionName = country.getName();
                regionIso = country.getIso();
            }

			SearchUtils.search(fragment, key, regionName,regionIso);
		}
	}


	@Override
	public boolean onSpinnerOpened(Spinner spinner) {
		boolean open = getRegionsList();
		return open;
	}

	@Override
	public void onSpinnerClosed() {}
	
	/**
	 * If the adapter holds more than the placeholder, it returns true at once. Otherwise it shows
	 * a progress dialog, starts a RegionsRequest and returns false. When the response arrives, its
	 * regions are appended and performClick reopens the spinner, which now sees a count above 1. A
	 * null result offers a retry dialog for the same request.
	 */
	protected boolean getRegionsList() {

		if (regionsAdapter.getCount() > 1)
			return true;
		else
		new RegionsRequest(getContext(), DialogsManager.showProgressDialog(getContext())) 
		{
			@Override
			public void onCallBack(String url, RegionsResponse result, AjaxStatus status) 
			{
				if (result != null) 
				{
					regionsAdapter.addItems(result.getRegions());
					spLocation.performClick();
				}
				else
					DialogsManager.showRetryDialog(getContext(), this, AbstractRequest.RequestType.EXECUTE);
			}
		}.execute();

		return false;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Text shorter than two characters leaves the current suggestions in place; each longer
		// change starts a new task, and earlier tasks keep running.
		if(s.length() >= 2){
			task = new SearchTask(s.toString(), adapter);
			task.execute();
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	/**
	 * Looks up keyword suggestions off the main thread for one query string and writes them into
	 * the given autocomplete adapter afterwards.
	 */
	private class SearchTask extends AsyncTask<Void, Void, List<String>> {
		private final String s;
		private ArrayList<String> results = new ArrayList<>();
		private final ArrayAdapter<String> adapter;

		public SearchTask(String s, ArrayAdapter<String> adapter) {
			this.s = s;
			this.adapter = adapter;
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		@SuppressLint("NewApi")
		protected List<String> doInBackground(Void... params) {
			// Runs on a background thread and reads the shared dbUtils field; the results are then
			// copied into a new list.
			results = dbUtils.getKeyWordSugesstions(s.toString());
			
			List<String> list = new ArrayList<String>();
			for (String string : results) 
				list.add(string);
			return list;
		}

		@SuppressLint("NewApi")
		@Override
		protected void onPostExecute(List<String> list) {
			// Runs on the main thread. Clearing first replaces the suggestions rather than
			// appending to them, and addAll exists only from API 11, so older devices add items
			// one at a time.
			if (getContext() != null) {
				adapter.clear();
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
					adapter.addAll(list);
				else
					for (String string : list)
						adapter.add(string);
				adapter.notifyDataSetChanged();
			} 
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId())
		{
			case R.id.tvChangeLanguage:
				changeLanguage();
				break;
		}
	}

	/**
	 * Logs an analytics event that names the target language, stores the tag's code under the
	 * app-language preference, clears the request cache, then restarts all screens through
	 * ScreenManager.
	 */
	private void changeLanguage() {
		
		if(tvChangeLanguage.getTag().toString().equalsIgnoreCase("en"))
			BaytApp.trackUIEvent(getContext(), "Change_language_find_jobs_to_English");
		else
			BaytApp.trackUIEvent(getContext(), "Change_language_find_jobs_to_Arabic");

		PrefManager.getInstance(getContext()).putString("BAYT_KEY_APP_LANGUAGE", (tvChangeLanguage.getTag().toString()));
		AbstractRequest.clearCache();
		ScreenManager.restartAllScreens(getContext());
	}
}
