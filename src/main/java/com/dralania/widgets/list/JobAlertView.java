/*
 * Shows one saved job alert as a list row in one of two layouts chosen at construction. In the new
 * layout a row tap searches by the alert's ID and the edit button asks the hosting
 * MyJobAlertsActivity to edit the stored position. setItem(NewJobAlert) pairs with the new layout
 * and setItem(JobAlert) with the old, since each click path reads its own alert field.
 */
package com.dralania.widgets.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dralania.R;
import com.dralania.activites.MyJobAlertsActivity;
import com.dralania.model.JobAlert;
import com.dralania.model.NewJobAlert;
import com.dralania.utils.SearchUtils;

public class JobAlertView extends FrameLayout implements View.OnClickListener {

	private final TextView mKeyTextView;
	private final TextView tvLocation;
	private final TextView tvJobRole;

	private TextView mFlEditAlert;
	private final TextView mTotalTextView;
	private final TextView mNewResultTextView;

	private JobAlert alert;
	private NewJobAlert newalert;
	
	private Context mContext;
	private Boolean isNewDesign; 
	private int position;

	public JobAlertView(Context context,Boolean isNew,int position) {
		this(context, null, 0,isNew,position);
	}

	// Always uses the old layout, regardless of isNew
	public JobAlertView(Context context, AttributeSet attrs,Boolean isNew,int position) {
		this(context, attrs, 0,false,position);
	}

	public JobAlertView(Context context, AttributeSet attrs, int defStyle,Boolean isNew,int position) {
		super(context, attrs, defStyle);
		this.isNewDesign = isNew;
		this.position = position;
		mContext = context;

		// isNew is unboxed here, so a null value throws.
		if (isNew) {
			LayoutInflater.from(context).inflate(R.layout.view_job_alert_new,
					this);
			mFlEditAlert = (TextView) findViewById(R.id.tvEdit);
			mFlEditAlert.setOnClickListener(this);
			setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Reads newalert at tap time, so setItem(NewJobAlert) must have run first.
					SearchUtils.searchByJobAlert(getContext(),
							newalert.getAlertID());
				}
			});
		} else {
			LayoutInflater.from(context).inflate(R.layout.view_job_alert, this);
		}

		mKeyTextView = (TextView) findViewById(R.id.keyTextView);
		mTotalTextView = (TextView) findViewById(R.id.totalCountTextView);
		mNewResultTextView = (TextView) findViewById(R.id.newResultTextView);

		tvLocation = (TextView) findViewById(R.id.tvLocation);
		tvJobRole = (TextView) findViewById(R.id.tvJobRole);

	}

	public JobAlertView setItem(NewJobAlert alert) {
		newalert = alert;
		mKeyTextView.setText(alert.getSearchKey());
		// Concatenation makes the count a string; a bare int passed to setText would be read as a
		// resource id.
		mTotalTextView.setText(alert.getTotalResults() + "");
		mNewResultTextView.setText(alert.getNewResults() + "");

		// Only the first role is shown; an empty list leaves the field as it was.
		if (alert.getJobRole().size() > 0) {
			tvJobRole.setText(alert.getJobRole().get(0).getText());
		}
		// With no location the row reads as all regions instead of staying blank.
		if (alert.getJobLocation().size() > 0) {
			tvLocation.setText(alert.getJobLocation().get(0).getText());
		} else {
			tvLocation.setText(getContext().getString(R.string.all_regions));
		}
		return this;
	}

	public JobAlertView setItem(JobAlert alert) {
		this.alert = alert;
		mKeyTextView.setText(alert.getSearchKey());
		mTotalTextView.setText(getResources().getString(
				R.string.total_job_count, alert.getTotalResults()));
		mNewResultTextView.setText(getResources().getString(
				R.string.new_job_result, alert.getNewResults()));
		return this;
	}

	@Override
	public void onClick(View v) {
		if(isNewDesign){
			// The cast requires the view to be built with a MyJobAlertsActivity context.
			MyJobAlertsActivity activity =(MyJobAlertsActivity) mContext;
			switch (v.getId()) {
			case R.id.tvEdit:
				activity.editAlert(position);
				break;
			default:
				break;
			}
			
		}else{
			// No listener is registered here for the old layout, so this runs only if a caller
			// attaches the view as one, after setItem(JobAlert).
			SearchUtils.searchByJobAlert(getContext(), alert.getAlertID());
		}
		
	}
}
