/*
 * Shows one career article as a list row with title, body text and an image loaded from the
 * article's image URL, and opens the article details screen when tapped. setItem fills the texts
 * and remembers the article for onClick. It starts the image fetch only when the image URL is
 * non-empty; otherwise the image view keeps what the layout gives it.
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

public class NFCareerArticleListView extends FrameLayout implements View.OnClickListener {

	private ImageView articleImageView;
	private TextView titleTextView;
	private TextView contentTextView;

	private NewsFeedCareerArticlesResponse.Article article;

	/**
	 * One AQuery per row, bound to the constructing context and used only to load
	 * articleImageView.
	 */
	private AQuery aQuery;

	public NFCareerArticleListView(Context context) {
		this(context, null, 0);
	}

	public NFCareerArticleListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public NFCareerArticleListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.view_career_article_list_view, this, true);
		titleTextView = (TextView) findViewById(R.id.titleTextView);
		contentTextView = (TextView) findViewById(R.id.contentTextView);
		articleImageView = (ImageView) findViewById(R.id.articleImageView);
		aQuery = new AQuery(context);
		// The whole row is the click target, so a tap anywhere in it reaches onClick.
		setOnClickListener(this);
	}

	public NFCareerArticleListView setItem(NewsFeedCareerArticlesResponse.Article art) {
		this.article = art;
		titleTextView.setText(art.getArticleTitle());
		contentTextView.setText(art.getArticleBody());

		if (!TextUtils.isEmpty(art.getArticleImage())) {
			BitmapAjaxCallback callback = new BitmapAjaxCallback() {

				@Override
				protected void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {

					// This override replaces the default delivery and sets the received bitmap
					// directly on the view.
					iv.setImageBitmap(bm);
				}
			};
			callback.url(art.getArticleImage());
			callback.animation(AQuery.FADE_IN_NETWORK);
			callback.fallback(R.drawable.ic_default_article);
			// The default article drawable shows while the image downloads, and fallback names the
			// same drawable for a failed fetch.
			callback.preset(BitmapFactory.decodeResource(getResources(), R.drawable.ic_default_article));
			aQuery.id(articleImageView).image(callback);
		}
		return this;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(getContext(), ArticleDetailsActivity.class);
		// Sends the article stored by the last setItem under EXTRA_ARTICLE; before any setItem it
		// is null.
		intent.putExtra("EXTRA_ARTICLE", article);
		getContext().startActivity(intent);
	}
}
