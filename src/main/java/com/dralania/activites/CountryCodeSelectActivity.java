package com.dralania.activites;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.dralania.R;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Lists the countries with their dialling codes, filtered by the search text. The chosen code
 * goes back, digits only (for example "971"), under "countryCode" with RESULT_OK.
 */
public class CountryCodeSelectActivity extends BaseActivity {

    private ArrayAdapter<CountryCode> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_countries);

        adapter = new ArrayAdapter<>(this, R.layout.item_country, android.R.id.text1, getCountryCodes());
        ListView lvCountries = (ListView) findViewById2(R.id.lvCountries);
        lvCountries.setAdapter(adapter);
        lvCountries.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // position refers to the filtered list the adapter currently shows.
                intent.putExtra("countryCode", String.valueOf(adapter.getItem(position).code));
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });

        findViewById2(R.id.ivX).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        EditText etSearch = (EditText) findViewById2(R.id.etSearch);
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Matches the start of any word of the row, such as "kingdom" or "+44".
                adapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Every region libphonenumber knows, named in the app's language and sorted by name.
     */
    private List<CountryCode> getCountryCodes() {
        PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();
        Locale locale = getResources().getConfiguration().locale;
        List<CountryCode> countryCodes = new ArrayList<>();
        for (String region : phoneNumberUtil.getSupportedRegions()) {
            countryCodes.add(new CountryCode(new Locale("", region).getDisplayCountry(locale), phoneNumberUtil.getCountryCodeForRegion(region)));
        }
        Collections.sort(countryCodes, new Comparator<CountryCode>() {
            @Override
            public int compare(CountryCode lhs, CountryCode rhs) {
                return lhs.name.compareTo(rhs.name);
            }
        });
        return countryCodes;
    }

    private static class CountryCode {
        final String name;
        final int code;

        CountryCode(String name, int code) {
            this.name = name;
            this.code = code;
        }

        /**
         * The row text, which the adapter's filter also matches against.
         */
        @Override
        public String toString() {
            return name + " +" + code;
        }
    }

    public static void startForResult(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, CountryCodeSelectActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startForResult(Fragment fragment, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), CountryCodeSelectActivity.class);
        fragment.startActivityForResult(intent, requestCode);
    }
}
