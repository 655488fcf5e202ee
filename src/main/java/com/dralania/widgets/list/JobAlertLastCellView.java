/*
 * Last cell in a list, offering to create a new job alert. The same listener is registered on both
 * the submit button and the cell itself, so tapping either one opens the custom job-alert creator.
 * onClick ignores which view was tapped.
 */
package com.dralania.widgets.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.dralania.R;
import com.dralania.utils.ScreenManager;

public class JobAlertLastCellView extends FrameLayout implements View.OnClickListener {

	private Button Button;

	public JobAlertLastCellView(Context context) {
		this(context, null, 0);
	}

	public JobAlertLastCellView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public JobAlertLastCellView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(getContext()).inflate(R.layout.view_job_alert_create_new, this);

		Button = (Button) findViewById(R.id.submitButton);
		Button.setOnClickListener(this);

		setOnClickListener(this);
	}

	/**
	 * Binds no data. It only returns this, matching the chainable setItem shape of the other row
	 * views.
	 */
	public JobAlertLastCellView setItem() {
		return this;
	}

	@Override
	public void onClick(View v) {
		ScreenManager.goToJobAlertCustomCreatorScreen(getContext());
	}
}
