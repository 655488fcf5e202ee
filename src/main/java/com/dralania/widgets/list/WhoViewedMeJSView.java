/*
 * Renders one job-seeker entry in the who-viewed-me list and handles taps on it. The constructor
 * inflates the row, caches the child views and registers this view as their click listener.
 * setItem fills the row from a JobSeekerView, stores it for later clicks, and turns profile taps
 * off when the viewer's info is hidden. onClick routes a tap to a keyword search, the user's
 * profile, or a follow or unfollow request, and those requests update the shared isFollowing flag
 * from their network callbacks.
 */
package com.dralania.widgets.list;

import android.app.Dialog;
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
import com.dralania.BaytApp;
import com.dralania.R;
import com.dralania.model.JobSeekerView;
import com.dralania.network.AbstractRequest;
import com.dralania.network.requests.FollowUserRequest;
import com.dralania.network.requests.IsFollowedUserRequest;
import com.dralania.network.requests.UnFollowUserRequest;
import com.dralania.utils.DialogsManager;
import com.dralania.utils.ScreenManager;
import com.dralania.utils.SearchUtils;

public class WhoViewedMeJSView extends FrameLayout implements
		android.view.View.OnClickListener {

	private TextView mUserNameTextView, mLocationTextView, mDateTextView,
			mPositionTextView;
	private ImageView mUserImageView;
	private AQuery aQuery;
	private JobSeekerView js;
	/**
	 * Local follow state that decides whether a follow tap follows or unfollows. It starts false,
	 * and only the request callbacks below change it.
	 */
	private boolean isFollowing = false;

	public WhoViewedMeJSView(Context context) {
		this(context, null);
	}

	public WhoViewedMeJSView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WhoViewedMeJSView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.view_who_viewed_me_js,
				this);

		mUserNameTextView = (TextView) findViewById(R.id.usernameTextView);
		mUserNameTextView.setOnClickListener(this);
		mUserImageView = (ImageView) findViewById(R.id.userPictureImageView);
		mUserImageView.setOnClickListener(this);
		mPositionTextView = (TextView) findViewById(R.id.positionTextView);
		mPositionTextView.setOnClickListener(this);
		mLocationTextView = (TextView) findViewById(R.id.locationTextView);
		mDateTextView = (TextView) findViewById(R.id.dateTextView);
		aQuery = new AQuery(context);
	}

	/**
	 * pos is the row index; it only matters for the premium rule further down.
	 */
	public WhoViewedMeJSView setItem(JobSeekerView js, int pos) {
		this.js = js;
		mUserNameTextView
				.setText(js.getUser_first_name() + " " + js.getUser_last_name());
		mLocationTextView.setText(js.getLocation_name());
		mDateTextView.setText(getResources().getString(R.string.viewed_on)
				+ " " + js.getViewed_on());

		// Without a company the title is wrapped in the position_ format string; with one, the
		// bare title is shown.
		if (TextUtils.isEmpty(js.getExp_company())) {
			mPositionTextView.setText(getResources().getString(
					R.string.position_, js.getExp_title()));
		} else {
			mPositionTextView.setText(js.getExp_title());

		}

		// An empty title hides the line whatever text was set above. Visibility is set in both
		// branches so the row reflects only the current item.
		if (TextUtils.isEmpty(js.getExp_title())) {
			mPositionTextView.setVisibility(View.GONE);
		} else {
			mPositionTextView.setVisibility(View.VISIBLE);

		}

		// For non-premium users, rows after the second (pos 2 and up) always use the position_
		// format. For example, pos 3 with status 0 shows the formatted title even when a company
		// is present.
		if (pos > 1) {
			if (BaytApp.getPremiumStatus() == 0) {
				mPositionTextView.setText(getResources().getString(
						R.string.position_, js.getExp_title()));
			}
		}

		// Hidden viewers get no profile navigation: their listeners are removed. Other viewers get
		// them set back, so the row matches the current item.
		if (js.isHidden_info_p()) {
			mUserNameTextView.setOnClickListener(null);
			mUserImageView.setOnClickListener(null);
		} else {
			mUserNameTextView.setOnClickListener(this);
			mUserImageView.setOnClickListener(this);
		}

		if (!TextUtils.isEmpty(js.getImage_url())) {
			BitmapAjaxCallback callback = new BitmapAjaxCallback() {
				@Override
				protected void callback(String url, ImageView iv, Bitmap bm,
						AjaxStatus status) {
					iv.setImageBitmap(bm);
				}
			};
			callback.url(js.getImage_url());
			callback.animation(AQuery.FADE_IN_NETWORK);
			callback.fallback(R.drawable.ic_profile_default);
			callback.preset(BitmapFactory.decodeResource(getResources(),
					R.drawable.ic_profile_default));
			aQuery.id(mUserImageView).image(callback);
		} else {
			// With no URL the default drawable is loaded through AQuery.
			aQuery.id(mUserImageView).image(R.drawable.ic_profile_default);
		}
		return this;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.companyNameTextView:
			SearchUtils.searchByCompany(getContext(), js.getExp_company());
			break;
		case R.id.positionTextView:
			SearchUtils.searchByKeyword(getContext(), js.getExp_title());
			break;
		case R.id.usernameTextView:
		case R.id.userPictureImageView:
			showUserProfile();
			break;
		case R.id.followImageView:
			if (!isFollowing) {
				followUser();
			} else {
				unFollowUser();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Does nothing when there is no user id.
	 */
	private void showUserProfile() {
		if (!TextUtils.isEmpty(js.getUser_id())) {
			ScreenManager.goToUserProfileScreen(getContext(), js.getUser_id());
		}
	}

	private void followUser() {
		// Skipped for hidden users and users without an id. The progress dialog is passed to the
		// request. On HTTP 200 the event is tracked and isFollowing is set; any other code shows a
		// retry dialog that re-executes this same request.
		if (!TextUtils.isEmpty(js.getUser_id()) && !js.isHidden_info_p()) {
			Dialog d = DialogsManager.showProgressDialog(getContext());
			new FollowUserRequest(getContext(), d, js.getUser_id()) {
				@Override
				public void onCallBack(String url, String result,
						AjaxStatus status) {
					if (status.getCode() == 200) {
						BaytApp.trackUIEvent(getContext(), "Follow");
						WhoViewedMeJSView.this.isFollowing = true;
					} else {
						DialogsManager.showRetryDialog(getContext(), this,
								AbstractRequest.RequestType.EXECUTE);
					}
				}
			}.execute();
		}
	}

	@SuppressWarnings("unused")
	private void checkFollowingStatus() {
		// Asks the server whether the user is followed, with no progress dialog. A body of "1"
		// sets isFollowing true, another number sets it false, and a null result leaves the flag
		// unchanged.
		if (!TextUtils.isEmpty(js.getUser_id()) && !js.isHidden_info_p()) {
			new IsFollowedUserRequest(getContext(), null, js.getUser_id()) {
				@Override
				public void onCallBack(String url, String result,
						AjaxStatus status) {
					if (result != null) {
						WhoViewedMeJSView.this.isFollowing = Integer.parseInt(result) == 1;
					}
				}
			}.execute();
		}
	}

	/**
	 * Mirrors followUser with the same guards and retry path. Success clears isFollowing and
	 * tracks an "Unfollow" event.
	 */
	protected void unFollowUser() {
		if (!TextUtils.isEmpty(js.getUser_id()) && !js.isHidden_info_p()) {
			Dialog d = DialogsManager.showProgressDialog(getContext());
			new UnFollowUserRequest(getContext(), d, js.getUser_id()) {
				@Override
				public void onCallBack(String url, String result,
						AjaxStatus status) {
					if (status.getCode() == 200) {
						BaytApp.trackUIEvent(getContext(), "Unfollow");
						WhoViewedMeJSView.this.isFollowing = false;
					} else {
						DialogsManager.showRetryDialog(getContext(), this,
								AbstractRequest.RequestType.EXECUTE);
					}
				}
			}.execute();
		}
	}
}
