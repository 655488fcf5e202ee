/*
 * Shows a job title header and one row per country with its average salary, framed by dividers and
 * closed by a footer view. setItem builds the rows from the response. With a null or empty salary
 * array it hides the header and adds nothing.
 */
package com.dralania.widgets.newsfeed;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralania.R;
import com.dralania.model.newsfeed.NewsFeedJobAvarageSalary;
import com.dralania.widgets.DividerView;

import java.util.Arrays;

public class NFCountriesJobAvgSalaryLayout extends FrameLayout {

	private TextView mHeaderTextView;
	private LinearLayout mContentLayout;

	public NFCountriesJobAvgSalaryLayout(Context context) {
		this(context, null, 0);
	}

	public NFCountriesJobAvgSalaryLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public NFCountriesJobAvgSalaryLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.view_nf_countries_job_avg_salary_layout, this, true);
		mHeaderTextView = (TextView) findViewById(R.id.headerTextView);
		mContentLayout = (LinearLayout) findViewById(R.id.contentLayout);
	}

	public NFCountriesJobAvgSalaryLayout setItem(NewsFeedJobAvarageSalary result) {
		String header = getResources().getString(R.string.nf_countries_job_salary_header, result.getJbTitle());
		// The header string is formatted with the job title and parsed as HTML, so markup in the
		// resource or in the title is rendered as styling.
		mHeaderTextView.setText(Html.fromHtml(header));
		NewsFeedJobAvarageSalary.Salary[] salaries = result.getSalaries();
		if (salaries != null && salaries.length > 0) {
			// Sorts the returned array in place by the natural ordering of Salary, which requires
			// Salary to be Comparable; rows appear in that order.
			Arrays.sort(salaries);
			
			for (NewsFeedJobAvarageSalary.Salary sa : salaries) {
				// A divider comes before each row and one more follows the last row. Two salaries
				// therefore add divider, row, divider, row, divider, then the footer: six
				// children, appended after whatever the layout already holds.
				mContentLayout.addView(new DividerView(getContext()));
				NFCountryJobAvgSalaryView salaryView = new NFCountryJobAvgSalaryView(getContext());
				salaryView.setItem(sa);
				mContentLayout.addView(salaryView);
			}
			mContentLayout.addView(new DividerView(getContext()));

			mContentLayout.addView(new NFRandomJobAvgSalaryFooterView(getContext()));
		} else {
			mHeaderTextView.setVisibility(View.GONE);
		}
		return this;
	}

}
