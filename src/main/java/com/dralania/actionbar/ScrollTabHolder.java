/*
 * Lets a tab page adopt a given scroll height and report list scrolls tagged with its page
 * position.
 */
package com.dralania.actionbar;

import android.widget.AbsListView;

public interface ScrollTabHolder {
	public void adjustScroll(int scrollHeight);

	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount, int pagePosition);
}
