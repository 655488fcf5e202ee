/*
 * Projection and sort order for notification reads; _ID, _NOTIFICATION_ID and _READ_STATUS are the
 * cursor positions of those columns in PROJECTION.
 */
package com.dralania.db.content;

import android.net.Uri;
import android.provider.BaseColumns;

public interface NotificationsQuery {
	int QUERY_ID = 110;
	Uri CONTENT_URI = BaytContract.Notifications.CONTENT_URI;
	String SORT_ORDER = BaytContract.Notifications.DEFAULT_SORT_ORDER;
	String SELECTION = null;

	String[] PROJECTION = new String[] {
			BaseColumns._ID,
			BaytContract.Notifications.NOTIFICATION_ID,
			BaytContract.Notifications.READ_STATUS
	};

	int _ID = 0;
	int _NOTIFICATION_ID = 1;
	int _READ_STATUS = 2;
}
