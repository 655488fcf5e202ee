/*
 * Shows one blog entry as a list row: a title in a text view and the entry's HTML description
 * rendered in a web view. Tapping anywhere on the row opens the blog details screen. setItem must
 * run before a tap, because onClick sends whichever blog was stored last.
 */
package com.dralania.widgets.newsfeed;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dralania.R;
import com.dralania.activites.BlogDetailsActivity;
import com.dralania.model.newsfeed.NewsFeedBaytBlogResponse;

public class NFBaytBlogListView extends FrameLayout implements View.OnClickListener {
	private WebView webView;

	private TextView titleTextView;

	private NewsFeedBaytBlogResponse.Blog blog;

	public NFBaytBlogListView(Context context) {
		this(context, null, 0);
	}

	public NFBaytBlogListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public NFBaytBlogListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.view_bayt_blog_list_view, this, true);
		titleTextView = (TextView) findViewById(R.id.titleTextView);
		webView = (WebView) findViewById(R.id.webView1);
		setOnClickListener(this);
	}

	public NFBaytBlogListView setItem(NewsFeedBaytBlogResponse.Blog blog) {
		this.blog = blog;
		titleTextView.setText(blog.getTitle());

		// This style is put in front of the description so every img tag is scaled down to at most
		// the view width, with height following to keep the aspect ratio; without it a wide image
		// could be wider than the row.
		String imgStyle = "<style>img{display: inline;height: auto;max-width: 100%;}</style>";
		// The encoding is given as UTF-8 so that non-ASCII text in the description is
		// decoded as UTF-8.
		webView.loadDataWithBaseURL(null, imgStyle + blog.getDescription(), "text/html", "UTF-8", null);
		return this;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(getContext(), BlogDetailsActivity.class);
		// The blog goes under the key EXTRA_ARTICLE, so Blog must be Serializable or Parcelable
		// for putExtra to accept it; before any setItem it is null.
		intent.putExtra("EXTRA_ARTICLE", blog);
		getContext().startActivity(intent);
	}
}
