/*
 * Binds one notification to a list row: message text, date, sender name, sender picture and an
 * unread indicator. Each setItem call first resets the name and indicator to visible and then
 * hides them as the item requires. It parses the node type to decide whether the sender name
 * appears, and starts an asynchronous picture load through the AQuery built in the constructor.
 */
package com.dralania.widgets.list;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.dralania.R;
import com.dralania.model.Notification;

/**
 * Notification item view
 */
public class NotificationView extends FrameLayout {
	private TextView mTextView;
	private TextView mUsernameTextView;
	private TextView mDateTextView;
	private ImageView mUserImageView;
	/**
	 * Unread indicator: visible when the read status is 0, hidden for any other value.
	 */
	private final ImageView	ivIndicator;

	private int colorRead;
	private int colorUnread;

	public NotificationView(Context context) {
		this(context, null);
	}

	public NotificationView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * The four-argument constructor ignores defStyleRes and delegates to the three-argument one.
	 */
	public NotificationView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		this(context, attrs, defStyleAttr);
	}

	public NotificationView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		LayoutInflater.from(context).inflate(R.layout.view_notification, this);

		colorRead = context.getResources().getColor(R.color.bayt_font_white);
		colorUnread = context.getResources().getColor(R.color.bayt_light_blue);

		mTextView = (TextView) findViewById(R.id.notificationTextView);
		mUsernameTextView = (TextView) findViewById(R.id.usernameTextView);
		mDateTextView = (TextView) findViewById(R.id.dateTextView);
		mUserImageView = (ImageView) findViewById(R.id.userPictureImageView);
		ivIndicator = (ImageView) findViewById(R.id.ivIndicator);
		
		aQuery = new AQuery(context);
	}

	public NotificationView setItem(Notification not) {
		int nodeTypeInt = 0;
		
		// Both views are made visible first because a reused row may have hidden them for its
		// previous item.
		mUsernameTextView.setVisibility(View.VISIBLE);
		ivIndicator.setVisibility(View.VISIBLE);
		if (not.getReadStatus() != 0){
			ivIndicator.setVisibility(View.GONE);
		}
		
		// A node type that is null or not a valid integer leaves nodeTypeInt at 0. Since 0 is not
		// among the listed cases, the sender name is shown.
		try {
			nodeTypeInt = Integer.parseInt(not.getNodeType());
		} catch (Exception e) {
			
		}
		
		// These node types are shown without a user name
		switch (nodeTypeInt) {
		case 6:
		case 35:
		case 7:
		case 8:
		case 22:
		case 13:	
		case 38:	
		case 15:
		case 19:
		case 21:
		case 23:
		case 24:
		case 26:
		case 27:
		case 32:
		case 54:
		case 34:
		case 30:
		case 37:
		case 39:
		case 56:
		case 28:
		case 55:
		case 36:
		case 40:
		case 31:
		case 53:
		case 17:
		case 29:
		case 67:
		case 33:{
			mUsernameTextView.setVisibility(View.GONE);
			break;
		}
		// Any type not listed above falls here; for example "5" parses to 5 and shows the sender's
		// full name.
		default:{
			mUsernameTextView.setText(not.getUserFullName());
		}
		}
		
		mTextView.setText(not.getNotificationText());
		mDateTextView.setText(not.getDate());

		// With no picture URL the image view is not changed. Otherwise the default profile
		// drawable shows while loading and is the fallback if the load fails.
		if (!TextUtils.isEmpty(not.getUserImgUrl())) {
			BitmapAjaxCallback bm = new BitmapAjaxCallback() {
				@Override
				protected void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
					iv.setImageBitmap(bm);
				}
			};

			bm.url(not.getUserImgUrl());
			bm.animation(AQuery.FADE_IN_NETWORK);
			bm.fallback(R.drawable.ic_profile_default);
			bm.preset(BitmapFactory.decodeResource(getResources(), R.drawable.ic_profile_default));

			aQuery.id(mUserImageView).image(bm);
		}

		return this;
	}
	
	

	private AQuery aQuery;
}
