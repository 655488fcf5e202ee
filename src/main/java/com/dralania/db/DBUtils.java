/*
 * Keeps one SQLite database file in the app's files directory, copied from a bundled asset on
 * first open and then opened in place. openDataBase must run before getDatabase, close or the
 * query methods, since they all use the handle it stores; getDatabase returns null until then.
 * After a fresh copy, a second file named by a string resource is deleted. getKeyWordSugesstions
 * runs a full-text prefix search on the data table.
 */
package com.dralania.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.dralania.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/*
 * DBHelper for Managing database
 */
public class DBUtils {

	private static final String TAG = "DBUtils";

	private String dbName;
	private String assestName;
	private SQLiteDatabase mDatabase;
	private Context mContext;

	/**
	 * Construction for DatabaseHelper
	 * 
	 * @param context
	 *            Context
	 */
	public DBUtils(Context context, String dbDeviceName, String dbAssetName) {
		mContext = context;
		dbName = dbDeviceName;
		assestName = dbAssetName;
	}

	/**
	 * Open {@link SQLiteDatabase}, copying it from assets first if it is
	 * missing on the device
	 * 
	 * @return {@link SQLiteDatabase}
	 * @throws IOException
	 */
	public SQLiteDatabase openDataBase() throws IOException {
		// Only the file's existence decides whether to copy, so a file already on disk is reused
		// as is.
		File dbFile = new File(mContext.getFilesDir(), dbName);
		if (!dbFile.exists()) {
			copyDataBase();
			// Runs only after a successful copy; if copyDataBase throws, the exception leaves this
			// method before the old file is touched or any database is opened.
			removeOldDB();
		} else {
			Log.i(TAG, "Database Found");
		}
		mDatabase = SQLiteDatabase.openOrCreateDatabase(dbFile.getPath(), null);
		Log.i(TAG, "Database Opend");
		return mDatabase;
	}

	/**
	 * Failures are only logged and a false result from delete is ignored, so this never stops the
	 * open.
	 */
	private void removeOldDB() {
		try {
			File f = new File(mContext.getFilesDir(),
					mContext.getString(R.string.old_db_device));
			f.delete();
		} catch (Exception e) {
			Log.e("ERR", e.getMessage());
		}
	}

	/**
	 * Copy {@link SQLiteDatabase} from assets into device storage
	 * 
	 * @throws IOException
	 */
	private void copyDataBase() throws IOException {
		InputStream iStream = mContext.getAssets().open(assestName);
		File dbFile = new File(mContext.getFilesDir(), dbName);
		FileOutputStream oStream = null;
		// Set only after every byte is written and the stream closed, so a failed read, write or
		// close leaves it false and the finally block deletes the partial file, letting the next
		// open retry the copy.
		boolean copied = false;
		try {
			dbFile.getParentFile().mkdirs();
			dbFile.createNewFile();
			oStream = new FileOutputStream(dbFile);
			byte[] buffer = new byte[1024];
			int length;
			while ((length = iStream.read(buffer)) > 0) {
				oStream.write(buffer, 0, length);
			}
			// Closing inside the try makes a close error count as a failed copy; nulling the
			// reference stops the finally block from closing it twice.
			oStream.close();
			oStream = null;
			copied = true;
		} finally {
			if (oStream != null) {
				try {
					oStream.close();
				} catch (IOException e) {
				}
			}
			if (!copied)
				dbFile.delete();
			iStream.close();
		}
		Log.i(TAG, "Database Copied");
	}

	public SQLiteDatabase getDatabase() {
		return mDatabase;
	}

	public void close() {
		if (mDatabase != null)
			mDatabase.close();
	}

	public ArrayList<String> getKeyWordSugesstions(String query) {
		ArrayList<String> suggestions = new ArrayList<String>();
		// Doubling quotes keeps the term inside both the SQL literal and the quoted MATCH phrase,
		// and the trailing star makes it a prefix search: ab'c becomes the phrase ab''c*.
		query = query.replaceAll("\'", "''").replaceAll("\"", "\"\"");
		String queryField = "content MATCH '\"" + query + "*\"';";
		String sqlQuery = "SELECT content FROM data WHERE " + queryField;
		Cursor c = null;
		// Query errors are swallowed, so callers get an empty list both on failure and on no
		// match.
		try {
			c = mDatabase.rawQuery(sqlQuery, null);
			if (null != c && c.getCount() > 0) {
				c.moveToFirst();
				do {
					suggestions.add(c.getString(0));
				} while (c.moveToNext());
			}
		} catch (Exception e) {
		} finally {
			if (c != null)
				c.close();
		}
		return suggestions;
	}

	public void test() {
		String queryField = "content MATCH 'ac*' limit 10;";
		String sqlQuery = "SELECT * FROM data WHERE " + queryField;
		Cursor c = mDatabase.rawQuery(sqlQuery, null);
		if (null != c && c.getCount() > 0) {
			c.moveToFirst();
			int columnCount = c.getColumnCount();
			do {
				for (int i = 0; i < columnCount; i++)
					Log.d("ASDS", c.getString(c.getColumnIndex(c.getColumnName(i))));
			} while (c.moveToNext());
		} else
			Log.e(TAG, "test cursor is empty");
		if (c != null)
			c.close();
	}

}
