/*
 * Lists people the user may know as a vertical stack. setItem turns each PeopleMayKnow from the
 * response into a JobSeekerView model, renders it with a WhoViewedMeJSView and adds a divider
 * after it. A null or empty array leaves the content layout as inflated.
 */
package com.dralania.widgets.newsfeed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.dralania.R;
import com.dralania.model.JobSeekerView;
import com.dralania.model.PeopleMayKnow;
import com.dralania.model.newsfeed.PeopleMayKnowResponse;
import com.dralania.widgets.DividerView;
import com.dralania.widgets.list.WhoViewedMeJSView;

public class NFPeopleMayKnowLayout extends FrameLayout {

    private LinearLayout mContentLayout;

    public NFPeopleMayKnowLayout(Context context) {
        this(context, null);
    }

    public NFPeopleMayKnowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NFPeopleMayKnowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.view_nf_people_may_know_layout, this, true);
        mContentLayout = (LinearLayout) findViewById(R.id.contentLayout);
    }

    public NFPeopleMayKnowLayout setItem(PeopleMayKnowResponse result) {
        PeopleMayKnow[] ps = result.getPeopleMayKnows();
        if (ps != null && ps.length > 0) {
            for (PeopleMayKnow peopleMayKnow : ps) {
                // The row view takes a JobSeekerView model, so each entry is wrapped first.
                JobSeekerView js = new JobSeekerView(peopleMayKnow);
                WhoViewedMeJSView jsView = new WhoViewedMeJSView(getContext());
                jsView.setItem(js, 0);
                mContentLayout.addView(jsView);
                // A divider follows every row, including the last one, so three people produce six
                // child views.
                mContentLayout.addView(new DividerView(getContext()));
            }
        }
        return this;
    }

}
