/*
 * Shows the country list from CountriesRequest with the preselected ISO code checked, and returns
 * the tapped Country as the activity result. Typing in the search box filters the list by a
 * case-insensitive prefix of the country name. Clearing the box scrolls back to the preselected
 * country. CountriesAdapter builds two lookups when the data arrives: itemPosMap from ISO code to
 * position, and a letter-to-first-position index for fast scrolling. Both lookups use positions in
 * the full, unfiltered list.
 */
package com.dralania.activites;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SectionIndexer;

import com.androidquery.callback.AjaxStatus;
import com.dralania.R;
import com.dralania.fragments.BaseFragment;
import com.dralania.model.Country;
import com.dralania.model.response.CountriesResponse;
import com.dralania.network.requests.CountriesRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Set;

/**
 * Countries activity
 */
public class CountriesActivity extends BaseActivity {

    private ListView lvCountries;
    private EditText etSearch;
    private CountriesAdapter countriesAdapter;
    /**
     * Comes from the "selectedIso" extra. It may be null; in that case no row is checked and the
     * list starts at the top.
     */
    private String selectedIso;
    /**
     * Maps an ISO code to its position in the unfiltered list. It is filled only in setCountries,
     * so it stays empty until the request returns.
     */
    private HashMap<String, Integer> itemPosMap = new HashMap<>();
    private ImageView ivX;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readExtras();

        setContentView(R.layout.activity_countries);

        countriesAdapter = new CountriesAdapter();

        lvCountries = (ListView) findViewById(R.id.lvCountries);

        // Clicks read countriesAdapter.getItem, which indexes the current, possibly filtered list,
        // so the returned country matches the row that was tapped.
        lvCountries.setItemsCanFocus(true);

        lvCountries.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.putExtra("selectedCountry", countriesAdapter.getItem(position));
                intent.putExtra("position", countriesAdapter.getItem(position));
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });

        etSearch = (EditText) findViewById(R.id.etSearch);
        ivX = (ImageView) findViewById(R.id.ivX);
        ivX.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // On an empty query the list is scrolled to the preselected country after a 10 ms
                // delay, while the filter below restores the full list.
                if (s.length() == 0) {
                    lvCountries.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            lvCountries.setSelection(getItemPosition(selectedIso));
                        }
                    }, 10);
                }
                countriesAdapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        getCountries();
    }

    /**
     * Falls back to position 0 when the code is null or unknown, so setSelection always gets a
     * valid position for a non-empty list.
     */
    private int getItemPosition(String selectedIso) {

        Integer pos = selectedIso == null ? null : itemPosMap.get(selectedIso);
        return pos == null ? 0 : pos;
    }

    private void getCountries() {

        new CountriesRequest(this, null) {
            @Override
            public void onCallBack(String url, CountriesResponse result, AjaxStatus status) {
                // The response array is wrapped in an ArrayList because the adapter and its filter
                // replace and copy lists of countries.
                ArrayList<Country> countries = new ArrayList<>(Arrays.asList(result.getCountries()));
                countriesAdapter.setCountries(countries);
            }
        }.execute();


    }

    private void readExtras() {
        selectedIso = getIntent().getStringExtra("selectedIso");
    }

    private class CountriesAdapter extends BaseAdapter implements Filterable, SectionIndexer {
        /**
         * This is the list currently shown. The filter replaces it with either the full copy or a
         * filtered list.
         */
        ArrayList<Country> countries;
        /**
         * This is the full copy that every search runs over. It is never replaced by filtering, so
         * widening the query can bring back rows that were filtered out.
         */
        ArrayList<Country> filterCountries = new ArrayList<>();
        HashMap<String, Integer> mapIndex;
        String[] sections;
        Filter filter;

        public void setCountries(ArrayList<Country> countries) {
            this.countries = countries;
            for (Country country : countries) {
                filterCountries.add(country);
            }
            // The adapter is attached only once the data exists, because getCount dereferences
            // countries, which is null until now.
            lvCountries.setAdapter(countriesAdapter);
            mapIndex = new LinkedHashMap<>();
            // The loop runs backwards, so a later put for the same letter overwrites an earlier
            // one and each letter ends mapped to its first position. For Albania(0), Algeria(1),
            // Benin(2), the map ends as A→0 and B→2.
            for (int i = countries.size() - 1; i >= 0; i--) {
                Country country = countries.get(i);
                String ch = country.getName().substring(0, 1);
                ch = ch.toUpperCase();
                itemPosMap.put(country.getIso(), i);
                mapIndex.put(ch, i);
            }
            Set<String> sectionLetters = mapIndex.keySet();

            ArrayList<String> sectionList = new ArrayList<String>(sectionLetters);
            // A LinkedHashMap filled in reverse keeps letters in reverse order, so the section
            // labels are sorted here to run from A to Z.
            Collections.sort(sectionList);
            sections = new String[sectionList.size()];
            sectionList.toArray(sections);

            notifyDataSetChanged();
            // The jump to the preselected country is posted with a short delay so that it runs
            // after the update above has been queued.
            lvCountries.postDelayed(new Runnable() {
                @Override
                public void run() {
                    lvCountries.setSelection(getItemPosition(selectedIso));
                }
            }, 10);
        }

        @Override
        public int getCount() {
            return countries.size();
        }

        @Override
        public Country getItem(int position) {
            return countries.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_country, parent, false);
            }
            CheckedTextView checkedTextView = (CheckedTextView) convertView.findViewById(android.R.id.text1);
            checkedTextView.setText(getItem(position).getName());
            checkedTextView.setChecked(false);
            // Rows are recycled, so the check is cleared first and set again only for the row
            // whose ISO code equals selectedIso.
            if (getItem(position).getIso().equals(selectedIso)) {
                checkedTextView.setChecked(true);
            }

            return convertView;
        }

        @Override
        public Object[] getSections() {
            return sections;
        }

        /**
         * Returns the first position of the letter in the full list, using mapIndex built in
         * setCountries.
         */
        @Override
        public int getPositionForSection(int section) {
            return mapIndex.get(sections[section]);
        }

        @Override
        public int getSectionForPosition(int position) {
            return 0;
        }

        @Override
        public Filter getFilter() {
            // A single Filter is created on first use and reused, so every keystroke goes through
            // the same instance.
            if (filter != null) {
                return filter;
            }
            return filter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    ArrayList<Country> filteredList = new ArrayList<>();
                    FilterResults result = new FilterResults();

                    if ((constraint == null) || (constraint.length() == 0)) {
                        result.values = filterCountries;
                        result.count = filterCountries.size();
                    } else {
                        for (Country country : filterCountries) {

                            // Both sides are lowercased, so "al" matches "Albania" and "Algeria"
                            // but not "Nepal", because only the start of the name counts.
                            if (country.getName().toLowerCase().startsWith(constraint.toString().toLowerCase()))
                                filteredList.add(country);
                        }
                        result.values = filteredList;
                        result.count = filteredList.size();
                    }
                    return result;
                }

                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    // With no matches, countries becomes empty and the list is only
                    // invalidated.
                    countries = (ArrayList<Country>) results.values;
                    if (results.count == 0)
                        notifyDataSetInvalidated();
                    else {
                        notifyDataSetChanged();
                    }
                }
            };
        }
    }

    /**
     * Passing a null code opens the list at the top with nothing checked.
     */
    public static void startForResult(String countryIso, BaseFragment fragment, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), CountriesActivity.class);
        intent.putExtra("selectedIso", countryIso);
        fragment.startActivityForResult(intent, requestCode);
    }
}
