/*
 * Hosts the comparison screen for one job. open() starts it with the job id in the "EXTRA_JOB"
 * extra, and onCreate hands that id to a new CompareFragment.
 */
package com.dralania.compare;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dralania.R;
import com.dralania.activites.BaseActivity;

public class CompareActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compare);
        setTitle(getString(R.string.compare_with_other_applicants));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The fragment is added only on a fresh start, because after recreation the fragment
        // manager restores the existing one. A missing extra gives -1.
        if (savedInstanceState == null) {
            int jobId = getIntent().getIntExtra("EXTRA_JOB", -1);
            getSupportFragmentManager().beginTransaction().add(R.id.activity_compare,
                    CompareFragment.newInstance(jobId)).commit();
        }

    }

    public static void open(Context context , int jobID){
        Intent intent = new Intent(context, CompareActivity.class);
        intent.putExtra("EXTRA_JOB", jobID);
        context.startActivity(intent);
    }


}
