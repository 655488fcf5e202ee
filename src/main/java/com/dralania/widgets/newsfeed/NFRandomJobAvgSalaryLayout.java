/*
 * Builds the random-job average salary card. setItem writes the job title and country into the
 * title lines. If salaries are present, it sorts them by experience years, finds a shared bar
 * scale, and adds one NFRandomJobAvgSalaryView per salary followed by a footer view. Without
 * salaries the header is hidden, while the title and country texts stay.
 */
package com.dralania.widgets.newsfeed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralania.R;
import com.dralania.model.newsfeed.NewsFeedJobAvarageSalary.Salary;
import com.dralania.model.newsfeed.NewsFeedRandomJobAvgSalary;

import java.util.Arrays;
import java.util.Comparator;

public class NFRandomJobAvgSalaryLayout extends FrameLayout {

    private TextView mTitleTextView;
    private TextView mCountryTextView;
    private TextView mHeaderTextView;
    private LinearLayout mContentLayout;

    public NFRandomJobAvgSalaryLayout(final Context context) {
        this(context, null);
    }

    public NFRandomJobAvgSalaryLayout(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NFRandomJobAvgSalaryLayout(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.view_nf_job_avg_salary_layout, this, true);

        mTitleTextView = (TextView) findViewById(R.id.titleTextView);
        mCountryTextView = (TextView) findViewById(R.id.countryTextView);
        mHeaderTextView = (TextView) findViewById(R.id.headerTextView);
        mContentLayout = (LinearLayout) findViewById(R.id.contentLayout);
    }

    public NFRandomJobAvgSalaryLayout setItem(final NewsFeedRandomJobAvgSalary result) {
        String title = getResources().getString(R.string.nf_job_avg_salary_title,
                result.getJbTitle());
        mTitleTextView.setText(title);
        String cnt = getResources().getString(R.string.nf_avg_salary_in_country,
                result.getCountyName());
        mCountryTextView.setText(cnt);

        Salary[] salaries = result.getSalaries();
        if(salaries != null && salaries.length >0) {
            // Sorts ascending by integer experience years; entries with equal years keep their
            // order because Arrays.sort on objects is stable.
            Arrays.sort(salaries, new Comparator<Salary>() {
                @Override
                public int compare(Salary l, Salary r) {
                    int lhs = l.getExpYrsInt();
                    int rhs = r.getExpYrsInt();
                    return lhs < rhs ? -1 : (lhs == rhs ? 0 : 1);
                }
            });
            // Max starts at 0, so if every average fails to parse, the scale stays 0.
            int max = 0;
            for (Salary salary : salaries) {
                try {
                    // Each average string is parsed as a double and truncated; a value that cannot
                    // be parsed is skipped and does not affect max.
                    int m = (int) Double.parseDouble(salary.getAvg());
                    if (m > max) {
                        max = m;
                    }
                }catch (Exception e){}
            }
            // Doubled so that the largest salary fills half its bar: averages of "1200.7" and
            // "800" give 1200, and then a scale of 2400.
            max *= 2;
            for (Salary salary : salaries) {
                NFRandomJobAvgSalaryView salaryView = new NFRandomJobAvgSalaryView(getContext());
                salaryView.setItem(salary, max);
                mContentLayout.addView(salaryView);
            }
            // The footer is added once, after all the salary rows.
            mContentLayout.addView(new NFRandomJobAvgSalaryFooterView(getContext()));
        } else {
            mHeaderTextView.setVisibility(GONE);
        }
        return this;
    }
}
