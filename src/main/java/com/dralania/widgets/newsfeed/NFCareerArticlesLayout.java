/*
 * Shows a swipeable pager of up to three career article cards with a dot indicator and a see-more
 * link to the full article list. The constructor connects the pager, adapter and indicator, and
 * setItem later fills the adapter from a response. Unlike the blog version, the see-more link
 * sends no articles, so it does not depend on setItem having run.
 */
package com.dralania.widgets.newsfeed;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dralania.R;
import com.dralania.activites.CareerArticlesListActivity;
import com.dralania.adapters.ViewsAdapter;
import com.dralania.model.newsfeed.NewsFeedCareerArticlesResponse;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.Arrays;

public class NFCareerArticlesLayout extends FrameLayout {

	private ViewPager mViewPager;

	private JobsAdapter mAdapter;
	private NewsFeedCareerArticlesResponse.Article articles[];

	public NFCareerArticlesLayout(Context context) {
		this(context, null, 0);
	}

	public NFCareerArticlesLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public NFCareerArticlesLayout(final Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.view_nf_career_articles_layout, this, true);

		mViewPager = (ViewPager) findViewById(R.id.viewPager);
		// With state saving off, the pager's current page is not restored from saved state and
		// depends only on what the adapter holds.
		mViewPager.setSaveEnabled(false);

		mAdapter = new JobsAdapter(context);
		mViewPager.setAdapter(mAdapter);

		CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.indicator);
		indicator.setViewPager(mViewPager);

		findViewById(R.id.seeMoreView).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(context, CareerArticlesListActivity.class);
				context.startActivity(i);
			}
		});
	}

	public NFCareerArticlesLayout setItem(NewsFeedCareerArticlesResponse result) {
		
			articles = result.getArticles();
			// Caps the pages at three: four articles give copyOfRange(articles, 0, 3), one gives
			// copyOfRange(articles, 0, 1), and an empty array gives no pages.
			mAdapter.setItems(Arrays.asList(Arrays.copyOfRange(articles, 0, articles.length < 3 ? articles.length : 3)));
			return this;
		
	}

	private class JobsAdapter extends ViewsAdapter<NewsFeedCareerArticlesResponse.Article> {

		public JobsAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(ViewGroup container, int position) {
			// Each page is a new NFCareerArticleView, filled at once from the adapter item at that
			// position.
			return new NFCareerArticleView(mContext).setItem(getItem(position));
		}

	}

}
