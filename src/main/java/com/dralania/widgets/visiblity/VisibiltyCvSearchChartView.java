/*
 * Builds a CV search card: the last month's total, a table of search counts per keyword, and a
 * sentence on how far searches rose or fell, built from raw HTML templates. The constructor sets
 * the table header and the intro text. setItem then shows or hides the "see more" link, adds one
 * row per keyword (or hides the table if there are none), and formats the change sentence.
 */
package com.dralania.widgets.visiblity;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.TextView.BufferType;

import com.dralania.R;
import com.dralania.model.CvSearchVisibiltyChart;
import com.dralania.model.response.CvSearchVisibiltyResponse;
import com.dralania.utils.ScreenManager;
import com.dralania.utils.Utils;

public class VisibiltyCvSearchChartView extends FrameLayout {

    private TextView mTotalSearchsTextView;
    private VisibilityTable mTable;
    private TextView incDecTextView;
    private View seeMoreView;

    public VisibiltyCvSearchChartView(final Context context) {
        this(context, null, 0);
    }

    public VisibiltyCvSearchChartView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VisibiltyCvSearchChartView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        this(context, attrs, defStyleAttr);
    }

    public VisibiltyCvSearchChartView(final Context context, final AttributeSet attrs,
                                      final int defStyle) {
        super(context, attrs, defStyle);

        LayoutInflater.from(context).inflate(R.layout.view_cv_search_visibilty_view, this);
        mTotalSearchsTextView = (TextView) findViewById(R.id.totalSearchsTextView);
        mTable = (VisibilityTable) findViewById(R.id.visibilityTableView);
        // The header order is number, then keyword, which matches the argument order of addRow in
        // setItem.
        mTable.setItem(getResources().getString(R.string.number), getResources().getString(R.string.keyword));
        incDecTextView = (TextView) findViewById(R.id.increasedSearchTextView);
        Utils.setHtmlText((TextView) findViewById(R.id.textView1), R.raw.cv_visibility_chart);
        seeMoreView = findViewById(R.id.seeMoreView);
        seeMoreView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ScreenManager.goToVisiblityScreen(context);
            }
        });
    }

    public VisibiltyCvSearchChartView setItem(final CvSearchVisibiltyResponse cv) {
        if (cv.getCvSearchVisibilty().isHideSeeMore())
            seeMoreView.setVisibility(GONE);
        else
            seeMoreView.setVisibility(VISIBLE);

        mTotalSearchsTextView.setText(cv.getCvSearchVisibilty().getLastMonth());
        CvSearchVisibiltyChart.Keyword[] keywords = cv.getCvSearchVisibilty().getKeywords();
        // A null or empty keyword array hides the whole table, header included. Rows are appended,
        // so repeated calls add them again.
        if (keywords != null && keywords.length > 0) {
            for (CvSearchVisibiltyChart.Keyword k : keywords) {
                mTable.addRow(k.getCount(), k.getKeyword());
            }
        } else
            mTable.setVisibility(GONE);
        try {
            // The percent string is parsed as a double, then truncated toward zero: "12.7" gives
            // 12 and "-3.9" gives -3.
            int searchPercentage = (int) Double.parseDouble(cv.getCvSearchVisibilty().getSearchPercent());
            int resId = R.raw.cv_searches_increased;
            // A negative value picks the decreased template and is made positive, so the sentence
            // states a size: -3 gives the decreased text with 3.
            if (searchPercentage < 0) {
                resId = R.raw.cv_searches_decreased;
                searchPercentage *= -1;
            }
            String s = Utils.readStringFile(getContext(), resId);
            // The template is used as a format string with the integer as its argument. If
            // parsing, reading or formatting fails, the text view keeps its earlier content.
            s = String.format(s, searchPercentage);
            incDecTextView.setText(Html.fromHtml(s), BufferType.SPANNABLE);
        } catch (Exception e) {
        }
        // Requests a new layout pass because the added rows and visibility changes may alter the
        // card's size.
        requestLayout();
        return this;
    }

}
