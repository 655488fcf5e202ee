/*
 * A ListView that asks a listener for more rows when it is scrolled to its last data row, and
 * shows a footer spinner while the load runs. isLoading blocks repeated requests until the owner
 * calls onLoadMoreComplete. The scroll callback and loadMore share this gate and the spinner.
 * Separately, dispatchTouchEvent reports the vertical drag direction to an optional
 * ScrollObserver.
 */
package com.dralania.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.androidquery.AQuery;
import com.dralania.R;

public class EndlessListView extends ListView {

	private OnLoadMoreListener	onLoadMoreListener;
	private ProgressBar			progressBar;
	private ViewGroup			footer;
	/**
	 * Set only when the listener accepts a load, and cleared only by onLoadMoreComplete, so
	 * without that call no later load is requested.
	 */
	private boolean				isLoading;

	private ScrollObserver		mScrollObserver;
	/**
	 * Y of the last DOWN or MOVE event, used as the reference for the next MOVE.
	 */
	private float				mTouchY;

	public EndlessListView(Context context) {
		super(context);
		initEndlessList();
	}

	public EndlessListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initEndlessList();
	}

	public EndlessListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initEndlessList();
	}

	public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
		this.onLoadMoreListener = onLoadMoreListener;
	}

	public void onLoadMoreComplete() {
		isLoading = false;
		progressBar.setVisibility(View.GONE);
	}

	@SuppressLint("InflateParams")
	private void initEndlessList() {
		isLoading = false;

		footer = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.load_more_footer, null);
		progressBar = (ProgressBar) footer.findViewById(R.id.progressBar_infinity_list);
		progressBar.setVisibility(View.GONE);
		// The footer is added with no data and as not selectable, so taps on the spinner row
		// select nothing.
		addFooterView(footer, null, false);
		AQuery aq = new AQuery(getContext());
		aq.id(this).scrolled(new ELScrollChangedListener());
		super.setOnScrollListener(new ELScrollChangedListener());
	}

	private class ELScrollChangedListener implements OnScrollListener {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			if (view.getAdapter() != null && view.getAdapter() instanceof HeaderViewListAdapter) {
				HeaderViewListAdapter adapter = (HeaderViewListAdapter) view.getAdapter();
				int headersCount = adapter.getHeadersCount();
				int footersCount = adapter.getFootersCount();

				// Fix the count by removing the header and footer
				totalItemCount = totalItemCount - headersCount - footersCount;
			}
			// The check is skipped for an empty adapter or a zero count, so an empty list never
			// asks for more.
			boolean loadMore = view.getAdapter() != null && view.getAdapter().getCount() > 0 && totalItemCount != 0
					&& firstVisibleItem + visibleItemCount >= totalItemCount;
			if (!isLoading && loadMore) {
				// The spinner and the gate are set only when the listener reports that it really
				// started a load.
				if (onLoadMoreListener != null && onLoadMoreListener.onLoadMore()) {
					isLoading = true;
					progressBar.setVisibility(View.VISIBLE);
				}
			}
		}

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (mScrollObserver == null) {
			return super.dispatchTouchEvent(event);
		} else if (super.dispatchTouchEvent(event)) {

			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					mTouchY = event.getY();
					break;
				case MotionEvent.ACTION_MOVE:
					// A larger Y than before means the finger moved down the screen.
					if (event.getY() > mTouchY) {
						if (mScrollObserver != null)
							mScrollObserver.onScrollDown();
					}
					if (event.getY() < mTouchY) {
						if (mScrollObserver != null)
							mScrollObserver.onScrollUp();
					}

					// Each MOVE is compared with the one before it, not with the first DOWN.
					mTouchY = event.getY();
					break;
			}
			return true;
		}
		return false;
	}

	public void setScrollObserver(ScrollObserver scrollObserver) {
		this.mScrollObserver = scrollObserver;
	}

	public interface OnLoadMoreListener {
		/**
		 * Called when the list reaches the last item(scrolled to the end of the list)
		 * 
		 * @return True if load more has been performed else false (more items couldn't be loaded)
		 */
		public boolean onLoadMore();
	}

	/**
	 * Triggers a load by hand, under the same isLoading gate as the scroll callback.
	 */
	public void loadMore() {
		if (!isLoading && onLoadMoreListener != null && onLoadMoreListener.onLoadMore()) {
			isLoading = true;
			progressBar.setVisibility(View.VISIBLE);
		}
	}

	public interface ScrollObserver {
		void onScrollDown();

		void onScrollUp();
	}

}
