/*
 * Reads every row of the notifications table, ordered by notification ID, into Notifications
 * objects that each hold an ID and a text. search opens its own helper and readable database and
 * closes both afterwards, ignoring errors while closing.
 */
package com.zalnetor.todock.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalnetor.todock.exception.BaseException;
import com.zalnetor.todock.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class Notifications {
	
	private static final String TAG = Notifications.class.getName();
	
	private static final String TABLE_NAME = " D_NOTIFICATIONS";
	
	private static final String SELECT_SQL = "SELECT * FROM " + TABLE_NAME
		+ " ORDER BY NOTIFICATION_ID";
	
	private int notificationId = 0;
	private String notificationText = null;
	
	public static List<Notifications> search(Context context)
		throws BaseException {
			TodockDbHelper helper = new TodockDbHelper(context);
			SQLiteDatabase db = null;
			List<Notifications> list = null;
			try {
				db = helper.getReadableDatabase();
				Cursor c = db.rawQuery(SELECT_SQL, null);
				c.moveToFirst();
				// The list is created only on the first row, so an empty table gives null rather
				// than an empty list.
				for (int i=0; i < c.getCount(); i++) { 
					if (Utils.isNull(list)) {
						list = new ArrayList<Notifications>();
					}
					Notifications ret = new Notifications();
					ret.setNotificationId(c.getInt(c.getColumnIndex("NOTIFICATION_ID")));
					ret.setNotificationText(c.getString(c.getColumnIndex("NOTIFICATION_TEXT")));
					list.add(ret);
					c.moveToNext();
				}
				c.close();;
			} catch (Exception e) {
				// Query and cursor failures are wrapped in BaseException, with the table name
				// constant as the message argument.
				throw new BaseException(TAG, "MSG_E_5004", new String[] {TABLE_NAME}, e); 
			} finally {
				if (db != null) {try{db.close();}catch(Exception e){}}
				try{helper.close();}catch(Exception e){}
			}
			return list;
		}

	public int getNotificationId() {
		return notificationId;
	}

	public void setNotificationId(int notificationId) {
		this.notificationId = notificationId;
	}

	public String getNotificationText() {
		return notificationText;
	}

	public void setNotificationText(String notificationText) {
		this.notificationText = notificationText;
	}
	
}
