/*
 * Static helpers that build ContentValues and selections and send them through the ContentResolver
 * to content URIs under the com.dralania authority, one nested class per table. Each nested class
 * holds its table URI, column names and default sort order, and the separate query interfaces
 * supply the projections and column indexes these helpers read cursors with. Every read closes its
 * cursor and returns an empty list or null when the cursor is null or has no rows. Writes go
 * through the resolver, so the provider behind the authority decides which table each URI path
 * reaches.
 */
package com.dralania.db.content;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;
import android.util.Log;

import com.dralania.model.Notification;
import com.dralania.model.SimpleNotification;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public final class BaytContract {

	private static final String TAG = "BaytContract";

	public static final String AUTHORITY = "com.dralania";

	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);

	public static final class ViewedPosts implements BaseColumns {

		public static final Uri CONTENT_URI = Uri.parse(BaytContract.CONTENT_URI
				+ "/viewed_posts");

		public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/viewed_posts";
		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/viewed_posts";

		public static final String DEFAULT_SORT_ORDER = "post_id DESC";

		public static final String POST_ID = "post_id";

		public static Uri add(Context context, int postId) {
			ContentValues values = new ContentValues(2);
			values.put(POST_ID, postId);
			ContentResolver cr = context.getContentResolver();
			return cr.insert(CONTENT_URI, values);
		}

		/**
		 * A null or empty array returns 0 without contacting the resolver.
		 */
		public static int add(Context context, Integer[] postIds) {
			if (postIds != null && postIds.length > 0)
				return add(context, Arrays.asList(postIds));
			return 0;
		}

		/**
		 * Sends all rows in one bulkInsert call and returns the count the provider reports; a null
		 * or empty list returns 0 with no resolver call.
		 */
		public static int add(Context context, List<Integer> postIds) {
			if (postIds == null || postIds.size() <= 0)
				return 0;

			ContentValues[] values = new ContentValues[postIds.size()];

			for (int i = 0; i < postIds.size(); i++) {
				int postId = postIds.get(i);
				ContentValues val = new ContentValues(2);
				val.put(POST_ID, postId);
				values[i] = val;
			}

			ContentResolver cr = context.getContentResolver();
			return cr.bulkInsert(CONTENT_URI, values);
		}

		public static List<Integer> getAllViewedPosts(Context context) {
			List<Integer> postsList = new LinkedList<Integer>();
			ContentResolver cr = context.getContentResolver();
			Cursor c = cr.query(CONTENT_URI, ViewedPostsQuery.PROJECTION,
					ViewedPostsQuery.SELECTION, null,
					ViewedPostsQuery.SORT_ORDER);

			// Only one column is projected, so index 0 is always post_id; rows come back in
			// descending post_id order.
			if (c != null && c.moveToFirst()) {
				do {
					int postId = c.getInt(0);
					postsList.add(postId);
				} while (c.moveToNext());
				c.close();
			} else {
				if (c != null)
					c.close();
			}
			return postsList;
		}

		public static void clearAll(Context context) {
			ContentResolver cr = context.getContentResolver();
			cr.delete(CONTENT_URI, null, null);
		}
	}

	public static final class Notifications implements BaseColumns {

		public static final Uri CONTENT_URI = Uri.parse(BaytContract.CONTENT_URI
				+ "/notifications");

		public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/notifications";
		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/notifications";

		public static final String DEFAULT_SORT_ORDER = "_id DESC";

		public static final String NOTIFICATION_ID = "notificationId";
		public static final String READ_STATUS = "read_status";

		public static Uri add(Context context, String notificationId,
				int readStatus) {
			ContentValues values = new ContentValues(2);
			values.put(NOTIFICATION_ID, notificationId);
			values.put(READ_STATUS, readStatus);
			ContentResolver cr = context.getContentResolver();
			return cr.insert(CONTENT_URI, values);
		}

		public static int add(Context context, Notification[] notifications) {
			if (notifications != null && notifications.length > 0)
				return add(context, Arrays.asList(notifications));
			return 0;
		}

		public static int add(Context context,
				List<Notification> notifications) {
			if (notifications == null || notifications.size() <= 0)
				return 0;

			ContentValues[] values = new ContentValues[notifications.size()];

			for (int i = 0; i < notifications.size(); i++) {
				Notification not = notifications.get(i);
				ContentValues val = new ContentValues(2);
				val.put(NOTIFICATION_ID, not.getNotificationId());
				val.put(READ_STATUS, not.getReadStatus());
				values[i] = val;
			}

			ContentResolver cr = context.getContentResolver();
			return cr.bulkInsert(CONTENT_URI, values);
		}

		/**
		 * Appending LIMIT 1 to the sort order makes the provider return only the row with the
		 * highest notificationId; the result is null when the table is empty or the query yields
		 * no cursor.
		 */
		public static String getLastNotification(Context context) {
			ContentResolver cr = context.getContentResolver();
			Cursor c = cr.query(CONTENT_URI, NotificationsQuery.PROJECTION,
					NotificationsQuery.SELECTION,
					null,
					NOTIFICATION_ID
							+ " DESC LIMIT 1");

			if (c != null && c.moveToFirst()) {
				String notiId = c.getString(NotificationsQuery._NOTIFICATION_ID);
				c.close();
				return notiId;
			} else {
				if (c != null)
					c.close();
			}
			return null;
		}

		public static List<SimpleNotification> getAllNotifications(
				Context context) {
			List<SimpleNotification> notiList = new LinkedList<SimpleNotification>();
			ContentResolver cr = context.getContentResolver();
			Cursor c = cr.query(CONTENT_URI, NotificationsQuery.PROJECTION,
					NotificationsQuery.SELECTION, null,
					NotificationsQuery.SORT_ORDER);

			// Column positions come from NotificationsQuery, so they stay correct only while its
			// PROJECTION order is unchanged.
			if (c != null && c.moveToFirst()) {
				do {
					int id = c.getInt(NotificationsQuery._ID);
					String notiId = c.getString(NotificationsQuery._NOTIFICATION_ID);
					int readStatus = c
							.getInt(NotificationsQuery._READ_STATUS);
					notiList.add(new SimpleNotification(notiId, id, readStatus));
				} while (c.moveToNext());
				c.close();
			} else {
				if (c != null)
					c.close();
			}
			return notiList;
		}

		public static int updateReadStatus(Context context, int id,
				int readStatus) {
			ContentValues values = new ContentValues(1);
			values.put(READ_STATUS, readStatus);
			ContentResolver cr = context.getContentResolver();
			return cr.update(CONTENT_URI, values, "_id=" + id, null);
		}

		/**
		 * Matches by the notification's own id string through a bound argument, whereas the int
		 * overload matches the row's _id.
		 */
		public static int updateReadStatus(Context context, String notiId,
				int readStatus) {
			ContentValues values = new ContentValues(1);
			values.put(READ_STATUS, readStatus);
			ContentResolver cr = context.getContentResolver();
			return cr.update(CONTENT_URI, values, NOTIFICATION_ID + "=?",
					new String[] { notiId });
		}

		public static void deleteById(Context context, int id) {
			ContentResolver cr = context.getContentResolver();
			cr.delete(CONTENT_URI, "_id=" + id, null);
		}

		public static void clearAll(Context context) {
			ContentResolver cr = context.getContentResolver();
			cr.delete(CONTENT_URI, null, null);
		}

		/**
		 * Searches the given list in memory, not the database, and returns the first entry whose
		 * id equals the argument, or null for a null list, an empty list or a null id.
		 */
		public static SimpleNotification getSimpleNotificationById(
				List<SimpleNotification> notiList, String id) {
			if (notiList == null || notiList.isEmpty() || id == null)
				return null;
			for (SimpleNotification noti : notiList)
				if (noti.getNotificationId().equals(id))
					return noti;
			return null;
		}
	}

	public static class JobSearchHistory implements BaseColumns {
		public static final Uri CONTENT_URI = Uri.parse(BaytContract.CONTENT_URI
				+ "/job_search_history");

		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/job_search_history";
		public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/job_search_history";

		public static final String KEYWORD = "title";
		public static final String RESULT_COUNT = "result_count";
		public static final String REGION_NAME = "region_name";
		public static final String REGION_ISO = "region_iso";

		public static final String DEFAULT_SORT_ORDER = "_id DESC";

		public static Uri add(Context context, String keyword,
				String regionName, String regionISO, int resultsCount) {
			Uri uri = null;
			// Nothing is stored when both keyword and regionName are empty, and the method then
			// returns null.
			if (!TextUtils.isEmpty(keyword) || !TextUtils.isEmpty(regionName)) {
				ContentResolver cr = context.getContentResolver();
				StringBuilder wherePart = new StringBuilder();
				List<String> whereArgs = new LinkedList<String>();
				wherePart.append(KEYWORD).append("=?");
				whereArgs.add(String.valueOf(keyword));
				// Empty region values become #, so the checks below always pass: the region_iso
				// filter is always added and both region columns are always written.
				regionName = TextUtils.isEmpty(regionName) ? "#" : regionName;
				regionISO = TextUtils.isEmpty(regionISO) ? "#" : regionISO;
				if (!TextUtils.isEmpty(regionName)
						&& !TextUtils.isEmpty(regionISO)) {
					wherePart.append(" AND ").append(REGION_ISO).append("=?");
					whereArgs.add(regionISO);
				}
				Log.d(TAG, wherePart.toString());
				// Remove an existing identical search so it is re-added as the newest entry
				Cursor c = cr.query(CONTENT_URI,
						JobSearchHistoryQuery.PROJECTION, wherePart.toString(),
						whereArgs.toArray(new String[whereArgs.size()]),
						DEFAULT_SORT_ORDER);
				// Only the first matching row, the one with the highest _id, is deleted.
				if (c != null && c.moveToFirst()) {
					int id = c.getInt(JobSearchHistoryQuery._ID);
					JobSearchHistory.deleteID(context, id);
				}
				if (c != null)
					c.close();
				ContentValues values = new ContentValues(4);
				values.put(KEYWORD, keyword);
				values.put(RESULT_COUNT, resultsCount);
				if (!TextUtils.isEmpty(regionName)
						&& !TextUtils.isEmpty(regionISO)) {
					values.put(REGION_NAME, regionName);
					values.put(REGION_ISO, regionISO);
				}
				// The new row gets a higher _id than any existing one, so under _id DESC it is
				// listed first.
				uri = cr.insert(CONTENT_URI, values);
			}
			return uri;
		}

		public static void deleteID(Context context, int id) {
			ContentResolver cr = context.getContentResolver();
			cr.delete(CONTENT_URI, "_id=" + id, null);
		}

		public static void clearAll(Context context) {
			ContentResolver cr = context.getContentResolver();
			cr.delete(CONTENT_URI, null, null);
		}
	}
}
