/*
 * Lists job groups that open a job search when tapped, in one of two modes chosen by the launching
 * intent. When a HOLDERS list is supplied, start() has passed it with a type of 7 or 8, and it is
 * shown as given. Otherwise the countries are fetched with BrowseJobsRequest, reordered by
 * sortCountryList, and shown with type 9. The outer type field is read by the inner adapter both
 * to label each row and to pick the search that a tap starts.
 */
package com.dralania.activites;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.androidquery.callback.AjaxStatus;
import com.dralania.R;
import com.dralania.model.ContactInfo;
import com.dralania.model.response.BrowseJobsResponse;
import com.dralania.model.response.Holder;
import com.dralania.network.requests.BrowseJobsRequest;
import com.dralania.utils.RegionUtils;
import com.dralania.utils.SearchUtils;
import com.dralania.utils.UserUtils;
import com.dralania.widgets.expand.JobslEntryView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.TreeMap;

public class SeeMoreJobActivity extends BaseActivity {

	ListView lvJobs;
	/**
	 * Created with the activity so onCreate can attach it to the ListView before any rows exist;
	 * as an inner class it reads the outer type field.
	 */
	SeeMoreAdapter adapter = new SeeMoreAdapter();
	/**
	 * Row mode: the TYPE extra supplies it (7 when the extra is absent) and the fetched country
	 * list sets 9; getView and the click switch both branch on it.
	 */
	private int type;
	/**
	 * Passed to BrowseJobsRequest; stays null when the intent has no ISO extra.
	 */
	private String iso;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_see_more_job);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		lvJobs = (ListView) findViewById(R.id.lvJobs);
		lvJobs.setAdapter(adapter);

		if (getIntent().hasExtra("ISO")) {
			iso = getIntent().getStringExtra("ISO");
		}

		// The presence of HOLDERS alone picks the mode, so TITLE and TYPE are only read in that
		// branch.
		if (getIntent().hasExtra("HOLDERS")) {
			setTitle(getIntent().getStringExtra("TITLE"));
			type = getIntent().getIntExtra("TYPE", 7);
			adapter.setItems(getIntent().<Holder> getParcelableArrayListExtra("HOLDERS"));
		} else {
			setTitle(getString(R.string.find_jobs_by_country));
			type = 9;
			getBrowseJobsData();
		}
	}

	public static void start(Context context, String iso, ArrayList<Holder> holders, int type, String title) {
		Intent intent = new Intent(context, SeeMoreJobActivity.class);
		intent.putExtra("HOLDERS", holders);
		intent.putExtra("TYPE", type);
		intent.putExtra("TITLE", title);
		intent.putExtra("ISO", iso);
		context.startActivity(intent);
	}

	class SeeMoreAdapter extends BaseAdapter {

		ArrayList<Holder> items = new ArrayList<Holder>();

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Holder getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, final View convertView, final ViewGroup parent) {
			final Holder holder = getItem(position);
			View v = null;

			if (type == 7) {
				ContactInfo item = new ContactInfo(holder.getName(), holder.getCount());
				v = new JobslEntryView(SeeMoreJobActivity.this).setItem(item);
			} else {
				ContactInfo item = new ContactInfo(getString(R.string.jobs_in_, holder.getName()), holder.getCount());
				v = new JobslEntryView(SeeMoreJobActivity.this).setItem(item);
			}

			v.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Type 9 passes the holder id with ",0,0" appended as the region argument, and
					// type 8 passes the id unchanged. Type 7 runs a job-role search in the user's
					// country. Any other type ignores the tap.
					switch (type) {
						case 9:
							SearchUtils.searchByRegion(SeeMoreJobActivity.this, holder.getName(),
									holder.getId() + ",0,0", false);
							break;
						case 7:
							// The stored ISO is mapped to a country name and back, so the ISO
							// passed on is the one RegionUtils pairs with that country.
							String iso = UserUtils.getUserCountryIso(getActivity());
							String country = RegionUtils.findCountry(iso);
							iso = RegionUtils.findIso(country);
							SearchUtils.searchByJobRole(SeeMoreJobActivity.this, holder.getId(), country, iso);
							break;
						case 8:
							SearchUtils.searchByRegion(SeeMoreJobActivity.this, holder.getName(), holder.getId(), false);
							break;
						default:
							break;
					}
				}
			});
			return v;
		}

		/**
		 * Appends rather than replaces, so each call adds to the rows already shown;
		 * notifyDataSetChanged makes the ListView redraw them.
		 */
		public void setItems(ArrayList _items) {
			items.addAll(_items);
			notifyDataSetChanged();
		}
	}

	/**
	 * The request is asynchronous, so the list stays empty until onCallBack runs. A null result
	 * leaves it empty, with no retry.
	 */
	private void getBrowseJobsData() {
		new BrowseJobsRequest(this, iso) {

			@Override
			public void onPreExecute() {
			}

			@Override
			public void onCallBack(String url, BrowseJobsResponse result, AjaxStatus status) {
				if (result != null) {
					List sortedList = sortCountryList(result.getCountries());

					List<Holder> newcells = new ArrayList<Holder>(sortedList);

					adapter.setItems((ArrayList) newcells);
				}
			}
		}.execute();
	}

	// The user's country comes first, then the first-group countries, then the rest sorted by name.
	private List sortCountryList(Holder[] countries) {
		final String myIso = UserUtils.getUserCountryIso(this);
		final List<String> firstGroupCountries = Arrays.asList("", "", "", "", "", "");

		// The TreeMap yields its values in ascending key order. A later holder with the same key
		// replaces the earlier one.
		final TreeMap<Integer, Holder> headMap = new TreeMap<Integer, Holder>();
		final List<Holder> headList = new ArrayList<Holder>();
		final List<Holder> tailHolders = new ArrayList<Holder>();

		for (Holder countryHolder : countries) {
			if (countryHolder.getId().equals(myIso)) {
				headMap.put(0, countryHolder);
			} else if (firstGroupCountries.contains(countryHolder.getId())) {
				headMap.put(firstGroupCountries.indexOf(countryHolder.getId()), countryHolder);
			} else {
				tailHolders.add(countryHolder);
			}
		}

		// Names are ordered by String.compareTo, which is case-sensitive: "Oman" and "Egypt" end
		// up as Egypt then Oman, and "egypt" would follow both.
		Collections.sort(tailHolders, new Comparator<Holder>() {

			@Override
			public int compare(Holder lhs, Holder rhs) {
				return lhs.getName().compareTo(rhs.getName());
			}
		});
		headList.addAll(headMap.values());
		headList.addAll(tailHolders);

		return headList;
	}

}
