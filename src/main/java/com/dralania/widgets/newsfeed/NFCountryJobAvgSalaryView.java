/*
 * Shows one country's name and its average salary as a single row; NFCountriesJobAvgSalaryLayout
 * creates one for each salary entry.
 */
package com.dralania.widgets.newsfeed;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dralania.R;
import com.dralania.model.newsfeed.NewsFeedJobAvarageSalary;

public class NFCountryJobAvgSalaryView extends FrameLayout {

	private TextView nameTextView;
	private TextView salaryTextView;

	public NFCountryJobAvgSalaryView(Context context) {
		this(context, null, 0);
	}

	public NFCountryJobAvgSalaryView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public NFCountryJobAvgSalaryView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.view_nf_country_job_avg_salary, this, true);
		nameTextView = (TextView) findViewById(R.id.nameTextView);
		salaryTextView = (TextView) findViewById(R.id.salaryTextView);
	}

	public NFCountryJobAvgSalaryView setItem(NewsFeedJobAvarageSalary.Salary salary) {
		nameTextView.setText(salary.getCountyName());
		// The salary value is inserted into a format string resource and the result is parsed as
		// HTML, so markup in the resource shows as styled text rather than as tags.
		String s = getResources().getString(R.string.nf_country_job_avg_salary_usd, salary.getAvgSalary());
		salaryTextView.setText(Html.fromHtml(s));
		return this;
	}

}
