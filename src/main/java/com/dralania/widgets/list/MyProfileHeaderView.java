/*
 * Shows the signed-in user's header row with picture, underlined full name, position, company and
 * a premium or elite badge, and turns taps on these into navigation. The constructor inflates the
 * layout, caches the child views, registers this view as their click listener and sets the badge
 * once from the app-wide premium status. setItem fills the views and keeps the item, which onClick
 * later reads for the company and position searches, so setItem has to run before those taps are
 * handled.
 */
package com.dralania.widgets.list;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Html;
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
import com.dralania.BaytApp;
import com.dralania.R;
import com.dralania.model.MyProfileHeader;
import com.dralania.utils.ScreenManager;
import com.dralania.utils.SearchUtils;

/**
 * Profile header item view
 */
public class MyProfileHeaderView extends FrameLayout implements View.OnClickListener {
	private ImageView mUserPictureImageView;
	private TextView mUserNameTextView;
	private TextView mCompanyTextView;
	private TextView mPositionTextView;

	/**
	 * Last item passed to setItem; it stays null until then, and onClick reads its company and
	 * position.
	 */
	private MyProfileHeader myProfileHeader;

	public MyProfileHeaderView(Context context) {
		this(context, null);
	}

	public MyProfileHeaderView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MyProfileHeaderView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		LayoutInflater.from(context).inflate(R.layout.view_my_profile_header, this);

		mUserPictureImageView = (ImageView) findViewById(R.id.userPictureImageView);
		mUserPictureImageView.setOnClickListener(this);

		mUserNameTextView = (TextView) findViewById(R.id.usernameTextView);
		mUserNameTextView.setOnClickListener(this);

		mCompanyTextView = (TextView) findViewById(R.id.companyNameTextView);
		mCompanyTextView.setOnClickListener(this);

		mPositionTextView = (TextView) findViewById(R.id.positionTextView);
		mPositionTextView.setOnClickListener(this);
		
		TextView premiumTextView = (TextView)findViewById(R.id.premiumTextView);
		// The badge is decided once, at construction. A status of 0 or less leaves the badge as
		// the layout defines it, 1 shows the premium icon and text, and any other positive value,
		// for example 2, shows elite. A later status change does not update a view that already
		// exists.
		if(BaytApp.getPremiumStatus() > 0){
			premiumTextView.setVisibility(View.VISIBLE);
			
			if(BaytApp.getPremiumStatus() == 1){
				premiumTextView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_premium_small), null, null, null);
				premiumTextView.setText(R.string.premium);
			}else{
				premiumTextView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_elite_small), null, null, null);
				premiumTextView.setText(R.string.elite);
			}
		}
		
		aQuery = new AQuery(context);
	}

	public MyProfileHeaderView setItem(MyProfileHeader item) {
		myProfileHeader = item;

		mUserNameTextView.setText(Html.fromHtml(getContext().getString(R.string.underlined_text, item.getFullName())));
		mPositionTextView.setText(item.getPosition());

		// An empty or null company hides the whole company row with INVISIBLE, which keeps its
		// space so the other rows do not shift.
		if (TextUtils.isEmpty(item.getCompany())) {
			findViewById(R.id.companyLayout).setVisibility(INVISIBLE);
		} else {
			findViewById(R.id.companyLayout).setVisibility(VISIBLE);
			mCompanyTextView.setText(item.getCompany());
		}

		// With no image URL, the picture view is not changed here.
		if (!TextUtils.isEmpty(item.getUserImage())) {
			BitmapAjaxCallback bm = new BitmapAjaxCallback() {
				@Override
				protected void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
					iv.setImageBitmap(bm);
				}
			};

			bm.url(item.getUserImage());
			bm.animation(AQuery.FADE_IN_NETWORK);
			bm.fallback(R.drawable.ic_profile_default);
			// The default profile drawable is shown while the picture loads, and the same drawable
			// id is set as the fallback for a failed load.
			bm.preset(BitmapFactory.decodeResource(getResources(), R.drawable.ic_profile_default));

			aQuery.id(mUserPictureImageView).image(bm);
		}

		return this;
	}

	private AQuery aQuery;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.usernameTextView:
			case R.id.userPictureImageView: {
				showEditMyProfileScreen();
				break;
			}

			case R.id.companyNameTextView: {
				SearchUtils.searchByCompany(getContext(), myProfileHeader.getCompany());
				break;
			}

			case R.id.positionTextView: {
				SearchUtils.searchByKeyword(getContext(), myProfileHeader.getPosition());
				break;
			}
		}
	}

	private void showEditMyProfileScreen() {
		Context context = getContext();
		// From an Activity context, the Activity overload is called with 301. Any other context
		// uses the overload that takes only the context.
		if (context instanceof Activity) {
			ScreenManager.goToMyProfileScreen((Activity) context, 301);
		} else {
			ScreenManager.goToMyProfileScreen(context);
		}
	}
}
