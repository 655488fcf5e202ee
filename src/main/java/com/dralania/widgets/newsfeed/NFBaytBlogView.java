/*
 * Shows one blog entry as a compact card with a title and an image fetched from the entry's image
 * URL, and opens the blog details screen on tap. setItem stores the blog for onClick and starts
 * the image load. An entry with a null or empty image URL skips the load and leaves the image view
 * as the inflated layout set it.
 */
package com.dralania.widgets.newsfeed;

import android.content.Context;
import android.content.Intent;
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
import com.dralania.activites.BlogDetailsActivity;
import com.dralania.model.newsfeed.NewsFeedBaytBlogResponse;

public class NFBaytBlogView extends FrameLayout implements View.OnClickListener {
	private ImageView articleImageView;

	private TextView titleTextView;
	

	private NewsFeedBaytBlogResponse.Blog blog;

	/**
	 * One AQuery per card, bound to the constructing context, which runs the image fetch into
	 * articleImageView.
	 */
	private AQuery aQuery;
	

	public NFBaytBlogView(Context context) {
		this(context, null, 0);
	}

	public NFBaytBlogView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public NFBaytBlogView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.view_nf_career_article, this, true);
		titleTextView = (TextView) findViewById(R.id.titleTextView);
		
		setOnClickListener(this);
		articleImageView = (ImageView) findViewById(R.id.articleImageView);
		aQuery = new AQuery(context);
	}

	public NFBaytBlogView setItem(NewsFeedBaytBlogResponse.Blog art) {
		this.blog = art;
		titleTextView.setText(art.getTitle());

		if (!TextUtils.isEmpty(art.getImage())) {
			BitmapAjaxCallback callback = new BitmapAjaxCallback() {

				@Override
				protected void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {

					// This override replaces the default delivery and puts whatever bitmap arrives
					// straight onto the target view.
					iv.setImageBitmap(bm);
				}
			};
			callback.url(art.getImage());
			callback.animation(AQuery.FADE_IN_NETWORK);
			callback.fallback(R.drawable.ic_default_article);
			// The default article drawable is shown while the download is pending, and fallback
			// names the same drawable for a failed fetch.
			callback.preset(BitmapFactory.decodeResource(getResources(), R.drawable.ic_default_article));
			aQuery.id(articleImageView).image(callback);
		}
		return this;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(getContext(), BlogDetailsActivity.class);
		intent.putExtra("EXTRA_ARTICLE", blog);
		getContext().startActivity(intent);
	}
}
