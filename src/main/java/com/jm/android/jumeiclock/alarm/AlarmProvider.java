/*
 * ContentProvider over one SQLite table in alarms.db, created at version 1 with an empty upgrade
 * step. The uri is never parsed to pick rows: every operation acts on the whole table, filtered
 * only by the selection and its arguments. Each write notifies the resolver, so cursors returned
 * by query, which watch their uri, reload.
 */
package com.jm.android.jumeiclock.alarm;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * 闹钟数据库。content://com.android.jumeicliocks.alarm/alarm is the table; rows are picked by
 * selection with its arguments. The column order is the one Alarm(Cursor) reads: 0 _id, 1 hour, 2 minutes, 3 daysofweek,
 * 4 alarmtime, 5 vibrate, 6 enabled, 7 message, 8 alert.
 */
public class AlarmProvider extends ContentProvider {
	static final String TABLE = "alarms";

	private SQLiteOpenHelper helper;

	@Override
	public boolean onCreate() {
		helper = new SQLiteOpenHelper(getContext(), "alarms.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY,"
						+ " hour INTEGER, minutes INTEGER, daysofweek INTEGER,"
						+ " alarmtime INTEGER, vibrate INTEGER, enabled INTEGER,"
						+ " message TEXT, alert TEXT)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		Cursor c = helper.getReadableDatabase().query(TABLE, projection,
				selection, selectionArgs, null, null, sortOrder);
		// Registers the cursor for change notifications on the request uri; the notifyChange calls
		// in the write methods trigger them.
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	@Override
	public String getType(Uri uri) {
		return "vnd.android.cursor.dir/alarms";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id = helper.getWritableDatabase().insert(TABLE, null, values);
		// SQLiteDatabase.insert returns -1 on failure; null is then returned and no change is
		// announced.
		if (id < 0) {
			return null;
		}
		// The new row id is appended to the caller's uri, e.g. .../alarm with id 7 gives
		// .../alarm/7, which AlarmDao parses back into the alarm id.
		Uri newUri = ContentUris.withAppendedId(uri, id);
		getContext().getContentResolver().notifyChange(newUri, null);
		return newUri;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int count = helper.getWritableDatabase().delete(TABLE, selection, selectionArgs);
		// Notifies even when no row was deleted.
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int count = helper.getWritableDatabase().update(TABLE, values,
				selection, selectionArgs);
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}
}
