/*
 * Shows the summary header of the who-viewed-me screen: total views, the recent-period count and
 * the percentage change. The constructor inflates the layout and caches the text views and the
 * trend arrow. One of two setItem overloads then fills them from a WhoViewedMeHeader. The
 * two-argument form also picks the title and period wording by audience type ("emp" or "js"), and
 * uses the sign of the change to choose green, red or gray text with an up arrow, a down arrow or
 * none.
 */
package com.dralania.widgets.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralania.R;
import com.dralania.model.WhoViewedMeHeader;

public class WhoViewedMeHeaderView extends FrameLayout {

	private TextView totalTextView, lastWeekTextView, incDecTextView,titleTextView;
	private ImageView ArrowImg;
	/**
	 * Kept for the string, colour and drawable lookups in setItem.
	 */
	private Context context;

	public WhoViewedMeHeaderView(Context context) {
		this(context, null);
	}

	public WhoViewedMeHeaderView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WhoViewedMeHeaderView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		LayoutInflater.from(context).inflate(
				R.layout.view_who_viewed_me_header_new, this);
		totalTextView = (TextView) findViewById(R.id.totalViewsTextView);
		lastWeekTextView = (TextView) findViewById(R.id.lastWeekViewsTextView);
		incDecTextView = (TextView) findViewById(R.id.incDecViewsTextView);
		titleTextView = (TextView) findViewById(R.id.titleTxtView);
		ArrowImg = (ImageView) findViewById(R.id.imageView1);
	}

	/**
	 * Plain variant: writes the raw numbers, so a change of 12 becomes "12%". It leaves the title,
	 * colour and arrow as they were.
	 */
	public WhoViewedMeHeaderView setItem(WhoViewedMeHeader header) {
		totalTextView.setText("" + header.getTotalViews());
		lastWeekTextView.setText("" + header.getLastWeekViews());
		incDecTextView.setText(header.getIncAndDecViews() + "%");
		return this;
	}

	/**
	 * type must not be null, since equals is called on it. Any value other than "emp" or "js"
	 * leaves the title and period text untouched but still updates the total and the change.
	 */
	public WhoViewedMeHeaderView setItem(WhoViewedMeHeader header, String type) {
		if (type.equals("emp")) {
			titleTextView.setText("Searches on your CV");
			lastWeekTextView.setText(this.context.getString(
					R.string.who_viewed_last_month_em,
					header.getLastWeekViews()));
		} else if (type.equals("js")) {
			titleTextView.setText("View on your profile");
			lastWeekTextView.setText("" + header.getLastWeekViews());
			lastWeekTextView.setText(this.context.getString(
					R.string.who_viewed_last_month_js,
					header.getLastWeekViews()));
		}
		totalTextView.setText("" + header.getTotalViews());
		// The sign chooses the style. With 5, the increase string is formatted with 5, in green
		// with the up arrow. With -5, the decrease string receives -5 as is, so its format decides
		// how the minus appears.
		if (header.getIncAndDecViews() > 0) {
			incDecTextView.setText(context.getString(R.string.who_viewed_increase_vs_last_month,
					header.getIncAndDecViews()));
			incDecTextView.setTextColor(context.getResources().getColor(
					R.color.bayt_font_green));
			ArrowImg.setImageDrawable(context.getResources().getDrawable(
					R.drawable.ic_arrow_increase));
			ArrowImg.setVisibility(View.VISIBLE);
			
		} else if (header.getIncAndDecViews() < 0) {
			incDecTextView.setText(context.getString(
					R.string.who_viewed_decrease_vs_last_month,
					header.getIncAndDecViews()));
			incDecTextView.setTextColor(context.getResources().getColor(R.color.bayt_font_red));
			ArrowImg.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_arrow_decrease));
			ArrowImg.setVisibility(View.VISIBLE);
		} else{
			// no change: hide the arrow and show the value in gray
			ArrowImg.setVisibility(View.GONE);
			// A zero change reuses the increase string, so 0 is formatted with the increase
			// wording.
			incDecTextView.setText(context.getString(R.string.who_viewed_increase_vs_last_month,
					header.getIncAndDecViews()));
			incDecTextView.setTextColor(context.getResources().getColor(R.color.bayt_font_gray));
		}
		return this;
	}
}
