/*
 * Draws one salary row: the county name, the average salary formatted through a string resource,
 * and a meter bar whose length is the average salary relative to a maximum chosen by the caller.
 * Passing the same maximum to every row keeps the bars comparable across a card.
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
import com.dralania.model.newsfeed.NewsFeedJobAvarageSalary.Salary;

public class NFJobAvgSalaryView extends FrameLayout {

    private TextView nameTextView;
    private TextView salaryTextView;
    private LinearLayout mGrowMeterLayout;
    private View mGrowMeterView;

    public NFJobAvgSalaryView(final Context context) {
        this(context, null);
    }

    public NFJobAvgSalaryView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NFJobAvgSalaryView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.view_nf_job_avg_salary, this, true);
        nameTextView = (TextView) findViewById(R.id.nameTextView);
        salaryTextView = (TextView) findViewById(R.id.salaryTextView);
        mGrowMeterLayout = (LinearLayout) findViewById(R.id.growMeterLayout);
        mGrowMeterView = findViewById(R.id.growMeterView);
    }

    @SuppressWarnings("deprecation")
    public NFJobAvgSalaryView setItem(final Salary salary, int max) {
        // The fill ratio is the integer average salary divided by max; with a max of 3000 and an
        // average of 1500, the bar covers half the meter.
        mGrowMeterLayout.setWeightSum(max);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mGrowMeterView.getLayoutParams();
        params.weight = salary.getAvgSalaryInt();
        // Setting the params back makes the new weight take effect.
        mGrowMeterView.setLayoutParams(params);

        nameTextView.setText(salary.getCountyName());
        salaryTextView.setText(getResources().getString(R.string.nf_job_avg_salary_usd, salary.getAvgSalary()));
        return this;
    }
}
