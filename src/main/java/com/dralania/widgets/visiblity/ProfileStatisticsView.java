/*
 * Renders two pie charts of profile viewers, one by location and one by industry, each with a list
 * of legend rows built one at a time. setItem picks the intro HTML for the period, shows or hides
 * the "see more" link, then fills countries and then industries. Both go through addSlice, which
 * takes the next color from a shared rotating palette so that each slice matches its row. The
 * industries pass resets the palette index first, so its colors start again from the first entry.
 */
package com.dralania.widgets.visiblity;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralania.R;
import com.dralania.model.response.ViewsResponse;
import com.dralania.utils.ScreenManager;
import com.dralania.utils.Utils;
import com.echo.holographlibrary.PieGraph;
import com.echo.holographlibrary.PieSlice;

public class ProfileStatisticsView extends FrameLayout {

    private PieGraph mCountryGraph;
    private PieGraph mCompanyGraph;
    private LinearLayout mCountriesLayout;
    private LinearLayout mInduestriesLayout;
    private View seeMoreView;
    /**
     * Ten hex colors used in order; the eleventh slice reuses the first color.
     */
    private String[] colors = {"#F7464A", "#46BFBD", "#FDB45C", "#949FB1", "#4D5360", "#d8df60", "#bf9122", "#9522bf", "#22bf5a", "#227cbf"};
    /**
     * Starts at -1 because getNextColor increments before reading, so the first call yields index
     * 0.
     */
    private int colorIndex = -1;


    public ProfileStatisticsView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProfileStatisticsView(final Context context, final AttributeSet attrs,
                                 final int defStyle) {
        super(context, attrs, defStyle);

        LayoutInflater.from(context).inflate(R.layout.view_profile_statistics, this);
        mCountryGraph = (PieGraph) findViewById(R.id.countryPiegraph);
        mCompanyGraph = (PieGraph) findViewById(R.id.industryPiegraph);
        mCountriesLayout = (LinearLayout) findViewById(R.id.countriesLayout);
        mInduestriesLayout = (LinearLayout) findViewById(R.id.IndustryLayout);
        Utils.setHtmlText((TextView) findViewById(R.id.textView1), R.raw.public_profile_statistics);
        seeMoreView = findViewById(R.id.seeMoreView);
        seeMoreView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ScreenManager.goToVisiblityScreen(context);
            }
        });
    }

    public ProfileStatisticsView(final Context context) {
        this(context, null, 0);
    }

    public ProfileStatisticsView setItem(final ViewsResponse result) {
        // Only the three-month case replaces the intro text set in the constructor; otherwise that
        // text stays.
        if (result.isLast3Months())
            Utils.setHtmlText((TextView) findViewById(R.id.textView1), R.raw.public_profile_statistics3);
        if (result.isHideSeeMore())
            seeMoreView.setVisibility(View.GONE);
        else
            seeMoreView.setVisibility(View.VISIBLE);
        fillCountries(result);
        fillIndustries(result);
        return this;
    }

    public void hideSeeMore() {
        seeMoreView.setVisibility(View.GONE);
    }

    /**
     * Slices and rows are appended, not replaced, so calling this twice adds every entry twice. A
     * null array adds nothing.
     */
    public ProfileStatisticsView fillCountries(final ViewsResponse result) {
        ViewsResponse.SimpleView[] views = result.getViewsLocation();
        if (views != null)
            for (ViewsResponse.SimpleView v : views) {
                addSlice(mCountriesLayout, mCountryGraph, v.getDesc(), v.getPercInt());
            }
        return this;
    }

    public ProfileStatisticsView fillIndustries(final ViewsResponse result) {
        // Resetting here makes the industry colors independent of how many country slices came
        // before.
        colorIndex = -1;
        ViewsResponse.SimpleView[] views = result.getViewsIndustry();
        if (views != null)
            for (ViewsResponse.SimpleView v : views) {
                addSlice(mInduestriesLayout, mCompanyGraph, v.getDesc(), v.getPercInt());
            }
        return this;
    }

    /**
     * The slice and its StatisticsView row get the same color, which ties each row to its slice.
     * The value is the whole-number percentage, shown as plain text.
     */
    private void addSlice(LinearLayout layout, PieGraph parent, String name, int value) {
        int color = getNextColor();
        PieSlice slice = new PieSlice();
        slice.setColor(color);
        slice.setValue(value);
        parent.addSlice(slice);
        layout.addView(new StatisticsView(getContext()).setItem(name, "" + value, color));

    }

    /**
     * Wraps around with modulo: after index 9 the next call gives 0.
     */
    private int getNextColor() {
        colorIndex++;
        colorIndex = colorIndex % colors.length;
        return Color.parseColor(colors[colorIndex]);
    }

}
