/*
 * Shows a summary card with a total, a secondary count or subtitle, and a percentage change whose
 * text, color and arrow depend on the sign of the change. setItem fills the card from a
 * WhoViewedMeHeader. fillData writes CV search figures into the same three text views but leaves
 * the color, arrow and title untouched. The "see more" link opens the visibility screen.
 */
package com.dralania.widgets.visiblity;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TextView.BufferType;

import com.dralania.R;
import com.dralania.model.WhoViewedMeHeader;
import com.dralania.model.response.CvSearchVisibiltyResponse;
import com.dralania.utils.ScreenManager;

public class VisibilityCvViewsView extends FrameLayout {

    private TextView totalTextView;
    private TextView lastWeekTextView;
    private TextView incDecTextView;
    private ImageView ArrowImg;
    /**
     * Kept so that setItem can resolve strings, colors and drawables; it is the context the view
     * was created with.
     */
    private Context localcontext;
    private View seeMoreView;


    public VisibilityCvViewsView(final Context context) {
        this(context, null, 0);
    }

    public VisibilityCvViewsView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VisibilityCvViewsView(final Context context, final AttributeSet attrs,
                                 final int defStyle) {
        super(context, attrs, defStyle);

        localcontext = context;
        LayoutInflater.from(context).inflate(R.layout.view_visibility_cv_searches_new, this);
        totalTextView = (TextView) findViewById(R.id.totalViewsTextView);
        lastWeekTextView = (TextView) findViewById(R.id.lastWeekViewsTextView);
        incDecTextView = (TextView) findViewById(R.id.incDecViewsTextView);
        ArrowImg = (ImageView) findViewById(R.id.imageView1);
        seeMoreView = findViewById(R.id.seeMoreView);
        seeMoreView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ScreenManager.goToVisiblityScreen(context);
            }
        });

    }

    public VisibilityCvViewsView setItem(final WhoViewedMeHeader header) {

        // This can only show the link. When hiding is requested, the link keeps whatever
        // visibility the layout or an earlier call gave it.
        if (!header.isHideSeeMore())
            seeMoreView.setVisibility(VISIBLE);
        // The title is parsed as HTML and set as spannable, but only when present; otherwise the
        // layout's own text stays.
        if (header.getTitle() != null) {
            TextView titleTextView = (TextView) findViewById(R.id.textView1);
            titleTextView.setText(Html.fromHtml(header.getTitle()),
                    BufferType.SPANNABLE);
        }

        if (header.getSubTitle() != null) {
            lastWeekTextView.setText(header.getSubTitle());
        }

        totalTextView.setText("" + header.getTotalViews());
        // This plain percentage is always overwritten by one of the three branches below.
        incDecTextView.setText(header.getIncAndDecViews() + "%");
        // The sign picks the branch. 12 gives the increase string, green and the up arrow. -5
        // gives the decrease string with -5 passed as is, and red. 0 gives the increase string in
        // gray and hides the arrow.
        if (header.getIncAndDecViews() > 0) {
            incDecTextView.setText(localcontext.getString(R.string.who_viewed_increase_vs_last_month, header.getIncAndDecViews()));
            incDecTextView.setTextColor(localcontext.getResources().getColor(R.color.bayt_font_green));
            ArrowImg.setImageDrawable(localcontext.getResources().getDrawable(R.drawable.ic_arrow_increase));
        } else if (header.getIncAndDecViews() < 0) {
            incDecTextView.setText(localcontext.getString(R.string.who_viewed_decrease_vs_last_month, header.getIncAndDecViews()));
            incDecTextView.setTextColor(localcontext.getResources().getColor(R.color.bayt_font_red));
            ArrowImg.setImageDrawable(localcontext.getResources().getDrawable(R.drawable.ic_arrow_decrease));
        } else {
            incDecTextView.setText(localcontext.getString(R.string.who_viewed_increase_vs_last_month, header.getIncAndDecViews()));
            incDecTextView.setTextColor(localcontext.getResources().getColor(R.color.bayt_font_gray));
            // None of the branches make the arrow visible again, so a later call with a nonzero
            // change still has no arrow.
            ArrowImg.setVisibility(GONE);
        }
        return this;
    }

    public void fillData(CvSearchVisibiltyResponse result) {
        lastWeekTextView.setText("" + result.getCvSearchVisibilty().getLastMonth());
        incDecTextView.setText(result.getCvSearchVisibilty().getSearchPercent() + "%");
        totalTextView.setText(result.getCvSearchVisibilty().getTotalSearch());


    }

}
