package com.dralania.db.content;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.Log;

import com.dralania.R;
import com.dralania.db.DBUtils;

/**
 * {@link ContentProvider} for querying data from internally copied DB
 */
public class BaytContentProvider extends ContentProvider {
	private static final String TAG = "BaytContentProvider";

	private static final String TABLE_JOB_SEARCH_HISTORY = "job_search_history";
	private static final String TABLE_NOTIFICATIONS = "notifications";
	private static final String TABLE_VIEWED_POSTS = "viewed_posts";

	private static final int MATCH_JOB_SEARCH_HISTORY = 1;
	private static final int MATCH_NOTIFICATIONS = 2;
	private static final int MATCH_VIEWED_POSTS = 3;

	private UriMatcher mUriMatcher;
	private String mAuthority;
	private DBUtils dbUtils;

	@Override
	public void attachInfo(Context context, ProviderInfo info) {
		// The matcher is filled from the declared authority before super.attachInfo, which calls
		// onCreate, so it is ready before any request arrives.
		mAuthority = info.authority;
		// -1 is the no-match code. Only the three bare table paths match, so a path with an
		// appended row id falls to the default case of getTableNameForUri.
		mUriMatcher = new UriMatcher(-1);
		mUriMatcher.addURI(mAuthority, TABLE_JOB_SEARCH_HISTORY,
				MATCH_JOB_SEARCH_HISTORY);
		mUriMatcher.addURI(mAuthority, TABLE_NOTIFICATIONS,
				MATCH_NOTIFICATIONS);
		mUriMatcher.addURI(mAuthority, TABLE_VIEWED_POSTS,
				MATCH_VIEWED_POSTS);
		super.attachInfo(context, info);
	}

	@Override
	public boolean onCreate() {
		Log.d(TAG, "onCreate");
		Context context = getContext();
		dbUtils = new DBUtils(context, context.getString(R.string.db_device),
				context.getString(R.string.db_assets));
		// On failure the provider reports false and getDatabase stays null, so later requests
		// fail.
		try {
			dbUtils.openDataBase();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Return table name for supplied {@link Uri}
	 * 
	 * @param uri
	 *            {@link Uri}
	 * @return table name
	 */
	private String getTableNameForUri(Uri uri) {
		int uriMatchCode = mUriMatcher.match(uri);
		String tableName = null;
		switch (uriMatchCode) {
		case MATCH_JOB_SEARCH_HISTORY:
			tableName = TABLE_JOB_SEARCH_HISTORY;
			break;
		case MATCH_NOTIFICATIONS:
			tableName = TABLE_NOTIFICATIONS;
			break;
		case MATCH_VIEWED_POSTS:
			tableName = TABLE_VIEWED_POSTS;
			break;
		default:
			// Unknown URIs throw here. query catches this and returns null, while insert, delete
			// and update pass it to the caller.
			throw new IllegalArgumentException("no table found for "
					+ uri.toString());
		}
		return tableName;
	}

	@Override
	public String getType(Uri uri) {
		final int match = mUriMatcher.match(uri);
		// Only the job search history path has a MIME type. The other two tables return null.
		switch (match) {
		case MATCH_JOB_SEARCH_HISTORY:
			return BaytContract.JobSearchHistory.CONTENT_TYPE;
		default:
			break;
		}
		return null;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		Cursor c = null;
		try {
			String tableName = getTableNameForUri(uri);
			c = query(tableName, uri, projection, selection, selectionArgs,
					sortOrder);
		} catch (Exception e) {
			Log.e(TAG, uri.getPath(), e);
		}
		return c;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		String tableName = getTableNameForUri(uri);
		return insertInto(tableName, uri, values);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		String tableName = getTableNameForUri(uri);
		return deleteFrom(tableName, uri, selection, selectionArgs);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		String tableName = getTableNameForUri(uri);
		return update(tableName, uri, values, selection, selectionArgs);
	}

	/**
	 * Query the table which has the given table name
	 * 
	 * @param tableName
	 *            table to query from
	 * @param uri
	 * @param projection
	 * @param selection
	 * @param selectionArgs
	 * @param sortOrder
	 * @return {@link Cursor}
	 */
	private Cursor query(String tableName, Uri uri, String[] projection,
			String selection, String[] selectionArgs, String sortOrder) {
		Cursor c = null;
		try {
			SQLiteDatabase qdb = dbUtils.getDatabase();
			c = qdb.query(tableName, projection, selection, selectionArgs,
					null, null, sortOrder);
			// Ties the cursor to the table URI, the same URI that insert, delete and update
			// notify, so observers reload after any change.
			c.setNotificationUri(getContext().getContentResolver(), uri);
		} catch (Exception e) {
			Log.e(TAG, "queryImages", e);
		}
		return c;
	}

	/**
	 * Add a new entry to a table with supplied values
	 * 
	 * @param tableName
	 *            destination table name
	 * @param uri
	 * @param values
	 *            {@link ContentValues}
	 * @return Uri of the added entry
	 */
	private Uri insertInto(String tableName, Uri uri, ContentValues values) {
		SQLiteDatabase adb = dbUtils.getDatabase();
		// insert returns -1 when the row is not written, which gives a URI ending in /-1.
		long rowId = adb.insert(tableName, null, values);
		Uri iUri = ContentUris.withAppendedId(uri, rowId);
		// The table URI is notified rather than the row URI, so cursors from query see the change.
		getContext().getContentResolver().notifyChange(uri, null);
		return iUri;
	}

	/**
	 * Delete an entry from the table
	 * 
	 * @param tableName
	 *            the table to delete from
	 * @param uri
	 * @param selection
	 * @param selectionArgs
	 * @return number of deleted rows
	 */
	private int deleteFrom(String tableName, Uri uri, String selection,
			String[] selectionArgs) {
		SQLiteDatabase adb = dbUtils.getDatabase();
		int n = adb.delete(tableName, selection, selectionArgs);
		getContext().getContentResolver().notifyChange(uri, null);
		return n;
	}

	/**
	 * Update and entry on the table
	 * 
	 * @param tableName
	 * @param uri
	 * @param values
	 *            {@link ContentValues}
	 * @param selection
	 * @param selectionArgs
	 * @return number of affected rows
	 */
	private int update(String tableName, Uri uri, ContentValues values,
			String selection, String[] selectionArgs) {
		SQLiteDatabase adb = dbUtils.getDatabase();
		int n = adb.update(tableName, values, selection, selectionArgs);
		Context context = getContext();
		context.getContentResolver().notifyChange(uri, null);
		return n;
	}
}
