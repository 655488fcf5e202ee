/*
 * Shows the job applications passed in through the fragment arguments as a list and removes one
 * when its details screen reports success. onCreate reads the array, initViews fills a BaytAdapter
 * with it, and tapping a row opens the details screen for that job with request code 2443. When
 * that screen returns RESULT_OK, onActivityResult finds the returned job by ID in the adapter,
 * removes it, and shows the empty state once nothing is left.
 */
package com.dralania.fragments.myjobapplications;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dralania.R;
import com.dralania.activites.MyJobApplicationsActivity;
import com.dralania.adapters.BaytAdapter;
import com.dralania.fragments.BaseFragment;
import com.dralania.model.AppliedJob;
import com.dralania.utils.ScreenManager;
import com.dralania.widgets.LoadingHelperView;

public class MyAppliedJobsFragment extends BaseFragment<MyJobApplicationsActivity> {
	private AppliedJob[] mJobs;
	private BaytAdapter adapter;
	private LoadingHelperView mLoadingHelperView;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// If there are no arguments or "items" does not hold an AppliedJob array, the
			// exception is only printed and mJobs stays null, which initViews then handles as an
			// empty list.
			mJobs = (AppliedJob[]) getArguments().get("items");
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View parent = inflater.inflate(R.layout.fragment_my_applied_jobs, container, false);
		initViews(parent, savedInstanceState);
		return parent;
	}

	@Override
	protected void initViews(View parent, Bundle savedInstanceState) {
		mLoadingHelperView = (LoadingHelperView) findViewById(parent, R.id.loadingHelperView);
		ListView listView = (ListView) findViewById(parent, R.id.listView);
		// The adapter is kept in a field because onActivityResult later searches and edits the
		// same instance.
		listView.setAdapter(adapter = new BaytAdapter(mActivity));
		adapter.addItems(mJobs);
		// The click listener is attached only when there is at least one job; otherwise the list
		// is left without one and the empty message is shown instead.
		if (mJobs != null && mJobs.length > 0) {
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					AppliedJob job = (AppliedJob) parent.getItemAtPosition(position);
					ScreenManager.goToJobApplicationDetailsScreen(MyAppliedJobsFragment.this, job, 2443);
				}
			});
		} else {
			mLoadingHelperView.showNoData(R.string.empty_job_apps);
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// 2443 must match the request code passed to the details screen in the click listener, or
		// returned results are ignored.
		if (requestCode == 2443 && resultCode == Activity.RESULT_OK) {
			AppliedJob job = (AppliedJob) data.getExtras().get("EXTRA_JOB");
			for (int i = 0; i < adapter.getCount(); i++) {
				AppliedJob j = (AppliedJob) adapter.getItem(i);
				// Only the first entry with a matching job ID is removed, and the loop stops
				// there.
				if (j.getJobID() == job.getJobID()) {
					adapter.remove(i);
					break;
				}
			}
			// This covers removing the last remaining job, which switches the view to its no-data
			// state.
			if (adapter.isEmpty()) {
				mLoadingHelperView.showNoData();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
