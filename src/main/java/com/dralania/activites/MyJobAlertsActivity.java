/*
 * Shows the user's job alerts in a list and fetches them from the server again each time the
 * screen resumes. onResume empties the adapter and runs a NewJobAlertsRequest. That request's
 * callback fills both the adapter and mJobAlerts, or switches the LoadingHelperView to a no-alerts
 * or retry state. The helper view's create button and the action-bar item both open the alert
 * creator. editAlert and deleteAlert look an alert up by its adapter position, and deleteAlert
 * removes the row only after the user confirms and the delete request succeeds.
 */
package com.dralania.activites;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.androidquery.callback.AjaxStatus;
import com.dralania.R;
import com.dralania.adapters.BaytAdapter;
import com.dralania.model.JobAlertLastCell;
import com.dralania.model.NewJobAlert;
import com.dralania.model.response.NewJobAlertsRersponse;
import com.dralania.network.AbstractRequest;
import com.dralania.network.requests.JobAlertDeleteRequest;
import com.dralania.network.requests.NewJobAlertsRequest;
import com.dralania.utils.DialogsManager;
import com.dralania.utils.ScreenManager;
import com.dralania.widgets.LoadingHelperView;

public class MyJobAlertsActivity extends BaseActivity
{

	private LoadingHelperView mLoadingHelperView;
	private BaytAdapter mAdapter;
	/**
	 * Array from the last successful fetch.
	 */
	private NewJobAlert[] mJobAlerts;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_job_alerts);
		initViews();
	}

	@Override
	protected void onResume()
	{
		// Emptying the list first means it shows only what this fetch adds, rather than stacking
		// rows from an earlier resume.
		mAdapter.clear();
		getJobAlerts();
		super.onResume();
	}

	private void initViews()
	{
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		ListView listView = (ListView) findViewById2(R.id.listView);
		// The adapter is created here in onCreate, so onResume can clear it and start a fetch
		// straight away.
		listView.setAdapter(mAdapter = new BaytAdapter(MyJobAlertsActivity.this));
		mLoadingHelperView = (LoadingHelperView) findViewById2(R.id.loadingHelperView);
		mLoadingHelperView.createNewJobAlert.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				ScreenManager.goToJobAlertCustomCreatorScreen(MyJobAlertsActivity.this);
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{

			}
		});

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.my_job_alerts, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();

		// This opens the same creator screen as the helper view's create button, with no alert
		// passed in.
		if(id == R.id.action_create_alert)
		{
			ScreenManager.goToJobAlertCustomCreatorScreen(MyJobAlertsActivity.this);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private void getJobAlerts()
	{
		new NewJobAlertsRequest(this, null)
		{
			@Override
			public void onPreExecute()
			{
				mLoadingHelperView.showLoading();
			}

			@Override
			public void onCallBack(String url, NewJobAlertsRersponse result, AjaxStatus status)
			{
				// A 200 status with a body counts as success. Codes of 400 and up show a retry
				// with the server's error text. Any other outcome shows a retry with no message.
				int resCode = status.getCode();
				if(resCode == 200 && result != null)
				{
					// A 200 response that reports itself as invalid is shown as having no alerts
					// rather than as an error.
					if(result.isValid())
					{
						mJobAlerts = result.getJobAlerts();
						mAdapter.addItems(result.getJobAlerts());
						mLoadingHelperView.hide();
					}
					else
					{
						mLoadingHelperView.showNoAlert();
					}
				}
				else if(resCode >= 400)
				{
					// Passing the request itself lets the retry button run this same request
					// again.
					mLoadingHelperView.showRetry(this, AbstractRequest.RequestType.EXECUTE, status.getError());
				}
				else
				{
					mLoadingHelperView.showRetry(this, AbstractRequest.RequestType.EXECUTE);
				}
			}
		}.execute();
	}

	private void addLastCell()
	{
		mAdapter.addItem(new JobAlertLastCell());
	}

	public void editAlert(int position)
	{
		// Throws if position is outside the adapter's current items.
		NewJobAlert jobAlert = (NewJobAlert) mAdapter.getItem(position);
		// Passing the existing alert makes the creator screen edit it rather than start a new one.
		ScreenManager.goToJobAlertCustomCreatorScreen(MyJobAlertsActivity.this, jobAlert);
	}

	public void deleteAlert(final int position)
	{
		DialogsManager.showPromitDialog(this, R.string.deleteAlertDialgo, R.string.deleteAlertDialgo, R.string.delete,R.string.cancel, new DialogsManager.PromitListener()
		{
			@Override
			public void onYesClicked()
			{
				// The alert is read from the adapter when the user confirms, using the position
				// captured when the dialog opened. Its ID is turned into a string by joining it
				// with "".
				new JobAlertDeleteRequest(MyJobAlertsActivity.this, DialogsManager.showProgressDialog(MyJobAlertsActivity.this, R.string.loading), ((NewJobAlert) mAdapter.getItem(position)).getAlertID() + "")
				{
					@Override
					public void onCallBack(String url, String result, AjaxStatus status)
					{
						int resCode = status.getCode();
						if(resCode == 200 && result != null)
						{
							// The row is removed only when the server confirms the delete, so a
							// failed request leaves the list unchanged.
							mAdapter.remove(position);
							// No remaining rows means no alerts left.
							if(mAdapter.getCount()==0)
							{
                                mLoadingHelperView.showNoAlert();
							}
						}
						else if(resCode >= 400)
						{
							DialogsManager.showDialog(MyJobAlertsActivity.this, getString(R.string.error), status.getError());
						}
						else
						{
							DialogsManager.showDialog(MyJobAlertsActivity.this, R.string.error, R.string.error_connection);
						}
					}
				}.execute();
			}

			@Override
			public void onNoClicked()
			{

			}
		});
	}
}
