/*
 * Shows one update from a followed person: name, job title, update text, date and a profile
 * picture fetched with AQuery. setItem stores the person's user object and fills the views. A tap
 * anywhere on the card goes through onClick to showUserProfile, which reads that stored user. The
 * picture request runs only when the user has an image name.
 */
package com.dralania.widgets.newsfeed;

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
import com.dralania.model.newsfeed.PeopleFollowing;
import com.dralania.utils.ScreenManager;

public class NFPeopleFollowingView extends FrameLayout implements View.OnClickListener {

    private TextView mUserNameTextView;
    private ImageView mUserImageView;
    private TextView mUpdateTextView;
    private TextView mPositionTextView;
    private TextView mDateTextView;
    /**
     * One AQuery per view, created with the constructor's context and reused for every image
     * request this view makes.
     */
    private AQuery aQuery;
    /**
     * Set by setItem and read on click, so setItem has to run before the card is tapped.
     */
    private PeopleFollowing.User user;

    public NFPeopleFollowingView(Context context) {
        this(context, null);
    }

    public NFPeopleFollowingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NFPeopleFollowingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.view_people_following, this);
        // The whole card is the click target, handled by this class's own onClick.
        setOnClickListener(this);

        mUserNameTextView = (TextView) findViewById(R.id.usernameTextView);
        mUserImageView = (ImageView) findViewById(R.id.userPictureImageView);
        mUpdateTextView = (TextView) findViewById(R.id.updateTextView);
        mPositionTextView = (TextView) findViewById(R.id.positionTextView);
        mDateTextView = (TextView) findViewById(R.id.dateTextView);
        aQuery = new AQuery(context);
    }

    public NFPeopleFollowingView setItem(PeopleFollowing p) {
        this.user = p.getUserObj();
        mUserNameTextView.setText(user.getUserFullName());
        mPositionTextView.setText(user.getExpTitle());
        mUpdateTextView.setText(p.getText());
        mDateTextView.setText(p.getUpdateDate());

        //image
        if (!TextUtils.isEmpty(user.getImagUrl())) {
            BitmapAjaxCallback callback = new BitmapAjaxCallback() {
                @Override
                protected void callback(final String url, final ImageView iv, final Bitmap bm, final AjaxStatus status) {
                    iv.setImageBitmap(bm);
                }
            };
            // The user's image field holds a name relative to a fixed image host path, and the two
            // are joined here into the full URL.
            callback.url("http://img.cdn.example/images/" + user.getImagUrl());
            callback.animation(AQuery.FADE_IN);
            callback.fallback(R.drawable.ic_profile_default);
            // The default profile drawable is shown while the download runs, and fallback shows
            // the same drawable if the download fails.
            callback.preset(BitmapFactory.decodeResource(getResources(), R.drawable.ic_profile_default));
            aQuery.id(mUserImageView).image(callback);
        }

        return this;
    }

    @Override
    public void onClick(View v) {
        showUserProfile();
    }

    private void showUserProfile() {
        // Only a getHasPP value of 1 opens the profile screen; for any other value the tap does
        // nothing.
        if(user.getHasPP() == 1) {
            ScreenManager.goToUserProfileScreen(getContext(), user.getUserId() + "");
        }
    }
}
