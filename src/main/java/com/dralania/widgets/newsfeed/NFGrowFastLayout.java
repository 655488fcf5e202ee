/*
 * Builds the fast-growing roles card. setItem sorts the roles from the response and uses the first
 * role after sorting both to word the header and to scale every row's bar. It then appends one
 * NFGrowRoleView per role, and the title carries the country name. When there are no roles, the
 * header is hidden and no rows or title text are set.
 */
package com.dralania.widgets.newsfeed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralania.R;
import com.dralania.model.newsfeed.NewsFeedFastGrowingResponse;
import com.dralania.model.newsfeed.NewsFeedFastGrowingResponse.GrowRole;

import java.util.Arrays;

public class NFGrowFastLayout extends FrameLayout {

    private TextView mTitleTextView;
    private TextView mHeaderTextView;
    private LinearLayout mContentLayout;

    public NFGrowFastLayout(Context context) {
        this(context, null);
    }

    public NFGrowFastLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NFGrowFastLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.view_nf_fast_growing_layout, this, true);

        mTitleTextView = (TextView) findViewById(R.id.titleTextView);
        mHeaderTextView = (TextView) findViewById(R.id.headerTextView);
        mContentLayout = (LinearLayout) findViewById(R.id.contentLayout);
    }

    public NFGrowFastLayout setItem(NewsFeedFastGrowingResponse result) {
        GrowRole[] growRoles = result.getRolesObj();
        if(growRoles!= null && growRoles.length >0) {
            // Sorts the response's own array in place by GrowRole's natural ordering, which
            // decides both the row order and which role is treated as the top one.
            Arrays.sort(growRoles);
            GrowRole topRole = growRoles[0];
            // Every bar shares this scale: a top role with 40 CVs gives a max of 80, so its own
            // bar fills half the meter.
            int max = topRole.getCvCountInt() * 2;
            String header = getResources().getString(R.string.nf_fast_growing_header,
                    topRole.getRoleName(), result.getCountryName());
            mHeaderTextView.setText(header);

            String title = getResources().getString(R.string.nf_fast_growing, result.getCountryName());
            mTitleTextView.setText(title);

            for (GrowRole growRole : growRoles) {
                NFGrowRoleView view = new NFGrowRoleView(getContext());
                view.setItem(growRole, max);
                mContentLayout.addView(view);
            }
        } else {
            mHeaderTextView.setVisibility(GONE);
        }
        return this;
    }
}
