/*
 * Shows a profile-views card with a fixed HTML title from the string resources. setItem fills
 * three text views from a WhoViewedMeHeader: the total, the last-week count, and the percentage
 * change with a "%" suffix.
 */
package com.dralania.widgets.visiblity;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.TextView.BufferType;

import com.dralania.R;
import com.dralania.model.WhoViewedMeHeader;

public class VisibilityProfileViewsView extends FrameLayout {

    private TextView totalTextView;
    private TextView lastWeekTextView;
    private TextView incDecTextView;

    public VisibilityProfileViewsView(final Context context) {
        this(context, null, 0);
    }

    public VisibilityProfileViewsView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VisibilityProfileViewsView(final Context context, final AttributeSet attrs,
                                      final int defStyle) {
        super(context, attrs, defStyle);

        LayoutInflater.from(context).inflate(R.layout.view_visibility_profile_views, this);
        totalTextView = (TextView) findViewById(R.id.totalViewsTextView);
        lastWeekTextView = (TextView) findViewById(R.id.lastWeekViewsTextView);
        incDecTextView = (TextView) findViewById(R.id.incDecViewsTextView);
        TextView titleView = (TextView) findViewById(R.id.textView1);
        // The resource string is parsed as HTML so its markup renders. It is set once, at
        // construction.
        titleView.setText(Html.fromHtml(getResources().getString(R.string.views_on_my_profile)),
                BufferType.SPANNABLE);
    }

    public VisibilityProfileViewsView setItem(final WhoViewedMeHeader header) {
        // Concatenating with "" sends setText to its text overload, so a numeric value is never
        // looked up as a resource id.
        totalTextView.setText("" + header.getTotalViews());
        lastWeekTextView.setText("" + header.getLastWeekViews());
        incDecTextView.setText(header.getIncAndDecViews() + "%");
        return this;
    }

}
