/*
 * Shows a swipeable pager of up to three blog cards with a dot indicator, plus a see-more link
 * that opens the full blog list. The constructor connects the pager, its adapter and the
 * indicator. setItem then fills the adapter from a response and keeps the complete array for the
 * see-more link, so tapping the link before setItem passes a null array.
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
import android.widget.TextView;

import com.dralania.R;
import com.dralania.activites.BaytBlogsListActivity;
import com.dralania.adapters.ViewsAdapter;
import com.dralania.model.newsfeed.NewsFeedBaytBlogResponse;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.Arrays;

public class NFBaytBlogsLayout extends FrameLayout {

	private ViewPager mViewPager;

	private JobsAdapter mAdapter;
	private NewsFeedBaytBlogResponse.Blog blogs[];

	public NFBaytBlogsLayout(Context context) {
		this(context, null, 0);
	}

	public NFBaytBlogsLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public NFBaytBlogsLayout(final Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.view_nf_career_blogs_layout, this, true);

		mViewPager = (ViewPager) findViewById(R.id.viewPager);
		// Turns off state saving for the pager, so its current page is not restored from saved
		// state and comes only from the adapter contents.
		mViewPager.setSaveEnabled(false);

		mAdapter = new JobsAdapter(context);
		mViewPager.setAdapter(mAdapter);

		CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.indicator);
		indicator.setViewPager(mViewPager);

		findViewById(R.id.seeMoreView).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(context, BaytBlogsListActivity.class);
				// This passes the whole array, not only the three blogs shown in the pager.
				i.putExtra("EXTRA_ARTICLES", blogs);
				context.startActivity(i);
			}
		});
		TextView titleTextView= (TextView) findViewById(R.id.titleTextView);
		titleTextView.setText(R.string.nf_bayt_articles);
	}

	public NFBaytBlogsLayout setItem(NewsFeedBaytBlogResponse result) {

		blogs = result.getBlogs();
		// Only the first three blogs become pages: five blogs give copyOfRange(blogs, 0, 3), two
		// give copyOfRange(blogs, 0, 2), and an empty array gives an empty list.
		mAdapter.setItems(Arrays.asList(Arrays.copyOfRange(blogs, 0, blogs.length < 3 ? blogs.length : 3)));
		return this;

	}

	private class JobsAdapter extends ViewsAdapter<NewsFeedBaytBlogResponse.Blog> {

		public JobsAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(ViewGroup container, int position) {
			// Each page is a new NFBaytBlogView, filled at once from the adapter item at that
			// position.
			return new NFBaytBlogView(mContext).setItem(getItem(position));
		}

	}

}
