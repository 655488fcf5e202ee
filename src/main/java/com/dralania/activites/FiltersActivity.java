package com.dralania.activites;

import android.os.Bundle;

import com.dralania.R;
import com.dralania.model.SearchCriteria;

/**
 * Hosts the filters for the SearchCriteria extra. The fragment returns the edited criteria under
 * the same key with RESULT_OK.
 */
public class FiltersActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        if (savedInstanceState == null) {
            SearchCriteria searchCriteria = getIntent().getParcelableExtra("SearchCriteria");
            // The fragment's reset replaces it with a fresh copy in this same container.
            replaceFragment(R.id.fragment_container, FiltersActivityFragment.newInstance(searchCriteria), null, false);
        }
    }
}
