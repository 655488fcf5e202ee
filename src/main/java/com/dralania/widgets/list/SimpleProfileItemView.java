/*
 * Shows one profile menu row: a title plus either a counter or a progress indicator, optional
 * separators, and for some item types a different icon or a premium or elite badge. setItem sets
 * visibility in a fixed order, and later checks override earlier ones.
 */
package com.dralania.widgets.list;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralania.BaytApp;
import com.dralania.R;
import com.dralania.model.SimpleProfileItem;

public class SimpleProfileItemView extends FrameLayout {

	private TextView mTitleTextView;
	private TextView mCounterTextView;
	private View progressBar;

	public SimpleProfileItemView(Context context) {
		this(context, null, 0);
	}

	public SimpleProfileItemView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SimpleProfileItemView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);

		LayoutInflater.from(context).inflate(R.layout.view_simple_profile_item,
				this);

		mTitleTextView = (TextView) findViewById(R.id.titleTextView);
		mCounterTextView = (TextView) findViewById(R.id.counterTextView);
		progressBar = findViewById(R.id.progressBar1);
	}

	/**
	 * An empty count shows the progress indicator and a non-empty count shows the number, then a
	 * count of exactly "0" hides both. For example, "" shows progress, "5" shows the counter with
	 * 5, and "0" shows neither.
	 */
	public SimpleProfileItemView setItem(SimpleProfileItem item) {

		mTitleTextView.setText(item.getTitle());
		
		if (TextUtils.isEmpty(item.getCount())) {
			progressBar.setVisibility(View.VISIBLE);
			mCounterTextView.setVisibility(View.GONE);
		} else {
			mCounterTextView.setText(item.getCount());
			mCounterTextView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
		}

		if ("0".equals(item.getCount())) {
			progressBar.setVisibility(View.GONE);
			mCounterTextView.setVisibility(View.GONE);
		}

		// Either separator flag hides lISeparator; with neither flag set, all separators keep the
		// layout's own visibility.
		if (item.isWithBottomSeparator()) {
			findViewById(R.id.separator).setVisibility(View.VISIBLE);
			findViewById(R.id.lISeparator).setVisibility(View.INVISIBLE);
		}

		if (item.isWithTopSeparator()) {
			findViewById(R.id.topSeparator).setVisibility(View.VISIBLE);
			findViewById(R.id.lISeparator).setVisibility(View.INVISIBLE);
		}

		if (item.getItemType() == SimpleProfileItem.ItemType.UPGRADE) {
			((ImageView) findViewById(R.id.ivCaret))
					.setImageResource(R.drawable.ic_premium_small_yellow);
		}

		// For MY_CV rows with a premium status above 0, the counter becomes a badge and its text
		// replaces any count set above. Status 1 shows an orange premium label with the yellow
		// icon, and any higher value shows the elite label and icon.
		switch (item.getItemType()) {
		case MY_CV:
			if (BaytApp.getPremiumStatus() > 0) {
				if (BaytApp.getPremiumStatus() == 1) {
					mCounterTextView.setTextColor(getResources().getColor(
							R.color.bayt_orange));
					mCounterTextView
							.setCompoundDrawablesWithIntrinsicBounds(
									R.drawable.ic_premium_small_yellow, 0, 0,
									0);
					mCounterTextView.setText(R.string.premium);

				} else {
					mCounterTextView
							.setCompoundDrawablesWithIntrinsicBounds(
									R.drawable.elite_small, 0, 0, 0);
					mCounterTextView.setText(R.string.elite);
				}
			}
			// Applied to every MY_CV row whatever the premium status; the value is in pixels, not
			// dp.
			mCounterTextView.setCompoundDrawablePadding(26);
			break;

		default:
			break;
		}

		return this;
	}

}
