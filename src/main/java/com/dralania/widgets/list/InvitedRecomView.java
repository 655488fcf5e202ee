/*
 * Row for a recommendation invitation. setItem stores the InvitedRecommendation and shows the
 * inviter's name, message and date. The recommend button opens the recommend screen for that
 * invitation's id. Because the click handler reads the stored item, setItem must run before the
 * button can be pressed, and binding a new item points the button at that item.
 */
package com.dralania.widgets.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dralania.R;
import com.dralania.model.InvitedRecommendation;
import com.dralania.utils.ScreenManager;

public class InvitedRecomView extends FrameLayout implements View.OnClickListener {

	private TextView mUserNameTextView, mContentTextView, mDateTextView;
	private Button mRecommendButton;

	private InvitedRecommendation mItem;

	public InvitedRecomView(Context context) {
		this(context, null, 0);
	}

	public InvitedRecomView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public InvitedRecomView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(getContext()).inflate(R.layout.view_invited_recommendation, this);

		mUserNameTextView = (TextView) findViewById(R.id.usernameTextView);
		mContentTextView = (TextView) findViewById(R.id.contentTextView);
		mDateTextView = (TextView) findViewById(R.id.dateTextView);

		mRecommendButton = (Button) findViewById(R.id.recommendButton);
		mRecommendButton.setOnClickListener(this);
	}

	/**
	 * This listener is registered only on the recommend button, so onClick does not check which
	 * view v is.
	 */
	@Override
	public void onClick(View v) {
		ScreenManager.goToRecommendScreen(getContext(), mItem.getInvitationId());
	}

	public InvitedRecomView setItem(InvitedRecommendation item) {
		mItem = item;
		mUserNameTextView.setText(item.getFullName());
		mContentTextView.setText(item.getMessage());
		mDateTextView.setText(item.getDate());
		return this;
	}

}
