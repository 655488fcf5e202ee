/*
 * Profile header with picture, name, position and company, plus follow and edit controls that the
 * host switches on. setItem fills the text and, given a URL, starts an asynchronous picture load
 * through AQuery. The picture, name, company and position views all send clicks to this class's
 * onClick. The follow button is exposed through getFollowButton for the host to wire up, and the
 * edit icon starts invisible until showEditIcon is called.
 */
package com.dralania.widgets.expand;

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

public class FullProfileHeader extends FrameLayout implements View.OnClickListener {

    private ImageView mUserPictureImageView;
    private TextView mUserNameTextView, mCompanyTextView, mPositionTextView;
    /**
     * Both show methods make it visible and differ only in the drawable they set.
     */
    private ImageView mFollowImageView;
    private View mEditIcon;

    public FullProfileHeader(Context context) {
        this(context, null, 0);
    }

    public FullProfileHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FullProfileHeader(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        this(context, attrs, defStyleAttr);
    }

    public FullProfileHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.view_my_full_profile_header, this);

        mUserPictureImageView = (ImageView) findViewById(R.id.userPictureImageView);
        mUserPictureImageView.setOnClickListener(this);

        mUserNameTextView = (TextView) findViewById(R.id.usernameTextView);
        mUserNameTextView.setOnClickListener(this);

        mCompanyTextView = (TextView) findViewById(R.id.companyNameTextView);
        mCompanyTextView.setOnClickListener(this);

        mPositionTextView = (TextView) findViewById(R.id.positionTextView);
        mPositionTextView.setOnClickListener(this);

        mFollowImageView = (ImageView) findViewById(R.id.followImageView);

        mEditIcon = findViewById(R.id.editImageView);
        // INVISIBLE keeps the icon's space in the layout, so revealing it later with showEditIcon
        // does not shift the header.
        mEditIcon.setVisibility(INVISIBLE);


        // Created once per header and reused by every setItem call to load the picture.
        aQuery = new AQuery(context);
    }

    private AQuery aQuery;

    public FullProfileHeader setItem(String imgUrl, String name, String pos, String company) {
        mUserNameTextView.setText(name);
        mPositionTextView.setText(pos);

        // An empty or null company hides the company row but keeps its space. When a company is
        // given, the row is made visible again, which matters when setItem is called more than
        // once on the same header.
        if (TextUtils.isEmpty(company))
            findViewById(R.id.companyLayout).setVisibility(INVISIBLE);
        else {
            findViewById(R.id.companyLayout).setVisibility(VISIBLE);
            mCompanyTextView.setText(company);
        }


        // With an empty or null URL no load starts, and the picture view keeps whatever it already
        // shows.
        if (!TextUtils.isEmpty(imgUrl)) {
            BitmapAjaxCallback callback = new BitmapAjaxCallback() {
                @Override
                protected void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
                    // The bitmap delivered for this request is set directly on the view.
                    iv.setImageBitmap(bm);

                }
            };

            callback.url(imgUrl);
            callback.animation(AQuery.FADE_IN_NETWORK);
            // In AQuery the fallback drawable is used when the load fails, and the preset bitmap
            // is shown while it is still loading.
            callback.fallback(R.drawable.ic_profile_default);
            callback.preset(BitmapFactory.decodeResource(getResources(), R.drawable.ic_profile_default));

            // Binds the callback to the picture view and starts the request.
            aQuery.id(mUserPictureImageView).image(callback);
        }


        return this;
    }

    @Override
    public void onClick(View v) {
        // No action for header clicks.
    }

    /**
     * Returns the picture view itself, so the host can work with it directly.
     */
    public ImageView getUserImageView() {
        return mUserPictureImageView;
    }

    public void showFollowButton() {
        mFollowImageView.setVisibility(VISIBLE);
        mFollowImageView.setImageResource(R.drawable.ic_follow);
    }

    public void showUnFollowButton() {
        mFollowImageView.setVisibility(VISIBLE);
        mFollowImageView.setImageResource(R.drawable.ic_unfollow);
    }

    /**
     * No listener is attached to it in this class; the host adds its own.
     */
    public View getFollowButton() {
        return mFollowImageView;
    }


    public void showEditIcon() {
        mEditIcon.setVisibility(VISIBLE);
    }

}
