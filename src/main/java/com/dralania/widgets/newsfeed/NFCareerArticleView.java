/*
 * Shows one career article as a pager card with a title and an image fetched from the article's
 * image URL, and opens the article details screen on tap. NFCareerArticlesLayout builds one card
 * per page through its adapter and calls setItem right away. setItem stores the article for
 * onClick and starts the image load when the URL is non-empty.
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
import com.dralania.activites.ArticleDetailsActivity;
import com.dralania.model.newsfeed.NewsFeedCareerArticlesResponse;

public class NFCareerArticleView extends FrameLayout implements View.OnClickListener {
	private ImageView articleImageView;

	private TextView titleTextView;

	private NewsFeedCareerArticlesResponse.Article article;

	private AQuery aQuery;

	public NFCareerArticleView(Context context) {
		this(context, null, 0);
	}

	public NFCareerArticleView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public NFCareerArticleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Inflates the same card layout as NFBaytBlogView, so both card kinds look up the same
		// ids, titleTextView and articleImageView.
		LayoutInflater.from(context).inflate(R.layout.view_nf_career_article, this, true);
		titleTextView = (TextView) findViewById(R.id.titleTextView);
		setOnClickListener(this);
		articleImageView = (ImageView) findViewById(R.id.articleImageView);
		aQuery = new AQuery(context);
	}

	public NFCareerArticleView setItem(NewsFeedCareerArticlesResponse.Article art) {
		this.article = art;
		titleTextView.setText(art.getArticleTitle());

		if (!TextUtils.isEmpty(art.getArticleImage())) {
			BitmapAjaxCallback callback = new BitmapAjaxCallback() {

				@Override
				protected void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {

					// This override replaces the default delivery and puts the received bitmap
					// straight on the view.
					iv.setImageBitmap(bm);
				}
			};
			callback.url(art.getArticleImage());
			callback.animation(AQuery.FADE_IN_NETWORK);
			callback.fallback(R.drawable.ic_default_article);
			// The default article drawable is shown until the download finishes, and fallback
			// names the same drawable for a failed fetch.
			callback.preset(BitmapFactory.decodeResource(getResources(), R.drawable.ic_default_article));
			aQuery.id(articleImageView).image(callback);
		}
		return this;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(getContext(), ArticleDetailsActivity.class);
		intent.putExtra("EXTRA_ARTICLE", article);
		getContext().startActivity(intent);
	}
}
