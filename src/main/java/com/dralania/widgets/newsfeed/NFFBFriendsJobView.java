/*
 * Shows a job held by a friend: job title, company and location, the friend's name and company,
 * the friend's profile picture, and a button that opens a message to that friend. setItem fills
 * every field from one FriendJob and rebinds the button, so a click uses that job's friend id. The
 * picture is fetched from the Facebook Graph picture URL only when the friend id is non-empty.
 */
package com.dralania.widgets.newsfeed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.dralania.R;
import com.dralania.model.newsfeed.NewsFeedFBFriendsResponse;

public class NFFBFriendsJobView extends FrameLayout {
	private TextView jobTileTextView;
	private TextView companyTextView;
	private TextView locationTextView;
	private TextView usernameTextView;
	private TextView userJobTextView;
	private ImageView friendImageView;

	private AQuery aQuery;

	public NFFBFriendsJobView(Context context) {
		this(context, null, 0);
	}

	public NFFBFriendsJobView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public NFFBFriendsJobView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.view_nf_friend_job, this, true);

		jobTileTextView = (TextView) findViewById(R.id.titleTextView);
		companyTextView = (TextView) findViewById(R.id.companyNameTextView);
		locationTextView = (TextView) findViewById(R.id.locationTextView);
		usernameTextView = (TextView) findViewById(R.id.usernameTextView);
		userJobTextView = (TextView) findViewById(R.id.positionTextView);
		friendImageView = (ImageView) findViewById(R.id.userPictureImageView);
		aQuery = new AQuery(context);

	}

	public NFFBFriendsJobView setItem(final NewsFeedFBFriendsResponse.FriendJob job) {
		jobTileTextView.setText(job.getJbTitle());
		companyTextView.setText(job.getJbCompany());
		// Joins country and city with a hyphen, so country A and city B show as A-B; a null part
		// appears as the text null.
		locationTextView.setText(job.getJbCountry() + "-" + job.getJbCity());
		usernameTextView.setText(job.getFrndName());
		userJobTextView.setText(job.getFrndCompany());

		if (!TextUtils.isEmpty(job.getFrndId())) {
			BitmapAjaxCallback callback = new BitmapAjaxCallback() {

				@Override
				protected void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {

					iv.setImageBitmap(bm);
				}
			};
			// The friend id is placed in the Graph picture path, with type=square asking for the
			// square size.
			callback.url(String.format("http://graph.facebook.com/%s/picture?type=square", job.getFrndId()));
			callback.animation(AQuery.FADE_IN_NETWORK);
			callback.fallback(R.drawable.ic_profile_default);
			// The default profile drawable shows while the picture loads, and fallback names the
			// same drawable for a failed fetch.
			callback.preset(BitmapFactory.decodeResource(getResources(), R.drawable.ic_profile_default));
			aQuery.id(friendImageView).image(callback);
		}
              //Facebutton
		findViewById(R.id.tellFriendButton).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// opens a message to the friend in the Facebook app
				Intent testIntent = new Intent(Intent.ACTION_VIEW,Uri.parse("fb://messaging/"+job.getFrndId()));
				getContext().startActivity(Intent.createChooser(testIntent, "Facebook"));
				 // Writes the friend id to the debug log under the tag FriendsJobView.
				 Log.d("FriendsJobView","userid:"+job.getFrndId());
				
			}
		});
		
		
		
		return this;
	}

}
