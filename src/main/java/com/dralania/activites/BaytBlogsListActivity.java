package com.dralania.activites;

import android.os.Bundle;
import android.widget.ListView;

import com.dralania.R;
import com.dralania.adapters.BaytAdapter;
import com.dralania.model.newsfeed.NewsFeedBaytBlogResponse;

/**
 * Every blog post the news feed card received, one row each. A row opens BlogDetailsActivity
 * itself.
 */
public class BaytBlogsListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_articles_list);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.blog);

        NewsFeedBaytBlogResponse.Blog[] blogs = (NewsFeedBaytBlogResponse.Blog[]) getIntent().getSerializableExtra("EXTRA_ARTICLES");

        BaytAdapter adapter = new BaytAdapter(this);
        adapter.addItems(blogs);
        ListView listView = findViewById2(R.id.listView);
        listView.setAdapter(adapter);
    }
}
