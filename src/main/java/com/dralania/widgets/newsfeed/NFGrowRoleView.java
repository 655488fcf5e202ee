/*
 * Renders one role row of the fast-growing card: the name, the CV count text, the average salary
 * text, and a horizontal meter whose filled part is proportional to the role's CV count. setItem
 * takes the scale from the caller, so all rows in a card share one maximum.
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
import com.dralania.model.newsfeed.NewsFeedFastGrowingResponse.GrowRole;

public class NFGrowRoleView extends FrameLayout {

    private TextView nameTextView;
    private TextView cvsTextView;
    private TextView salaryTextView;
    private LinearLayout mGrowMeterLayout;
    private View mGrowMeterView;

    public NFGrowRoleView(Context context) {
        this(context, null);
    }

    public NFGrowRoleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NFGrowRoleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.view_nf_grow_role, this, true);
        nameTextView = (TextView) findViewById(R.id.nameTextView);
        cvsTextView = (TextView) findViewById(R.id.cvsTextView);
        salaryTextView = (TextView) findViewById(R.id.salaryTextView);
        mGrowMeterLayout = (LinearLayout) findViewById(R.id.growMeterLayout);
        mGrowMeterView = findViewById(R.id.growMeterView);
    }

    @SuppressWarnings("deprecation")
    public NFGrowRoleView setItem(final GrowRole growRole, int max) {
        // The meter's weight sum is the shared maximum and the inner view's weight is this role's
        // count, so the fill is count divided by max. With a max of 80 and 30 CVs, the bar covers
        // 30/80 of the meter.
        mGrowMeterLayout.setWeightSum(max);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mGrowMeterView.getLayoutParams();
        params.weight = growRole.getCvCountInt();
        // Setting the params back requests a new layout, so the changed weight is applied.
        mGrowMeterView.setLayoutParams(params);

        nameTextView.setText(growRole.getRoleName());
        cvsTextView.setText(getResources().getString(R.string.nf_grow_cvs_pro, growRole.getCvCount()));
        salaryTextView.setText(getResources().getString(R.string.nf_grow_salary, growRole.getAvgSalary()));
        return this;
    }
}
