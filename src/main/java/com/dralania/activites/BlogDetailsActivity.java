package com.dralania.activites;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.dralania.R;
import com.dralania.model.newsfeed.NewsFeedBaytBlogResponse;
import com.dralania.widgets.CustomWebView;

/**
 * Shows one blog post from the list item itself: its title, then its HTML, which the web view
 * sizes to fit inside the scrolling page.
 */
public class BlogDetailsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blog_details);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.blog);

        NewsFeedBaytBlogResponse.Blog blog = (NewsFeedBaytBlogResponse.Blog) getIntent().getSerializableExtra("EXTRA_ARTICLE");

        TextView titleTextView = findViewById2(R.id.titleTextView);
        CustomWebView webView = findViewById2(R.id.webView);

        titleTextView.setText(blog.getTitle());
        // Feed entries without the full post still carry their description.
        String html = TextUtils.isEmpty(blog.getContent()) ? blog.getDescription() : blog.getContent();
        // Images are scaled down to the view's width.
        String imgStyle = "<style>img{display: inline;height: auto;max-width: 100%;}</style>";
        webView.loadDataWithBaseURL(null, imgStyle + html, "text/html", "UTF-8", null);
    }
}
