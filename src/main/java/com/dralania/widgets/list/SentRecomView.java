/*
 * Shows one sent recommendation as a FrameLayout row. The constructor inflates the layout and
 * looks up its user-name, message and date text views. setItem copies the recommendation's full
 * name, message and date into them and returns the view for chaining.
 */
package com.dralania.widgets.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dralania.R;
import com.dralania.model.Recommendation;

public class SentRecomView extends FrameLayout {

	private TextView mUserNameTextView;
	private TextView mContentTextView;
	private TextView mDateTextView;

	public SentRecomView(Context context) {
		this(context, null, 0);
	}

	public SentRecomView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Both shorter constructors end here, so inflation and the view lookups run once per instance
	 * whichever constructor is used.
	 */
	public SentRecomView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);

		LayoutInflater.from(context).inflate(
				R.layout.view_sent_recommendation, this);

		mUserNameTextView = (TextView) findViewById(R.id.usernameTextView);
		mContentTextView = (TextView) findViewById(R.id.contentTextView);
		mDateTextView = (TextView) findViewById(R.id.dateTextView);
	}

	public SentRecomView setItem(Recommendation item) {

		mUserNameTextView.setText(item.getFullName());
		mContentTextView.setText(item.getMessage());
		mDateTextView.setText(item.getDate());
		return this;
	}

}
