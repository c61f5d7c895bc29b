/*
 * Defines the single videoad table and lets SQLiteOpenHelper create it the first time bfio.db is
 * opened; the version constant decides when onUpgrade runs.
 */
package com.torviren.ad.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class MySQLiteHelper extends SQLiteOpenHelper {

	public static final String TABLE_IO = "videoad";
	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_URL = "url";
	public static final String COLUMN_DATE = "createDate";
	public static final String COLUMN_VIDEO_DATA = "videoData";
	private static final String DATABASE_NAME = "bfio.db";
	/**
	 * Raising this number makes onUpgrade run on existing installs, which drops the table and
	 * every cached row.
	 */
	private static final int DATABASE_VERSION = 1;

	// Database creation sql statement
	private static final String DATABASE_CREATE = "create table " +
			 TABLE_IO + "(" +
			 COLUMN_ID + " integer primary key autoincrement, " +
			 COLUMN_URL + " varchar(500) not null, " +
			 "\t" + COLUMN_DATE + " " + "DATETIME DEFAULT CURRENT_TIMESTAMP, " +
			 COLUMN_VIDEO_DATA + " BLOB );";

	public MySQLiteHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
		// Because createDate defaults to the current timestamp, rows inserted without a date still
		// get one.
		database.execSQL(DATABASE_CREATE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.w(MySQLiteHelper.class.getName(),
				"Upgrading database from version " + oldVersion + " to "
						+ newVersion + ", which will destroy all old data");
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_IO);
		// Recreates the table with the current schema after the drop, leaving it empty.
		onCreate(db);
	}

}
