/*
 * Single-column projection and newest-post-first order for reading viewed posts.
 */
package com.dralania.db.content;

public interface ViewedPostsQuery {
	String SORT_ORDER = BaytContract.ViewedPosts.DEFAULT_SORT_ORDER;
	String SELECTION = null;

	String[] PROJECTION = new String[] {
			BaytContract.ViewedPosts.POST_ID
	};
}
