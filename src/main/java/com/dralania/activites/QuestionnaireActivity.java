package com.dralania.activites;

import android.os.Bundle;

import com.dralania.R;
import com.dralania.fragments.questionnaire.QuestionnaireFragment;

/**
 * Hosts the questionnaire of the job whose int id comes under BAYT_EXTRA_ID. The fragment
 * finishes this screen with RESULT_OK once the answers are submitted.
 */
public class QuestionnaireActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        if (savedInstanceState == null) {
            replaceFragment(R.id.fragment_container, QuestionnaireFragment.newInstance(getIntent().getIntExtra("BAYT_EXTRA_ID", 0)), null, false);
        }
    }
}
