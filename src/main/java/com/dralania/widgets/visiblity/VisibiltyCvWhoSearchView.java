/*
 * Builds a card showing who searched a CV: a total count, a table of searches per employer
 * location from a WhoSearchCVEmpResponse, and a sentence on the change in searches. fillData fills
 * the total and the table, and fillIncDec formats the change line. The two calls are independent
 * of each other.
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
import com.dralania.model.response.WhoSearchCVEmpResponse;
import com.dralania.utils.Utils;

public class VisibiltyCvWhoSearchView extends FrameLayout {

    private TextView mTotalSearchsTextView;
    private VisibilityTable mTable;
    private TextView incDecTextView;

    public VisibiltyCvWhoSearchView(final Context context) {
        this(context, null, 0);
    }

    public VisibiltyCvWhoSearchView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VisibiltyCvWhoSearchView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        this(context, attrs, defStyleAttr);
    }

    public VisibiltyCvWhoSearchView(final Context context, final AttributeSet attrs,
                                    final int defStyle) {
        super(context, attrs, defStyle);

        LayoutInflater.from(context).inflate(R.layout.view_cv_who_search_visibilty_view, this);
        mTotalSearchsTextView = (TextView) findViewById(R.id.totalSearchsTextView);
        mTable = (VisibilityTable) findViewById(R.id.visibilityTableView);
        // Header columns are number, then the who-searched label. Rows from fillData follow the
        // same order: count, then description.
        mTable.setItem(getResources().getString(R.string.number), getResources().getString(R.string.who_searched_on_your_cv2));
        incDecTextView = (TextView) findViewById(R.id.increasedSearchTextView);
        Utils.setHtmlText((TextView) findViewById(R.id.textView1), R.raw.who_searched_on_your_cv);
    }


    public void fillData(WhoSearchCVEmpResponse cv) {
        mTotalSearchsTextView.setText(cv.getTotalSearches());
        WhoSearchCVEmpResponse.Employee[] emps = cv.getEmpLocation();
        // With no employees, the whole table, header included, is hidden. Rows are appended, so
        // repeated calls add duplicates.
        if (emps != null && emps.length > 0) {
            for (WhoSearchCVEmpResponse.Employee e : emps) {
                mTable.addRow(e.getCount(), e.getDesc());
            }
        } else
            mTable.setVisibility(GONE);
        requestLayout();
    }

    /**
     * "-8.5" parses and truncates to -8, which picks the decreased template and formats 8. Any
     * failure is printed and leaves the previous text in place.
     */
    public void fillIncDec(String inc) {
        try {
            int searchPercentage = (int) Double.parseDouble(inc);
            int resId = R.raw.cv_searches_increased;
            if (searchPercentage < 0) {
                resId = R.raw.cv_searches_decreased;
                searchPercentage *= -1;
            }
            String s = Utils.readStringFile(getContext(), resId);
            s = String.format(s, searchPercentage);
            incDecTextView.setText(Html.fromHtml(s), BufferType.SPANNABLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
