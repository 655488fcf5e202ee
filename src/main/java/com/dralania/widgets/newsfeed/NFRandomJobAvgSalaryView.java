/*
 * Shows one salary row: a years-of-experience label, a formatted average salary, and a horizontal
 * bar whose filled part is the average's share of a maximum given by the caller. The constructors
 * only inflate the layout and cache its child views. setItem must be called afterwards to fill
 * them, and it returns the view for chaining.
 */
package com.dralania.widgets.newsfeed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralania.R;
import com.dralania.model.newsfeed.NewsFeedJobAvarageSalary;

public class NFRandomJobAvgSalaryView extends FrameLayout {

    private TextView nameTextView;
    private TextView salaryTextView;
    private LinearLayout mGrowMeterLayout;
    private View mGrowMeterView;

    public NFRandomJobAvgSalaryView(final Context context) {
        this(context, null, 0);
    }

    public NFRandomJobAvgSalaryView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NFRandomJobAvgSalaryView(final Context context, final AttributeSet attrs,
                                    final int defStyle) {
        super(context, attrs, defStyle);

        LayoutInflater.from(context).inflate(R.layout.view_nf_job_avg_salary, this, true);
        nameTextView = (TextView) findViewById(R.id.nameTextView);
        salaryTextView = (TextView) findViewById(R.id.salaryTextView);
        mGrowMeterLayout = (LinearLayout) findViewById(R.id.growMeterLayout);
        mGrowMeterView = findViewById(R.id.growMeterView);

    }

    /**
     * The bar is built from LinearLayout weights. The layout's weight sum is max and the meter
     * view's weight is the average, so an average of 40 with a max of 100 fills 40% of the row's
     * width.
     */
    public NFRandomJobAvgSalaryView setItem(final NewsFeedJobAvarageSalary.Salary salary, int max) {
        mGrowMeterLayout.setWeightSum(max);

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mGrowMeterView.getLayoutParams();
        // If the average does not parse as a number, the meter keeps whatever weight it had
        // before. The salary text below still shows the raw string.
        try {
            params.weight = (float) Double.parseDouble(salary.getAvg());
            mGrowMeterView.setLayoutParams(params);
        } catch (Exception e) {
        }
        // The strings "0" and "1" take the singular year string, followed by two spaces. Every
        // other value takes the plural. The comparison is on the raw string, so "1.0" gets the
        // plural.
        if (salary.getExpYrs().equalsIgnoreCase("0") || salary.getExpYrs().equalsIgnoreCase("1"))
            nameTextView.setText(salary.getExpYrs() + " " + getResources().getString(R.string.nf_job_avg_salary_year) + "  ");
        else
            nameTextView.setText(salary.getExpYrs() + " " + getResources().getString(R.string.nf_job_avg_salary_years));
        salaryTextView.setText(getResources().getString(R.string.nf_job_avg_salary_usd,
                salary.getAvg()));

        return this;
    }

}
